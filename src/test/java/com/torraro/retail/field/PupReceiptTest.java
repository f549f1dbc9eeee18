/*
 * Drives the order hand-over screen under Robolectric against the test server. Each test logs in,
 * opens task T605 and reaches the order list, then finds an order by a typed search or by a camera
 * scan, confirms it, and hands it over. shown polls the activity's content container until the
 * wanted fragment is there with its view built, and text reads a label from it. scan answers the
 * pending camera request, and alert waits for an AppCompat dialog with an exact message. The tests
 * check the screens and also what the server recorded: request parameters and the stored order
 * record.
 */
package com.torraro.retail.field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.PupReceiptActivity;
import com.torraro.retail.pup.fragment.PupReceiptDetailFragment;
import com.torraro.retail.pup.fragment.PupReceiptFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PupReceiptTest extends ServerTestBase {

    /**
     * Polls until the fragment in R.id.content is of the wanted class and has created its view, so
     * callers can use requireView on it. The one-slot array lets the lambda keep what it found,
     * since a lambda may only capture effectively final locals. The assignment sits inside
     * isInstance's argument, so every poll refreshes it and the last one is returned.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        Fragment[] shown = new Fragment[1];
        AppHost.waitUntil(() -> cls.isInstance(shown[0] = activity.getSupportFragmentManager().findFragmentById(R.id.content))
                && shown[0].getView() != null, 10000);
        return cls.cast(shown[0]);
    }

    /**
     * Throws NullPointerException if the id is absent from the fragment's layout, and
     * ClassCastException if it names a view that is not a TextView.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void orderFoundBySearchAndHandedOver() throws Exception {
        // Every test starts the same way: log in, tap task T605, await its start intent for up to
        // 5000, and launch it. The launched activity must be the order finder.
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        AppHost.tapTask(main, "T605");
        FragmentActivity finder = (FragmentActivity) AppHost.start(AppHost.awaitStarted(main, 5000));
        assertEquals(PupReceiptActivity.class, finder.getClass());

        PupReceiptFragment list = shown(finder, PupReceiptFragment.class);
        RecyclerView rows = list.requireView().findViewById(R.id.rv_product_receipt);
        // Before any search the list holds two orders.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Chọn đơn hàng của khách", text(list, R.id.tv_question_name));

        ((SearchView) list.requireView().findViewById(R.id.search_view)).setQuery("khang", true);
        // Submitting the query (second argument true) starts the search. The wait ends once the
        // list has narrowed to one row, and the keyword sent to the finder-list endpoint must be
        // the typed text.
        AppHost.waitUntil(() -> rows.getAdapter().getItemCount() == 1, 10000);
        assertEquals("khang", server.lastRequest("/retail/OrderFinderList").param("keyword"));
        // Lets 50 ms of main-looper time pass so the narrowed list is bound and laid out; before
        // that, findViewHolderForAdapterPosition can return null for the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertEquals("DH-240302 - Vo Minh Khang", ((TextView) row.itemView.findViewById(R.id.tv_product_code)).getText().toString());
        // The row is selected first and confirm tapped after, then the detail screen is awaited.
        AppHost.tap(row.itemView);
        AppHost.tap(finder.findViewById(R.id.tv_confirm));

        PupReceiptDetailFragment detail = shown(finder, PupReceiptDetailFragment.class);
        assertEquals("DH-240302", text(detail, R.id.tv_order_id_value));
        // Every order line is laid out in the scrolling page, none cut off.
        RecyclerView lines = detail.requireView().findViewById(R.id.rc_order_detail);
        // Forces a layout pass first, because child views exist only after layout; a count taken
        // earlier would not show whether every line fits.
        AppHost.layout(finder);
        assertEquals(lines.getAdapter().getItemCount(), lines.getChildCount());
        assertEquals("30,000 VND", text(detail, R.id.tv_order_price));
        // An order picked from the list is fetched by its record id under id. The scan tests check
        // that a scanned order is fetched by its order number under order_id.
        assertEquals("OF2", server.lastRequest("/retail/OrderFinderDetail").param("id"));

        AppHost.tap(finder.findViewById(R.id.tv_confirm));
        // Waits for a showing dialog whose message view exists and already holds text, so the next
        // assertion reads the final message rather than an empty one.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().length() > 0, 10000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Đơn DH-240302 đã được giao.", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // After hand-over, the stored record for OF2 has status "3" and handed_over_by "1001", and
        // the submit request carried the task's question id.
        JsonObject order = server.data().find("order_finder", "id", "OF2");
        assertEquals("3", order.get("status").getAsString());
        assertEquals("1001", order.get("handed_over_by").getAsString());
        assertEquals("Q605", server.lastRequest("/retail/SubmitOrderFinder").param("questionid"));
    }

    /** An order line that comes without its formatted price still shows, with an empty price. */
    @Test
    public void aLineWithoutAFormattedPriceStillShows() throws Exception {
        // Changes the test data before logging in, so the first product line of OF2 reaches the
        // app without formatted_price.
        server.data().find("order_finder", "id", "OF2").getAsJsonArray("list_product").get(0).getAsJsonObject()
                .remove("formatted_price");
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        AppHost.tapTask(main, "T605");
        FragmentActivity finder = (FragmentActivity) AppHost.start(AppHost.awaitStarted(main, 5000));
        shown(finder, PupReceiptFragment.class);
        // The code carries the order@ prefix, so the order is found and the app asks to open it.
        // The dialog is matched by filling the found-order string with the order number.
        scan(finder, "order@DH-240302");
        AppHost.tap(alert(String.format(finder.getString(R.string.key_we_found_the_order_id), "DH-240302"))
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        PupReceiptDetailFragment detail = shown(finder, PupReceiptDetailFragment.class);
        RecyclerView lines = detail.requireView().findViewById(R.id.rc_order_detail);
        AppHost.layout(finder);
        assertEquals(lines.getAdapter().getItemCount(), lines.getChildCount());
        java.util.List<String> prices = new java.util.ArrayList<>();
        // Only children that have a price view are collected, so rows without one are skipped
        // rather than failing the test.
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView price = lines.getChildAt(i).findViewById(R.id.tv_history_sub_price);
            if (price != null) prices.add(price.getText().toString());
        }
        // A heading row, then the line without its price and the line with it.
        assertEquals(java.util.Arrays.asList(finder.getString(R.string.key_price), "", "9,000"), prices);
    }

    /** Scans a code: the camera screen the app opens hands back what it read. */
    private static void scan(FragmentActivity finder, String code) {
        AppHost.tap(finder.findViewById(R.id.iv_scan));
        // Takes the intent that tapping the scan icon started for a result; if none was started
        // this is null and the next call throws. It answers with RESULT_OK and the SCAN_RESULT and
        // SCAN_RESULT_FORMAT extras of a ZXing scan intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(finder).getNextStartedActivityForResult();
        shadowOf(finder).receiveResult(camera.intent, Activity.RESULT_OK,
                new android.content.Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", code)
                        .putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // Runs the main looper until idle, so the app has handled the scan result before the
        // caller waits for a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 10000 for the latest dialog to be a showing AppCompat AlertDialog whose message
     * equals the given text. contentEquals compares characters, so styled text still matches, and
     * any other dialog keeps the wait going.
     */
    private static androidx.appcompat.app.AlertDialog alert(String message) {
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && message.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()), 10000);
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void scannedOrderCodeIsFoundOnlyWithTheOrderPrefix() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        AppHost.tapTask(main, "T605");
        FragmentActivity finder = (FragmentActivity) AppHost.start(AppHost.awaitStarted(main, 5000));
        shown(finder, PupReceiptFragment.class);
        assertEquals(android.view.View.VISIBLE, finder.findViewById(R.id.iv_scan).getVisibility());

        // A bare order number without the order@ prefix brings up the not-found message. It is
        // dismissed before the next scan so that alert can match the new dialog.
        scan(finder, "DH-240301");
        androidx.appcompat.app.AlertDialog notFound = alert(finder.getString(R.string.key_can_not_found_order_id));
        // No confirm button: only continuing to scan.
        assertEquals(android.view.View.GONE, notFound.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getVisibility());
        notFound.dismiss();

        scan(finder, "order@DH-240301");
        androidx.appcompat.app.AlertDialog found = alert(String.format(finder.getString(R.string.key_we_found_the_order_id), "DH-240301"));
        AppHost.tap(found.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        PupReceiptDetailFragment detail = shown(finder, PupReceiptDetailFragment.class);
        assertEquals("DH-240301", text(detail, R.id.tv_order_id_value));
        // A scanned order is fetched and submitted by order number under order_id, and the stored
        // record is found by the same key.
        assertEquals("DH-240301", server.lastRequest("/retail/OrderFinderDetail").param("order_id"));

        AppHost.tap(finder.findViewById(R.id.tv_confirm));
        alert("Đơn DH-240301 đã được giao.");
        assertEquals("DH-240301", server.lastRequest("/retail/SubmitOrderFinder").param("order_id"));
        assertEquals("3", server.data().find("order_finder", "order_id", "DH-240301").get("status").getAsString());
    }

    /** A scan after an order was opened from the list and closed again hands over the scanned order. */
    @Test
    public void scanAfterAListPickHandsOverTheScannedOrder() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        AppHost.tapTask(main, "T605");
        FragmentActivity finder = (FragmentActivity) AppHost.start(AppHost.awaitStarted(main, 5000));
        PupReceiptFragment list = shown(finder, PupReceiptFragment.class);
        RecyclerView rows = list.requireView().findViewById(R.id.rv_product_receipt);
        // Lays out the list so every row has a view holder to read. The loop keeps the last row
        // whose code starts with DH-240302, and the tap below throws if none matched.
        AppHost.layout(finder);
        RecyclerView.ViewHolder picked = null;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (((TextView) row.itemView.findViewById(R.id.tv_product_code)).getText().toString().startsWith("DH-240302")) {
                picked = row;
            }
        }
        AppHost.tap(picked.itemView);
        AppHost.tap(finder.findViewById(R.id.tv_confirm));
        assertEquals("DH-240302", text(shown(finder, PupReceiptDetailFragment.class), R.id.tv_order_id_value));
        // Closing the detail returns to the list, leaving the earlier pick behind before the scan.
        AppHost.tap(finder.findViewById(R.id.iv_close));
        shown(finder, PupReceiptFragment.class);

        scan(finder, "order@DH-240301");
        AppHost.tap(alert(String.format(finder.getString(R.string.key_we_found_the_order_id), "DH-240301"))
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("DH-240301", text(shown(finder, PupReceiptDetailFragment.class), R.id.tv_order_id_value));
        AppHost.tap(finder.findViewById(R.id.tv_confirm));
        alert("Đơn DH-240301 đã được giao.");
        assertEquals("3", server.data().find("order_finder", "order_id", "DH-240301").get("status").getAsString());
        // The order opened first from the list must not take the handed-over status; only the
        // scanned order changes.
        org.junit.Assert.assertNotEquals("3", server.data().find("order_finder", "order_id", "DH-240302").get("status").getAsString());
    }
}
