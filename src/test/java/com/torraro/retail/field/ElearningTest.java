package com.torraro.retail.field;

import static com.torraro.retail.AppHost.withText;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElearningTest {
    private BackendServer server;

    @Before
    public void setUp() throws ReflectiveOperationException {
        server = AppHost.startServer();
        // The survey's double-tap guard keeps its last tap time in a singleton across tests.
        java.lang.reflect.Field f = SurveyQuestionSingleton.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(SurveyQuestionSingleton.getInstance(), Long.MIN_VALUE / 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static TextView awaitText(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        AppHost.waitUntil(() -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            return withText(decor, text) != null;
        }, 10000);
        return withText(decor, text);
    }

    static void tap(View view) {
        AppHost.userPause();
        view.performClick();
    }

    /** From the task list through the two slides to the quiz's first question. */
    private Activity openQuiz() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        FieldHost.tapTask(main, "T609");
        Activity course = AppHost.start(AppHost.awaitStarted(main, 5000));
        assertEquals(ElearningActivity.class, course.getClass());
        awaitText(course, "Sản phẩm mới trên kệ và cách giới thiệu.");
        tap(course.findViewById(R.id.btn_start));
        awaitText(course, "1/2");
        tap(course.findViewById(R.id.btn_next));
        awaitText(course, "2/2");
        tap(course.findViewById(R.id.btn_next));
        Intent quiz = AppHost.awaitStarted(course, 10000);
        assertEquals(SurveyQuestionActivity.class.getName(), quiz.getComponent().getClassName());
        return AppHost.start(quiz);
    }

    private Activity answer(Activity quiz, String first, String second) throws Exception {
        tap(awaitText(quiz, first));
        tap(quiz.findViewById(R.id.btn_go_next));
        awaitText(quiz, "Dòng mới được bày ở kệ nào?");
        tap(awaitText(quiz, second));
        tap(quiz.findViewById(R.id.btn_go_next));
        Intent result = AppHost.awaitStarted(quiz, 10000);
        assertEquals(ElearningActivity.class.getName(), result.getComponent().getClassName());
        return AppHost.start(result);
    }

    @Test
    public void slidesThenQuizPassed() throws Exception {
        Activity quiz = openQuiz();
        awaitText(quiz, "Chai trà xanh mới dung tích bao nhiêu?");
        Activity result = answer(quiz, "500ml", "Kệ trước");

        assertEquals("10 " + result.getString(R.string.key_points), awaitText(result, "10 " + result.getString(R.string.key_points)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_view_answer).getVisibility());
        assertEquals(null, result.findViewById(R.id.btn_retake));
        assertEquals("EB1", server.lastRequest("/RetailElearning/AnswerElearning").param("answers[0]"));
        assertEquals(true, server.data().list("elearning_results").get(0).getAsJsonObject().get("passed").getAsBoolean());
    }

    @Test
    public void quizFailedOffersARetakeFromTheStart() throws Exception {
        Activity quiz = openQuiz();
        Activity result = answer(quiz, "350ml", "Kệ sau");

        awaitText(result, "0 " + result.getString(R.string.key_points));
        assertEquals("6 " + result.getString(R.string.key_points),
                ((TextView) result.findViewById(R.id.tv_passing_score)).getText().toString());
        assertEquals(false, server.data().list("elearning_results").get(0).getAsJsonObject().get("passed").getAsBoolean());

        tap(result.findViewById(R.id.btn_retake));
        AppHost.waitUntil(() -> result.findViewById(R.id.btn_start).getVisibility() == View.VISIBLE
                && result.findViewById(R.id.btn_start).isClickable(), 10000);
        assertEquals(View.GONE, result.findViewById(R.id.ll_container).getVisibility());
        assertEquals(2, server.requests("/RetailElearning/GetElearningDetail").size());
    }

    @Test
    public void videoLessonThenQuiz() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        FieldHost.tapTask(main, "T610");
        Activity course = AppHost.start(AppHost.awaitStarted(main, 5000));
        awaitText(course, "Xem cách giới thiệu dòng trà với khách.");
        tap(course.findViewById(R.id.btn_start));
        Activity video = AppHost.start(AppHost.awaitStarted(course, 5000));
        assertEquals(com.torraro.retail.activities.ElearningVideoActivity.class, video.getClass());
        assertEquals("Giới thiệu dòng trà", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        // No YouTube service on this device: the lesson can't play, so the quiz can be started at once.
        AppHost.waitUntil(() -> video.findViewById(R.id.btn_start).getVisibility() == View.VISIBLE, 5000);
        tap(video.findViewById(R.id.btn_start));
        Activity back = AppHost.start(AppHost.awaitStarted(video, 5000));
        Activity quiz = AppHost.start(AppHost.awaitStarted(back, 10000));
        assertEquals(SurveyQuestionActivity.class, quiz.getClass());
        awaitText(quiz, "Chai trà xanh mới dung tích bao nhiêu?");
        assertEquals("T610", server.lastRequest("/RetailElearning/AnswerElearning").param("surveyid"));
    }
}
