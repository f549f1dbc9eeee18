package com.torraro.retail.orders;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.owner.torraro.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** S16: a yes/no number grid whose confirm condition fails shows the question's message and posts nothing. */
@RunWith(RobolectricTestRunner.class)
public class YesNoGridTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failedConditionShowsTheMessage() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("Y300");
        EditText[] number = new EditText[1];
        Host.await(survey, () -> (number[0] = firstShown(survey.getWindow().getDecorView(), R.id.et_number)) != null);
        number[0].setText("3");
        Host.userPause();
        survey.findViewById(R.id.btn_go_next).performClick();
        Host.userPause();

        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(String.valueOf(toast), toast != null && toast.contains("Each product needs at least 5 facings."));
        assertNull(server.lastRequest("/retail/PostAnswer"));
    }

    static EditText firstShown(View view, int id) {
        if (view.getId() == id && view.isShown() && view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstShown(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
