package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.models.Timeline.PerformanceContentItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

/**
 * C31: the performance tab counts the user's check-ins and tasks from the timeline for today, the
 * month so far and a chosen range; a range starting after its end is refused. Its achievement tab
 * shows the user's targets (C4). A manager's tab lists the team's members.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest extends ServerTestBase {

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.rv_performance);
    }

    @Test
    public void todayMonthAndCustomRange() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        Fragment chart = RetailMain.openTab(main, R.id.navigation_performance);
        ViewPager pager = chart.getView().findViewById(R.id.viewPager);
        List<Fragment> pages = ((TabRecordFragmentAdapter) pager.getAdapter()).getFragmentList();
        assertEquals(3, pages.size());
        LocalDate today = LocalDate.now();

        // Today: one check-in and one task, in the header and in today's row.
        AppHost.waitUntil(() -> list(pages.get(0)).getAdapter().getItemCount() > 3, 10000);
        assertEquals("1", server.lastRequest("/retail/GetTimelinePerformanceUser").param("duration_type"));
        assertEquals("1001", server.lastRequest("/retail/GetTimelinePerformanceUser").param("member_id"));
        List<String> todayTexts = RetailMain.shown(list(pages.get(0)));
        assertTrue(todayTexts.toString(), todayTexts.contains(main.getString(R.string.key_checkin)));
        assertTrue(todayTexts.contains(today.toString()));
        assertFalse(todayTexts.contains(today.minusDays(2).toString()));

        // Month: the days of this month with activity, not the visit 40 days ago.
        AppHost.tap(((TabLayout) chart.getView().findViewById(R.id.tab)).getTabAt(1).view);
        AppHost.frames(pager);
        AppHost.waitUntil(() -> list(pages.get(1)).getAdapter() != null
                && list(pages.get(1)).getAdapter().getItemCount() > 3, 10000);
        assertEquals("3", server.lastRequest("/retail/GetTimelinePerformanceUser").param("duration_type"));
        List<String> monthTexts = RetailMain.shown(list(pages.get(1)));
        assertTrue(monthTexts.contains(today.toString()));
        assertEquals(today.minusDays(2).getMonth() == today.getMonth(), monthTexts.contains(today.minusDays(2).toString()));
        assertFalse(monthTexts.contains(today.minusDays(40).toString()));

        // Custom: the edit-duration link opens the range dialog.
        AppHost.tap(((TabLayout) chart.getView().findViewById(R.id.tab)).getTabAt(2).view);
        AppHost.frames(pager);
        AppHost.waitUntil(() -> list(pages.get(2)).getAdapter() != null
                && list(pages.get(2)).getAdapter().getItemCount() > 3, 10000);
        assertEquals("8", server.lastRequest("/retail/GetTimelinePerformanceUser").param("duration_type"));
        RecyclerView custom = list(pages.get(2));
        RetailMain.shown(custom);
        AppHost.tap(custom.findViewById(R.id.tv_edit_duration));
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dp_date_picker) != null, 5000);
        Dialog range = ShadowDialog.getLatestDialog();
        DatePicker picker = range.findViewById(R.id.dp_date_picker);

        // A start after the end is refused with the app's message and asks nothing.
        LocalDate late = today.plusDays(3);
        picker.updateDate(late.getYear(), late.getMonthValue() - 1, late.getDayOfMonth());
        int asked = server.requests("/retail/GetTimelinePerformanceUser").size();
        AppHost.tap(range.findViewById(R.id.tv_set));
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.key_start_date_prior_to_end_date),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        refusal.dismiss();
        assertEquals(asked, server.requests("/retail/GetTimelinePerformanceUser").size());

        // From 40 days ago to today: the three days with activity.
        LocalDate start = today.minusDays(40);
        picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        AppHost.tap(range.findViewById(R.id.tv_set));
        AppHost.waitUntil(() -> server.requests("/retail/GetTimelinePerformanceUser").size() > asked, 5000);
        assertEquals(start.toString(), server.lastRequest("/retail/GetTimelinePerformanceUser").param("start_date"));
        assertEquals(today.toString(), server.lastRequest("/retail/GetTimelinePerformanceUser").param("end_date"));
        AppHost.waitUntil(() -> RetailMain.shown(custom).contains(start.toString()), 5000);
        List<String> rangeTexts = RetailMain.shown(custom);
        assertTrue(rangeTexts.contains(today.minusDays(2).toString()));
        assertTrue(rangeTexts.contains(today.toString()));
    }

    /** C31 for a manager (user_level 2): a row per team member with the member's counts; a row opens that member's figures. */
    @Test
    public void managerSeesTheTeamsRows() throws Exception {
        MainActivity main = RetailMain.start("dao.truong@example.com", "Truong@2026");
        Fragment today = RetailMain.performancePages(main).get(0);
        AppHost.waitUntil(() -> server.lastRequest("/retail/GetTimelinePerformance") != null
                && list(today).getAdapter().getItemCount() > 2, 10000);
        assertEquals("0", server.lastRequest("/retail/GetTimelinePerformance").param("type"));
        // The member's row shows on the page as it opens, without scrolling.
        AppHost.layout(main);
        TextView name = AppHost.withText(list(today), "Đỗ Hoàng Phúc");
        assertTrue(AppHost.texts(list(today)).toString(), name != null);
        android.view.View row = list(today).findContainingItemView(name);
        // The member's three tasks today, no check-in.
        assertEquals(java.util.Arrays.asList("Đỗ Hoàng Phúc", "0", "3"), AppHost.texts(row));

        AppHost.tap(row);
        AppHost.waitUntil(() -> server.lastRequest("/retail/GetTimelinePerformanceUser") != null, 5000);
        assertEquals("1202", server.lastRequest("/retail/GetTimelinePerformanceUser").param("member_id"));
    }

    @Test
    public void achievementTabShowsTheTargets() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        Fragment today = RetailMain.performancePages(main).get(0);
        AppHost.waitUntil(() -> list(today).getAdapter().getItemCount() > 3, 10000);
        AppHost.layout(main);
        assertTrue(server.requests("/retail/GetTargetSetting").isEmpty());
        AppHost.tap(list(today).findViewById(R.id.tv_achievement));
        AppHost.waitUntil(() -> !server.requests("/retail/GetTargetSetting").isEmpty(), 5000);
        assertEquals("1001", server.lastRequest("/retail/GetTargetSetting").param("member_id"));
        // The targets show on the page, without scrolling.
        AppHost.waitUntil(() -> {
            AppHost.layout(main);
            return AppHost.texts(list(today)).contains("Sữa tươi");
        }, 5000);
        List<String> texts = AppHost.texts(list(today));
        assertTrue(texts.toString(), texts.contains("Chỉ tiêu") && texts.contains("75%"));
    }

    /** A content row sent without its figures reads, as the pages read content_items, as a row with no cells. */
    @Test
    public void aContentRowWithoutFiguresHasNoCells() {
        PerformanceContentItem items = new Gson().fromJson(
                "{\"header\":[\"Nhân viên\",\"Check-in\"],\"content\":[{\"id\":\"1202\",\"name\":\"Đỗ Hoàng Phúc\"}]}",
                new TypeToken<PerformanceContentItem>() {
                }.getType());
        assertEquals("Đỗ Hoàng Phúc", items.getContent().get(0).getName());
        assertEquals(Collections.emptyList(), items.getContent().get(0).getSubData());
    }
}
