package com.torraro.retail.survey;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.stub.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tasks a check-in offers (C17): the check-in screen hands TaskListAfterCheckinActivity the
 * store, the check-in record and the surveys of its reply; the user picks one and answers it for
 * that store.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskAfterCheckinTest extends ServerTestBase {

    @Test
    public void taskPickedAfterCheckInIsOpenedForThatStore() throws Exception {
        AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        // What CreateRecordFragment passes after a check-in whose reply offers several surveys.
        Intent offered = new Intent(RuntimeEnvironment.getApplication(), TaskListAfterCheckinActivity.class);
        offered.putExtra("storelocationid", "S02");
        offered.putExtra("record_id", "7001");
        offered.putExtra("taskListAfterCheckin", "[{\"surveyid\":\"T101\",\"title\":\"Kiểm tra kệ hàng\",\"verificationtype\":\"0\",\"delivery_type\":\"1\"},"
                + "{\"surveyid\":\"T100\",\"title\":\"Khảo sát thói quen mua sắm\",\"verificationtype\":\"0\",\"delivery_type\":\"1\"}]");
        Activity list = AppHost.start(offered);

        Survey.tapIn(list.getWindow().getDecorView(), "Khảo sát thói quen mua sắm");
        Survey.tap(list, list.getString(R.string.survey_start_task));
        Intent opened = AppHost.awaitStarted(list, 10000);
        assertEquals(SurveyQuestionActivity.class.getName(), opened.getComponent().getClassName());
        RecordedRequest detail = server.lastRequest("/retail/TaskDetail");
        assertEquals("T100", detail.param("surveyid"));
        assertEquals("S02", detail.param("storelocationid"));
        assertEquals("7001", detail.param("record_id"));

        Activity survey = AppHost.start(opened);
        AppHost.awaitText(survey, "Where do you usually shop?");
        ((EditText) survey.findViewById(R.id.edt_free_text)).setText("Tạp hóa Cô Ba");
        Survey.next(survey);
        AppHost.awaitText(survey, "How often do you shop?");
        RecordedRequest answer = server.lastRequest("/retail/PostAnswer");
        assertEquals("Q1001", SurveyFlowTest.posted(answer).getAsJsonObject("questions").get("questionid").getAsString());
    }
}
