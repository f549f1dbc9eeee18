package com.torraro.retail.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.google.android.material.tabs.TabLayout;
import com.torraro.retail.R;
import com.torraro.retail.dialog.BrandsDialog;
import com.torraro.retail.fragment.notification.BrowserDialog;
import com.torraro.retail.dialog.VoucherDialog;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.dialog.PendingDialog;
import com.torraro.retail.qandmev2.dialog.RedeemSuccessDialog;
import com.torraro.retail.qandmev2.fragment.RewardsHostFragment;
import com.torraro.retail.helpers.MessageEvent;
import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs Q19-Q22 from the main screen's Rewards page (RewardsHostFragment). */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest extends ServerTestBase {

    /** Opens the Rewards page and its tab (0 tasks, 1 rewards, 2 redeem history). */
    private static View openRewards(MainQAndMeActivity main, int tab) {
        Host.openPage(main, R.id.nav_reward);
        View host = Host.fragmentView(main, RewardsHostFragment.class);
        TabLayout tabs = host.findViewById(R.id.tabs);
        AppHost.tap(tabs.getTabAt(tab).view);
        AppHost.frames(host.findViewById(R.id.vp_point));
        AppHost.userPause();
        return host;
    }

    private static void awaitText(View root, int id, String expected) {
        AppHost.waitUntil(() -> expected.equals(Host.text(root, id)), 10000);
    }

    /** Q22: the header shows the balance, earned points, counters and the membership level the server reports. */
    @Test
    public void pointsHeaderAndMembershipLevel() throws Exception {
        MainQAndMeActivity main = Host.logIn("binh.tran@example.com", "Binh#2024");
        View page = openRewards(main, 0);
        View host = page;
        awaitText(host, R.id.tv_point_remaining, "100");
        assertEquals("100", Host.text(host, R.id.tv_earned_point));
        assertEquals("1", Host.text(host, R.id.tv_self_survey));
        assertEquals("0", Host.text(host, R.id.tv_bad_survey));
        assertTrue(Host.text(host, R.id.tv_level), Host.text(host, R.id.tv_level).contains("Vàng"));

        // The level's info opens the level rules in the browser dialog, which its close button leaves.
        AppHost.tap(host.findViewById(R.id.ll_level_information));
        BrowserDialog rules = Host.awaitDialog(main, BrowserDialog.class);
        androidx.appcompat.widget.Toolbar bar = rules.getView().findViewById(R.id.toolbarBrowser);
        View close = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) close = bar.getChildAt(i);
        }
        AppHost.tap(close);
        assertTrue(rules.getDialog() == null || !rules.getDialog().isShowing());
    }

    /** Q19: task history by month, a rejected task's reason, and editing it opens the survey again. */
    @Test
    public void taskHistoryWithReasonAndEdit() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        View page = openRewards(main, 0);
        RecyclerView list = page.findViewById(R.id.rc_reward_tasks);
        Host.awaitRows(list, 3);
        List<String> texts = Host.rowTexts(list);
        assertTrue(texts.toString(), texts.contains("Khảo sát đồ uống") && texts.contains("Không đạt") && texts.contains("08/12"));
        int rejected = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (AppHost.texts(Host.row(list, i)).contains("Khảo sát đồ uống")) rejected = i;
        }
        AppHost.tap(Host.row(list, rejected));
        PendingDialog pending = Host.awaitDialog(main, PendingDialog.class);
        assertEquals("Câu trả lời chưa đầy đủ.", Host.text(pending.getView(), R.id.tv_content));
        AppHost.tap(pending.getView().findViewById(R.id.btn_edit));
        AppHost.waitUntil(() -> server.lastRequest("/retail/TaskDetail") != null, 10000);
        assertEquals("T091", server.lastRequest("/retail/TaskDetail").param("surveyid"));
        assertEquals("T091", server.lastRequest("/retail/TaskDetail").param("rd_id"));
        android.app.Activity survey = AppHost.start(AppHost.awaitStarted(main, 10000));
        assertEquals(com.torraro.retail.activities.SurveyQuestionActivity.class, survey.getClass());
        AppHost.awaitText(survey, "What do you drink most often?");
    }

    /** Redeems the voucher at that position of the first brand of the first category; returns the dialog texts after. */
    private void redeem(MainQAndMeActivity main, int voucher) {
        View page = openRewards(main, 1);
        RecyclerView categories = page.findViewById(R.id.rc_categories);
        Host.awaitRows(categories, 1);
        AppHost.tap(Host.row(categories, 0).findViewById(R.id.fl_click));
        BrandsDialog brands = Host.awaitDialog(main, BrandsDialog.class);
        assertTrue(AppHost.texts(brands.getView()).contains(main.getString(com.owner.torraro.R.string.reward_choose_brand)));
        // Each brand row shows the brand's own picture, served by the stand-in.
        AppHost.waitUntil(() -> server.lastRequest("/art/C62828.png") != null
                && server.lastRequest("/art/2E7D32.png") != null, 10000);
        RecyclerView brandList = brands.getView().findViewById(R.id.rc_brands);
        AppHost.tap(Host.row(brandList, 0));
        VoucherDialog vouchers = Host.awaitDialog(main, VoucherDialog.class);
        RecyclerView voucherList = vouchers.getView().findViewById(R.id.rc_point_exchange_card);
        AppHost.tap(Host.row(voucherList, voucher));
        AppHost.tap(vouchers.getView().findViewById(R.id.fl_point_exchange));
    }

    /** Q20: category, brand, voucher, redeem: the voucher's code shows and the balance drops by its price. */
    @Test
    public void redeemAVoucher() throws Exception {
        MainQAndMeActivity main = Host.logIn("binh.tran@example.com", "Binh#2024");
        redeem(main, 1);
        RedeemSuccessDialog done = Host.awaitDialog(main, RedeemSuccessDialog.class);
        assertEquals("V2", server.lastRequest("/api/qandme/App/RedeemPoint").param("voucher_id"));
        assertTrue(Host.text(done.getView(), R.id.tv_code).contains("CODE-"));
        awaitText(Host.fragmentView(main, RewardsHostFragment.class), R.id.tv_point_remaining, "50");
    }

    /** Q20: a redeem with too few points shows the server's refusal and leaves the balance. */
    @Test
    public void redeemWithTooFewPointsIsRefused() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        redeem(main, 0);
        AppHost.waitUntil(() -> Host.dialogTexts(main).contains("Bạn không đủ điểm để đổi phần quà này."), 10000);
        assertEquals("10", Host.text(Host.fragmentView(main, RewardsHostFragment.class), R.id.tv_point_remaining));
    }

    /**
     * Q20 from the task history: a task's pending gift opens the reward shop (categories, brands,
     * vouchers) with its pending id, and the voucher is redeemed without points (the balance of 10
     * is below its 20), once.
     */
    @Test
    public void pendingGiftRedeemedFromTaskHistory() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        View page = openRewards(main, 0);
        RecyclerView list = page.findViewById(R.id.rc_reward_tasks);
        Host.awaitRows(list, 4);
        View gift = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (AppHost.texts(Host.row(list, i)).contains("Khảo sát trái cây")) gift = Host.row(list, i);
        }
        AppHost.tap(gift.findViewById(R.id.btn_redeem));
        com.torraro.retail.qandme.dialog.CategoryDialog categories = Host.awaitDialog(main, com.torraro.retail.qandme.dialog.CategoryDialog.class);
        assertEquals("PD1", server.lastRequest("/api/qandme/App/GetRewardCategory").param("pending_id"));
        AppHost.tap(Host.row(categories.getView().findViewById(R.id.rc_categories), 0).findViewById(R.id.fl_click));
        BrandsDialog brands = Host.awaitDialog(main, BrandsDialog.class);
        AppHost.tap(Host.row(brands.getView().findViewById(R.id.rc_brands), 0));
        VoucherDialog vouchers = Host.awaitDialog(main, VoucherDialog.class);
        AppHost.tap(Host.row(vouchers.getView().findViewById(R.id.rc_point_exchange_card), 0));
        AppHost.tap(vouchers.getView().findViewById(R.id.fl_point_exchange));
        RedeemSuccessDialog done = Host.awaitDialog(main, RedeemSuccessDialog.class);
        assertEquals("PD1", server.lastRequest("/api/qandme/App/RedeemPoint").param("pending_id"));
        assertEquals("V1", server.lastRequest("/api/qandme/App/RedeemPoint").param("voucher_id"));
        assertTrue(Host.text(done.getView(), R.id.tv_code).contains("CODE-"));
        assertEquals("0", server.data().find("point_history", "pending_id", "PD1").get("redeemable").getAsString());
        assertEquals("10", Host.text(Host.fragmentView(main, RewardsHostFragment.class), R.id.tv_point_remaining));
    }

    /** Q21: the redeem history lists the user's vouchers; a card opens with its code; a card pushed by id is fetched. */
    @Test
    public void redeemHistoryAndCardDetail() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        View page = openRewards(main, 2);
        RecyclerView list = page.findViewById(R.id.rc_reward_history);
        Host.awaitRows(list, 2);
        int card = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (AppHost.texts(Host.row(list, i)).contains("Nạp điện thoại 20.000đ")) card = i;
        }
        AppHost.tap(Host.row(list, card).findViewById(R.id.fl_click));
        RedeemSuccessDialog dialog = Host.awaitDialog(main, RedeemSuccessDialog.class);
        assertTrue(Host.text(dialog.getView(), R.id.tv_code).endsWith("TOPUP-0001"));
        assertEquals("2", server.lastRequest("/api/qandme/App/UserPoints").param("type"));
        dialog.dismiss();

        // A card pushed by its transaction id (push type 12): the main screen fetches and shows it.
        MessageEvent push = new MessageEvent();
        push.messageEventEnum = MessageEvent.MessageEventEnum.GET_CARD_DETAIL;
        push.content = "TR1";
        EventBus.getDefault().post(push);
        AppHost.waitUntil(() -> "TR1".equals(server.lastRequest("/api/qandme/App/UserPoints").param("transaction_id")), 10000);
        RedeemSuccessDialog pushed = Host.awaitDialog(main, RedeemSuccessDialog.class);
        assertEquals("Nạp điện thoại 20.000đ", Host.text(pushed.getView(), R.id.tv_title));
    }
}
