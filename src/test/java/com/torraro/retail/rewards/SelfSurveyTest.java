/*
 * Robolectric tests drive the main screen's self-survey page against a test server that records
 * each request and keeps seeded data. Each test logs in, opens a feed with openFeed, finds the
 * seeded question's row with surveyRow, and then taps through to likes, sharing, the detail
 * screen, replies, photo comments or the author's profile. The server object comes from
 * ServerTestBase and is shared for the whole test. Its seeded records can be edited before login,
 * and checks read both the screen and the last request sent to an endpoint. Because requests go
 * out in the background, each check first polls the request log.
 */
package com.torraro.retail.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.torraro.retail.R;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.dialog.CommentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Jobs Q27-Q31 from the main screen's Self-survey page (SelfSurveyFragment). */
@RunWith(RobolectricTestRunner.class)
public class SelfSurveyTest extends ServerTestBase {
    /**
     * The seeded survey question's text. surveyRow and the profile test find rows by a contains
     * match on it, so it must match the server's seed data exactly.
     */
    private static final String QUESTION = "Bạn uống gì vào buổi sáng?";

    /** Opens the Self-survey page, tab 0 (all) or 1 (mine), and waits for its first row. */
    private static RecyclerView openFeed(MainQAndMeActivity main, int tab) {
        // The page is opened first, because the TabLayout is looked up among that page's views.
        // The pause comes between selecting the tab and reading the list.
        Host.openPage(main, R.id.nav_self_survey);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        AppHost.userPause();
        // Tab 0 maps to the all-surveys list, and any other value maps to the mine list, so only 0
        // and 1 are meaningful arguments.
        RecyclerView list = main.findViewById(tab == 0 ? R.id.rc_self_survey_all : R.id.rc_self_survey_me);
        Host.awaitRows(list, 1);
        return list;
    }

