/*
 * Tests the reward question inside a survey task against the test server. openRewardQuestion opens
 * the task from the task list, starts the survey activity and waits for the
 * RewardQuestionFragment's RewardView. The first test picks a category, brand and voucher through
 * dialogs, then enters a phone number. It reads the SMS code from the server's data, checks that a
 * wrong code is refused and kept nowhere, and that the right one ends the survey. The second test
 * checks the refusal when no reward is chosen and the manual-receipt path, which posts once and
 * creates no SMS code. The pager position, the dialog texts and the recorded PostAnswer requests
 * are checked after each step.
 */
package com.torraro.retail.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torraro.retail.R;
import com.torraro.retail.dialog.BrandsDialog;
import com.torraro.retail.dialog.VoucherDialog;
import com.torraro.retail.fragment.question.reward.RewardQuestionFragment;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.view.RewardView;
import com.torraro.stub.BackendServer;
import com.torraro.stub.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** S21: a survey task's reward question, which picks from the reward shop's screens (categories, brands, vouchers). */
@RunWith(RobolectricTestRunner.class)
public class RewardQuestionTest extends ServerTestBase {
    /**
     * The task's title is used by Host.openTask to find and tap its row in the task list.
     */
    private static final String TASK = "Khảo sát nhận quà";

    /** Opens the gift task from the main screen's task list and returns its reward question's view. */
    private static RewardView openRewardQuestion(MainQAndMeActivity main, FragmentActivity[] survey) throws Exception {
        // openTask scrolls the task list to the row showing this title and taps its click area,
        // failing if no row has it.
        Host.openTask(main, TASK);
        // The survey activity goes back through the one-element array, since the method also
        // returns the RewardView.
        survey[0] = (FragmentActivity) AppHost.start(AppHost.awaitStarted(main, 10000));
        AppHost.awaitText(survey[0], "Chọn quà tặng của bạn");
        RewardView[] view = new RewardView[1];
        // Each poll lays out the survey so its fragments attach, keeping the last
        // RewardQuestionFragment whose RewardView exists. It also waits for the category page's
        // view, because callers read its list straight away.
        AppHost.waitUntil(() -> {
            AppHost.layout(survey[0]);
            for (androidx.fragment.app.Fragment f : Host.fragments(survey[0])) {
                if (f instanceof RewardQuestionFragment && ((RewardQuestionFragment) f).getRewardView() != null) {
                    view[0] = ((RewardQuestionFragment) f).getRewardView();
                }
            }
            return view[0] != null && view[0].getRewardCategoryFragment().getView() != null;
        }, 10000);
        return view[0];
    }

    private static void next(Activity survey) {
        // btn_go_next both checks the current reward page and moves on, so each call may show a
        // message, post an answer or end the survey.
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
    }

    private static JsonObject answer(RecordedRequest post) {
        // PostAnswer carries a JSON string in its "params" field. The answer fields sit in that
        // JSON's "questions" object.
        return JsonParser.parseString(post.param("params")).getAsJsonObject().getAsJsonObject("questions");
    }

    /**
     * The reward question: category, brand and voucher from the reward shop, a phone number, the
     * SMS code sent to it (a wrong code is refused with the server's message), then the survey ends
     * with the voucher, number and code on the server.
     */
    @Test
    public void chooseARewardAndVerifyThePhoneNumber() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        FragmentActivity[] screen = new FragmentActivity[1];
        RewardView reward = openRewardQuestion(main, screen);
        FragmentActivity survey = screen[0];
        // The TaskDetail request must name T095, the task opened by TASK.
        assertEquals("T095", server.lastRequest("/retail/TaskDetail").param("surveyid"));

        RecyclerView categories = reward.getRewardCategoryFragment().getView().findViewById(R.id.rc_categories);
        Host.awaitRows(categories, 1);
        AppHost.tap(Host.row(categories, 0).findViewById(R.id.fl_click));
        BrandsDialog brands = Host.awaitDialog(survey, BrandsDialog.class);
        // The brand list request carries the tapped category C1 and the reward question's id
        // Q0951.
        assertEquals("C1", server.lastRequest("/retail/GetRewardBrand").param("category_id"));
        assertEquals("Q0951", server.lastRequest("/retail/GetRewardBrand").param("question_id"));
        AppHost.tap(Host.row(brands.getView().findViewById(R.id.rc_brands), 0));
        VoucherDialog vouchers = Host.awaitDialog(survey, VoucherDialog.class);
        AppHost.tap(Host.row(vouchers.getView().findViewById(R.id.rc_point_exchange_card), 0));
        AppHost.tap(vouchers.getView().findViewById(R.id.fl_point_exchange));
        // Redeeming in the voucher dialog moves the reward pager to page 1, the phone number
        // input.
        assertEquals(1, reward.getCurrentPositionViewPager());

