/*
 * Robolectric tests of the e-learning tasks: a slide course leading to a quiz that is either
 * passed or failed, and a video lesson leading to the same quiz. openQuiz logs in, opens task
 * T609, pages through its two slides and builds the quiz activity. answer picks an option on each
 * of the quiz's two questions and returns the result screen the quiz hands back to. Each test then
 * checks the screen together with the answers and results the stub server recorded.
 */
package com.torraro.retail.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElearningTest extends ServerTestBase {

    /** From the task list through the two slides to the quiz's first question. */
    private Activity openQuiz() throws Exception {
        // Each screen is reached by waiting for the intent the previous one started and building
        // that activity, so the course, the quiz and the result are separate activity instances.
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        AppHost.tapTask(main, "T609");
        Activity course = AppHost.start(AppHost.awaitStarted(main, 5000));
        assertEquals(ElearningActivity.class, course.getClass());
        AppHost.awaitText(course, "Sản phẩm mới trên kệ và cách giới thiệu.");
        AppHost.tap(course.findViewById(R.id.btn_start));
        // The page counter, first 1/2 and then 2/2, shows each slide is on screen before next is
        // tapped; next on the last slide starts the quiz.
        AppHost.awaitText(course, "1/2");
        AppHost.tap(course.findViewById(R.id.btn_next));
        AppHost.awaitText(course, "2/2");
        AppHost.tap(course.findViewById(R.id.btn_next));
        Intent quiz = AppHost.awaitStarted(course, 10000);
        assertEquals(SurveyQuestionActivity.class.getName(), quiz.getComponent().getClassName());
        return AppHost.start(quiz);
    }

    private Activity answer(Activity quiz, String first, String second) throws Exception {
        // awaitText returns the view showing the given text once it appears, so each option is
        // tapped by its label. The second question's text is awaited before its option is chosen.
        AppHost.tap(AppHost.awaitText(quiz, first));
        AppHost.tap(quiz.findViewById(R.id.btn_go_next));
        AppHost.awaitText(quiz, "Dòng mới được bày ở kệ nào?");
        AppHost.tap(AppHost.awaitText(quiz, second));
        AppHost.tap(quiz.findViewById(R.id.btn_go_next));
        // Submitting the last answer starts ElearningActivity again with the result, built here as
        // a new instance.
        Intent result = AppHost.awaitStarted(quiz, 10000);
        assertEquals(ElearningActivity.class.getName(), result.getComponent().getClassName());
        return AppHost.start(result);
    }

    @Test
    public void slidesThenQuizPassed() throws Exception {
        Activity quiz = openQuiz();
        AppHost.awaitText(quiz, "Chai trà xanh mới dung tích bao nhiêu?");
        Activity result = answer(quiz, "500ml", "Kệ trước");

        // A pass shows 10 points, shows the View answers button and has no retake button in the
        // layout at all. The server got EB1 as the first answer and recorded the attempt as
        // passed.
        assertEquals("10 " + result.getString(R.string.key_points), AppHost.awaitText(result, "10 " + result.getString(R.string.key_points)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_view_answer).getVisibility());
        assertEquals(null, result.findViewById(R.id.btn_retake));
        assertEquals("EB1", server.lastRequest("/RetailElearning/AnswerElearning").param("answers[0]"));
        assertEquals(true, server.data().list("elearning_results").get(0).getAsJsonObject().get("passed").getAsBoolean());

        // C24: "View answers" marks the right option, here also the chosen one.
        AppHost.tap(result.findViewById(R.id.btn_view_answer));
        // In the review, the correct option carries the correct-answer icon as its right-hand
        // compound drawable, at index 2 of getCompoundDrawables.
        Activity review = AppHost.start(AppHost.awaitStarted(result, 10000));
        TextView right = AppHost.awaitText(review, "500ml");
        assertEquals(review.getDrawable(R.drawable.icon_checked_correct_single_thick).getConstantState(),
                right.getCompoundDrawables()[2].getConstantState());
        // The right answer's mark has a colour of its own: not a wrong option's mark, nor the art of a plain pick.
        assertNotEquals(right.getCompoundDrawables()[2].getConstantState(),
                AppHost.awaitText(review, "350ml").getCompoundDrawables()[2].getConstantState());
        // art compares the raw bytes of the two drawable resources, so the assertion holds only if
        // the correct-answer icon and the plain check icon are different files.
        assertFalse(java.util.Arrays.equals(art(review, R.drawable.icon_checked_correct_single_thick), art(review, R.drawable.icon_checked_single)));
    }

    private static byte[] art(Activity activity, int drawable) throws java.io.IOException {
        // try-with-resources closes the resource stream even when reading fails.
        try (java.io.InputStream in = activity.getResources().openRawResource(drawable)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void quizFailedOffersARetakeFromTheStart() throws Exception {
        Activity quiz = openQuiz();
        // These choices score 0 points against the passing score of 6 shown on the result, and the
        // server stores the attempt with passed false.
        Activity result = answer(quiz, "350ml", "Kệ sau");

        AppHost.awaitText(result, "0 " + result.getString(R.string.key_points));
        assertEquals("6 " + result.getString(R.string.key_points),
                ((TextView) result.findViewById(R.id.tv_passing_score)).getText().toString());
        assertEquals(false, server.data().list("elearning_results").get(0).getAsJsonObject().get("passed").getAsBoolean());

        AppHost.tap(result.findViewById(R.id.btn_retake));
        // Retake puts the same activity back to its start state. The wait needs the start button
        // to be both visible and clickable, the content container must be hidden, and the course
        // detail must have been fetched a second time.
        AppHost.waitUntil(() -> result.findViewById(R.id.btn_start).getVisibility() == View.VISIBLE
                && result.findViewById(R.id.btn_start).isClickable(), 10000);
        assertEquals(View.GONE, result.findViewById(R.id.ll_container).getVisibility());
        assertEquals(2, server.requests("/RetailElearning/GetElearningDetail").size());
    }

    @Test
    public void videoLessonThenQuiz() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        // Task T610's start button opens ElearningVideoActivity instead of slides.
        AppHost.tapTask(main, "T610");
        Activity course = AppHost.start(AppHost.awaitStarted(main, 5000));
        AppHost.awaitText(course, "Xem cách giới thiệu dòng trà với khách.");
        AppHost.tap(course.findViewById(R.id.btn_start));
        Activity video = AppHost.start(AppHost.awaitStarted(course, 5000));
        assertEquals(com.torraro.retail.activities.ElearningVideoActivity.class, video.getClass());
        assertEquals("Giới thiệu dòng trà", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        // No YouTube service on this device: the lesson can't play, so the quiz can be started at once.
        AppHost.waitUntil(() -> video.findViewById(R.id.btn_start).getVisibility() == View.VISIBLE, 5000);
        AppHost.tap(video.findViewById(R.id.btn_start));
        Activity back = AppHost.start(AppHost.awaitStarted(video, 5000));
        Activity quiz = AppHost.start(AppHost.awaitStarted(back, 10000));
        assertEquals(SurveyQuestionActivity.class, quiz.getClass());
        AppHost.awaitText(quiz, "Chai trà xanh mới dung tích bao nhiêu?");
        // The last AnswerElearning request the server saw carries T610 as its surveyid.
        assertEquals("T610", server.lastRequest("/RetailElearning/AnswerElearning").param("surveyid"));
    }
}
