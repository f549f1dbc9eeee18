package com.torraro.retail.retail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.checkin.ConsumerMainRecordTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the retail main screen as the host would after a login from the launcher (the login loads its
 * side menu), or as the app opens it from the consumer screen.
 */
final class RetailMain {
    private RetailMain() {
    }

    static MainActivity start(String email, String password) throws ClassNotFoundException {
        AppHost.logIn(email, password);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs An in from the launcher, then taps the consumer screen's Checkin: the retail screen with its check-in form. */
    static MainActivity fromCheckin() throws Exception {
        Activity consumer = ConsumerMainRecordTest.consumerScreen();
        return ConsumerMainRecordTest.tapJob(consumer, consumer.findViewById(R.id.ll_checkin_button));
    }

    /** Opens the header menu and returns its list. */
    static ExpandableListView openMenu(MainActivity main) {
        AppHost.tap(main.findViewById(R.id.ll_menu));
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.expandable_menu) != null, 5000);
        return ShadowDialog.getLatestDialog().findViewById(R.id.expandable_menu);
    }

    /** Taps a menu entry. */
    static void tapMenu(ExpandableListView list, int position) {
        AppHost.tapRow(list, position);
        AppHost.waitUntil(() -> true, 100);
    }

    /** Taps a bottom navigation tab and returns the main pager's fragment it shows. */
    static Fragment openTab(MainActivity main, int itemId) {
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        AppHost.tap(navigation.findViewById(itemId));
        ViewPager pager = main.findViewById(R.id.viewpager);
        AppHost.frames(pager);
        return ((TabRecordFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** Taps the performance tab and returns its pages (today, month, custom range). */
    static List<Fragment> performancePages(MainActivity main) {
        Fragment chart = openTab(main, R.id.navigation_performance);
        ViewPager pager = chart.getView().findViewById(R.id.viewPager);
        return ((TabRecordFragmentAdapter) pager.getAdapter()).getFragmentList();
    }

    /** Lays a list out on a tall screen and returns its visible texts. */
    static List<String> shown(RecyclerView list) {
        layOut(list);
        return AppHost.texts(list);
    }

    /** The row of a list that shows {@code text} (in any of its text views), scrolled to as a user scrolls; or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.layout(list.getRootView());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            for (String t : row == null ? new ArrayList<String>() : AppHost.texts(row.itemView)) {
                if (t.contains(text)) {
                    return row.itemView;
                }
            }
        }
        return null;
    }

    /** The first row's view {@code id} that a list shows (its rows scrolled to as a user scrolls), or null. */
    static View shownInRow(RecyclerView list, int id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.layout(list.getRootView());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            View view = row == null ? null : row.itemView.findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }
}