        next(survey);
        // Going on with an empty number shows please_enter_the_phone_number.
        AppHost.waitUntil(() -> Host.dialogTexts(survey).contains(survey.getString(com.owner.torraro.R.string.please_enter_the_phone_number)), 5000);
        ((EditText) reward.getRewardInputPhoneNumberFragment().getView().findViewById(R.id.et_phone_number)).setText("0901234567");
        next(survey);
        // With a number entered, going on posts the answer with content, voucher_id and price_id,
        // and moves the pager to page 2, the code input.
        AppHost.waitUntil(() -> reward.getCurrentPositionViewPager() == 2, 10000);
        JsonObject sent = answer(server.lastRequest("/retail/PostAnswer"));
        assertEquals("0901234567", sent.get("content").getAsString());
        assertEquals("V1", sent.get("voucher_id").getAsString());
        assertEquals("P1", sent.get("price_id").getAsString());
        // The SMS code is made by the server, so the test reads it from the sms_codes row for that
        // phone instead of fixing a value.
        JsonObject sms = server.data().find("sms_codes", "phone", "0901234567");

        String code = sms.get("code").getAsString();
        // The wrong code only has to differ from the real one: a real "0000" gives "1111", and any
        // other code gives "0000".
        String wrong = code.equals("0000") ? "1111" : "0000";
        enterCode(reward, wrong);
        next(survey);
        // The refusal is a plain dialog, not a dialog fragment, so latestDialogTexts reads it.
        AppHost.waitUntil(() -> Host.latestDialogTexts().contains("Mã xác thực không đúng."), 10000);
        // The refused code must leave no Q0951 answer in the server's data.
        assertEquals(0, kept(server));

        enterCode(reward, code);
        next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());
        JsonObject verified = answer(server.lastRequest("/retail/PostAnswer"));
        // The final post must carry the entered code and the regId stored with the SMS row, along
        // with the chosen voucher.
        assertEquals(code, verified.get("sms_code").getAsString());
        assertEquals(sms.get("regId").getAsString(), verified.get("regId").getAsString());
        assertEquals("V1", verified.get("voucher_id").getAsString());
        // Exactly one Q0951 answer is kept, counting both the refused and the accepted attempt.
        assertEquals(1, kept(server));
    }

    /** The reward question's answers the server kept. */
    private static int kept(BackendServer server) {
        // Counts the server's "answers" rows whose questionid is Q0951. It returns 0 when the list
        // is empty.
        int n = 0;
        for (com.google.gson.JsonElement e : server.data().list("answers")) {
            if ("Q0951".equals(e.getAsJsonObject().get("questionid").getAsString())) n++;
        }
        return n;
    }

    private static void enterCode(RewardView reward, String code) {
        android.view.View page = reward.getRewardVerifyCodeFragment().getView();
        // Fills the four one-digit boxes in order, one character of code each. code needs at least
        // four characters, or substring throws.
        int[] boxes = {R.id.et_1, R.id.et_2, R.id.et_3, R.id.et_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) page.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /**
     * Going on with no reward chosen is refused; choosing to receive the reward by hand sends the
     * answer with no phone number (no SMS) and ends the survey.
     */
    @Test
    public void noRewardChosenIsRefusedAndManualReceiptSkipsTheSms() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        FragmentActivity[] screen = new FragmentActivity[1];
        RewardView reward = openRewardQuestion(main, screen);
        FragmentActivity survey = screen[0];

        next(survey);
        AppHost.waitUntil(() -> Host.dialogTexts(survey).contains(survey.getString(com.owner.torraro.R.string.please_choose_a_reward)), 5000);
        // The refused attempt must send no PostAnswer at all.
        assertNull(server.lastRequest("/retail/PostAnswer"));

        // cb_manually chooses to receive the reward by hand, and it must show as checked.
        AppHost.tap(reward.getRewardCategoryFragment().getView().findViewById(R.id.cb_manually));
        assertTrue(((CheckBox) reward.getRewardCategoryFragment().getView().findViewById(R.id.cb_manually)).isChecked());
        next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());
        JsonObject sent = answer(server.lastRequest("/retail/PostAnswer"));
        // A missing content field and an empty one both pass, since no phone number is sent.
        assertEquals("", sent.has("content") ? sent.get("content").getAsString() : "");
        // No SMS code is created on this path.
        assertTrue(server.data().list("sms_codes").size() == 0);
        List<RecordedRequest> posts = server.requests("/retail/PostAnswer");
        // Exactly one PostAnswer is recorded, because the refused attempt posted nothing.
        assertEquals(1, posts.size());
    }
}