    /** The feed row showing the seeded question. */
    private static View surveyRow(RecyclerView list) {
        // Walks every adapter position, not only the children on screen, and uses Host.row to get
        // the view at each position.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Host.row(list, i);
            // The match is a contains test on the row's texts, so the row can also show other text
            // such as the author's name and the counts.
            if (AppHost.texts(row).contains(QUESTION)) return row;
        }
        // When no row matches, the failure message lists every text in the list, showing what the
        // feed actually held.
        throw new AssertionError("no survey row in " + AppHost.texts(list));
    }

    /** Q27: the "all" feed and the user's own ("mine"); a like is taken back; share opens the share screen. */
    @Test
    public void feedsAndLike() throws Exception {
        // Android grants the manifest's normal permissions at install; the share SDK checks INTERNET.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        MainQAndMeActivity main = Host.logIn("binh.tran@example.com", "Binh#2024");
        View row = surveyRow(openFeed(main, 0));
        // A count of 1 before the tap and 0 after it shows that the tap turned an existing like
        // off rather than adding one.
        assertEquals("1", Host.text(row, R.id.tv_like));
        for (int id : new int[] {R.id.ll_like, R.id.ll_comment, R.id.ll_share}) {
            assertTrue(Host.showsIcon(row.findViewById(id)));
        }
        AppHost.tap(row.findViewById(R.id.ll_like));
        // The like goes to the server asynchronously. The test polls the request log for up to 10
        // seconds before reading the request's surveyid.
        AppHost.waitUntil(() -> server.lastRequest("/api/qandme/SelfSurvey/LikeSurvey") != null, 10000);
        assertEquals("SS1", server.lastRequest("/api/qandme/SelfSurvey/LikeSurvey").param("surveyid"));
        // The user had liked it: the tap takes the like back, on the screen and on the server.
        RecyclerView all = main.findViewById(R.id.rc_self_survey_all);
        // The row is looked up again instead of reusing the earlier view, because the adapter can
        // rebind rows after the like changes.
        assertEquals("0", Host.text(surveyRow(all), R.id.tv_like));
        // An empty liked_by array on the stored SS1 record shows that the server also recorded the
        // unlike.
        assertEquals(0, server.data().find("self_surveys", "surveyid", "SS1").getAsJsonArray("liked_by").size());
        row = surveyRow(all);
        AppHost.tap(row.findViewById(R.id.ll_share));
        // Only the class targeted by the next started intent is checked; the share screen is never
        // started as an activity here.
        Intent share = AppHost.awaitStarted(main, 5000);
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());

        // Switching to tab 1 makes the app fetch the mine feed. The row lookup also shows that the
        // seeded survey appears in that feed.
        surveyRow(openFeed(main, 1));
        java.util.Set<String> owners = new java.util.HashSet<>();
        // The test waits for at least two feed requests and collects their ownertype values into a
        // set, so the order and any repeated fetches do not matter.
        for (com.torraro.stub.RecordedRequest r : server.awaitRequests("/api/qandme/SelfSurvey/GetAllSelfSurvey", 2, 5000)) {
            owners.add(r.param("ownertype"));
        }
        assertTrue(owners.toString(), owners.contains("all") && owners.contains("mine"));
    }

    /** Q29: a survey's detail shows the results chart and the comments; a comment is liked and reported. */
    @Test
    public void detailWithChartAndComments() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        View row = surveyRow(openFeed(main, 0));
        // ll_click is the row's tap target for opening the detail screen. AppHost.start launches
        // the captured intent so that the new screen's views can be read.
        AppHost.tap(row.findViewById(R.id.ll_click));
        Activity detail = AppHost.start(AppHost.awaitStarted(main, 10000));
        RecyclerView comments = detail.findViewById(R.id.rc_comment);
        Host.awaitRows(comments, 1);
        // The comment list must be requested for the seeded question, id Q1.
        assertEquals("Q1", server.lastRequest("/api/qandme/SelfSurvey/GetListComment").param("questionid"));
        assertTrue(Host.rowTexts(comments).toString(), Host.rowTexts(comments).toString().contains("Coffee every day!"));
        // Option labels and percentages can sit in either the chart list or its description list,
        // so the texts of both are joined before the option and its share are looked up.
        List<String> chart = Host.rowTexts(detail.findViewById(R.id.rc_chart_view));
        chart.addAll(Host.rowTexts(detail.findViewById(R.id.rc_chart_description)));
        assertTrue(chart.toString(), chart.contains("Cà phê") && chart.contains("67%"));

        // The love button sends LikeComment for C1 with liketype 1. The row's count then reads 1,
        // and the stored comment's liked_by holds 1001, the id the server keeps for this logged-in
        // user.
        AppHost.tap(Host.row(comments, 0).findViewById(R.id.ll_love));
        AppHost.waitUntil(() -> server.lastRequest("/api/qandme/SelfSurvey/LikeComment") != null, 10000);
        assertEquals("C1", server.lastRequest("/api/qandme/SelfSurvey/LikeComment").param("commentid"));
        assertEquals("1", server.lastRequest("/api/qandme/SelfSurvey/LikeComment").param("liketype"));
        assertEquals("1", Host.text(Host.row(comments, 0), R.id.tv_love_number));
        assertTrue(server.data().find("self_survey_comments", "commentid", "C1").getAsJsonArray("liked_by").contains(new com.google.gson.JsonPrimitive("1001")));

        AppHost.tap(Host.row(comments, 0).findViewById(R.id.ll_report));
        AppHost.waitUntil(() -> server.lastRequest("/api/qandme/SelfSurvey/ReportComment") != null, 10000);
        assertEquals("C1", server.lastRequest("/api/qandme/SelfSurvey/ReportComment").param("commentid"));
        // Once reported, the report button is hidden on that row and the stored comment carries
        // isreported "1".
        assertEquals(View.GONE, Host.row(comments, 0).findViewById(R.id.ll_report).getVisibility());
        assertEquals("1", server.data().find("self_survey_comments", "commentid", "C1").get("isreported").getAsString());
    }

    /** Q29: a commenter who took their picture down shows the empty avatar once the comments reload. */
    @Test
    public void aCommentWithoutAPictureShowsTheEmptyAvatarAfterAReload() throws Exception {
        // C1 is edited in the server's data before login, so the first load of the comments gets
        // an avatar URL served by the test server.
        JsonObject comment = server.data().find("self_survey_comments", "commentid", "C1");
        comment.addProperty("avatar", server.baseUrl() + "/art/1565C0.png");
        MainQAndMeActivity main = Host.logIn("binh.tran@example.com", "Binh#2024");
        AppHost.tap(surveyRow(openFeed(main, 0)).findViewById(R.id.ll_click));
        FragmentActivity detail = (FragmentActivity) AppHost.start(AppHost.awaitStarted(main, 10000));
        RecyclerView comments = detail.findViewById(R.id.rc_comment);
        Host.awaitRows(comments, 1);
        // Row 0 is fetched so the first comment is on hand. The wait that follows confirms that
        // its avatar picture was requested from the server.
        Host.row(comments, 0);
        AppHost.waitUntil(() -> server.lastRequest("/art/1565C0.png") != null, 10000);

        // The picture is gone; Binh's own comment reloads the list.
        comment.addProperty("avatar", "");
        // Posting a new comment is what reloads the list. The avatar was blanked just before, so
        // the reloaded C1 carries an empty avatar.
        AppHost.tap(detail.findViewById(R.id.ll_comment));
        CommentDialog dialog = Host.awaitDialog(detail, CommentDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.et_comment)).setText("Mình cũng vậy");
        AppHost.tap(dialog.getView().findViewById(R.id.fl_send));
        // Two rows means the new comment arrived with the reload. The pause gives image loading
        // time to settle before the avatar is read.
        AppHost.waitUntil(() -> comments.getAdapter().getItemCount() == 2, 10000);
        AppHost.userPause();
        // Row 0 is still C1. The drawables are compared by constant state because
        // ContextCompat.getDrawable returns a new Drawable instance on each call.
        ImageView avatar = Host.row(comments, 0).findViewById(R.id.iv_avatar);
        assertEquals(ContextCompat.getDrawable(detail, R.drawable.ic_empty_avatar).getConstantState(),
                avatar.getDrawable().getConstantState());
    }

    /** Q30: a reply to a comment, from the comment's reply button on the detail screen, is kept under it. */
    @Test
    public void replyToAComment() throws Exception {
        MainQAndMeActivity main = Host.logIn("binh.tran@example.com", "Binh#2024");
        AppHost.tap(surveyRow(openFeed(main, 0)).findViewById(R.id.ll_click));
        Activity detail = AppHost.start(AppHost.awaitStarted(main, 10000));
        RecyclerView comments = detail.findViewById(R.id.rc_comment);
        Host.awaitRows(comments, 1);
        // The reply button starts a separate replies screen from the detail activity; that screen
        // has its own comment box and its own list.
        AppHost.tap(Host.row(comments, 0).findViewById(R.id.ll_reply));
        Activity replies = AppHost.start(AppHost.awaitStarted(detail, 10000));
        ((EditText) replies.findViewById(R.id.et_comment)).setText("Mình cũng vậy");
        AppHost.tap(replies.findViewById(R.id.fl_send));
        RecyclerView list = replies.findViewById(R.id.rc_comment);
        Host.awaitRows(list, 1);
        // Both the posted reply and the fetch of sub-comments carry the parent comment's id, C1.
        assertEquals("C1", server.lastRequest("/api/qandme/SelfSurvey/AddComment").param("parentid"));
        assertEquals("C1", server.lastRequest("/api/qandme/SelfSurvey/GetListSubComment").param("parentid"));
        assertTrue(Host.rowTexts(list).toString(), Host.rowTexts(list).toString().contains("Mình cũng vậy"));
    }

    /** A JPEG in the app's cache, as the gallery would hand one over. */
    private static Uri pickedPhoto(Activity activity) throws Exception {
        // A 40 by 30 bitmap, compressed as JPEG at quality 90, gives a small but real image file
        // that the app can read like a gallery pick. A file URI points to it.
        File file = new File(activity.getCacheDir(), "gallery_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Q30: an empty comment is refused; a comment with a photo from the gallery is uploaded and kept. */
    @Test
    public void commentWithPhoto() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        View row = surveyRow(openFeed(main, 0));
        AppHost.tap(row.findViewById(R.id.ll_comment));
        CommentDialog dialog = Host.awaitDialog(main, CommentDialog.class);
        View view = dialog.getView();
        // Sending with the box empty must put the input-comment prompt into a dialog and send no
        // AddComment request at all.
        AppHost.tap(view.findViewById(R.id.fl_send));
        AppHost.waitUntil(() -> Host.dialogTexts(main).contains(main.getString(com.owner.torraro.R.string.cs_hit_input_comment)), 5000);
        assertEquals(null, server.lastRequest("/api/qandme/SelfSurvey/AddComment"));

        // The photo button opens a bottom sheet. Its gallery entry starts an activity for result,
        // which the test answers by handing back the picked file.
        AppHost.tap(view.findViewById(R.id.fl_take_a_photo));
        com.google.android.material.bottomsheet.BottomSheetDialog sheet = dialog.getBottomSheetPickPhoto();
        AppHost.tap(sheet.findViewById(R.id.fl_gallery));
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // receiveResult delivers RESULT_OK with the photo's URI as the intent data, the way a
        // gallery app returns a pick.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(pickedPhoto(main)));
        ((EditText) view.findViewById(R.id.et_comment)).setText("Trà xanh mỗi sáng");
        AppHost.tap(view.findViewById(R.id.fl_send));
        AppHost.waitUntil(() -> server.lastRequest("/api/qandme/SelfSurvey/AddComment") != null, 10000);
        assertEquals("Q1", server.lastRequest("/api/qandme/SelfSurvey/AddComment").param("questionid"));
        assertEquals("Trà xanh mỗi sáng", server.lastRequest("/api/qandme/SelfSurvey/AddComment").param("comment"));
        // Only a non-empty commentimage is checked; the uploaded image's content is not compared.
        assertTrue(server.lastRequest("/api/qandme/SelfSurvey/AddComment").param("commentimage").length() > 0);
    }

    /** Q31: the author's name opens their profile with their related surveys; one opens as a survey and is answered. */
    @Test
    public void authorProfileAndRelatedSurveys() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        View row = surveyRow(openFeed(main, 0));
        // The author's name opens their profile. GetRelatedSurvey is asked for the author's user
        // id, 1002, not the logged-in user's id.
        AppHost.tap(row.findViewById(R.id.tv_user_name));
        Activity profile = AppHost.start(AppHost.awaitStarted(main, 10000));
        RecyclerView list = profile.findViewById(R.id.rc_task_list);
        Host.awaitRows(list, 1);
        assertEquals("1002", server.lastRequest("/api/qandme/SelfSurvey/GetRelatedSurvey").param("userid"));
        // The author's name is read from the whole window, since it sits outside the list.
        assertEquals("Trần Thị Bình", Host.text(profile.getWindow().getDecorView(), R.id.tv_user_name));
        // The toolbar leads, then the author, then the list.
        assertTrue(Host.top(profile, R.id.toolbar) < Host.top(profile, R.id.tv_user_name)
                && Host.top(profile, R.id.tv_user_name) < Host.top(profile, R.id.rc_task_list));
        // The related list must include the seeded survey, found by its question text.
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains(QUESTION));

        AppHost.resetClickWindow();
        AppHost.tap(Host.row(list, 0));
        Activity survey = AppHost.start(AppHost.awaitStarted(profile, 10000));
        // The related survey opens through the regular task screen, so TaskDetail is requested
        // with surveyid SS1.
        assertEquals("SS1", server.lastRequest("/retail/TaskDetail").param("surveyid"));
        AppHost.awaitText(survey, QUESTION);
        // Picking the seeded answer and going next ends the survey, and the next screen started is
        // EndActivity.
        AppHost.tap(AppHost.awaitText(survey, "Cà phê"));
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());
        // The answer is posted as a JSON string in the params field. Substring checks confirm that
        // question Q1 was answered with A1.
        String posted = server.lastRequest("/retail/PostAnswer").param("params");
        assertTrue(posted, posted.contains("\"questionid\":\"Q1\"") && posted.contains("\"answerid\":\"A1\""));
    }
}
