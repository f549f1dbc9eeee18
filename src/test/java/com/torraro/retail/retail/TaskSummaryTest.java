/*
 * A Robolectric test that opens a task's summary from its timeline card and records a reject and
 * then an approve decision. Each decision goes through SignatureActivity, which openSignature
 * starts from the intent the summary launches and signs with a synthetic stroke. A reject first
 * needs a reason in RejectReasonDialog, and its message dialog is read through message. The stub
 * server's recorded requests are checked for GetSummaryCheck, SubmitSummaryApproval and the
 * SaveFileRetail uploads.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.SignatureActivity;
import com.torraro.retail.activities.TaskSummaryActivity;
import com.torraro.stub.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * C37: a task's summary opens from its timeline card; a rejection without a reason is refused with
 * the app's message, then sent with its reason and signature; an approval is signed and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSummaryTest extends ServerTestBase {

    /**
     * Every tap in this class is followed by the same AppHost.waitUntil call, with a condition
     * that is already true and a 100 ms limit.
     */
    private static void tap(View view) {
        AppHost.tap(view);
        AppHost.waitUntil(() -> true, 100);
    }

    /**
     * One stroke from (20,20) through (80,60) to (140,30), with events 20 ms apart. All events
     * share down time t, so the pad receives them as a single gesture.
     */
    private static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 140, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 140, 30, 0));
    }

    /** The text of the message dialog (BaseWhiteDialog) a fragment manager shows under its tag. */
    private static String message(androidx.fragment.app.FragmentManager fm) {
        // The caller must wait until the dialog exists; otherwise the cast succeeds on null and
        // getView throws.
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("BaseWhiteDialog");
        return ((TextView) dialog.getView().findViewById(R.id.tv_dialog_msg)).getText().toString();
    }

    /**
     * Taps the decision button, takes the intent that was started for a result, starts it as a
     * SignatureActivity and draws a stroke so the pad has a signature.
     */
    private SignatureActivity openSignature(Activity summary, int button) throws Exception {
        tap(summary.findViewById(button));
        Intent intent = shadowOf(summary).getNextStartedActivityForResult().intent;
        SignatureActivity signature = (SignatureActivity) AppHost.start(intent);
        sign(signature.findViewById(R.id.signature_pad));
        return signature;
    }

    @Test
    public void rejectNeedsReasonThenApprove() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        // Reuses TimelineTest's helper to reach this user's own timeline list.
        RecyclerView list = TimelineTest.openMyTimeline(main);
        tap(RetailMain.row(list, "Khảo sát thói quen mua sắm").findViewById(R.id.iv_summary));
        AppHost.waitUntil(() -> !server.requests("/retail/GetSummaryCheck").isEmpty(), 5000);
        // Other activities may be started before the summary, so the loop skips started intents
        // until one names TaskSummaryActivity; each call waits up to 5 s.
        Intent opened = AppHost.awaitStarted(main, 5000);
        while (!TaskSummaryActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = AppHost.awaitStarted(main, 5000);
        }
        // BP7002 is the seeded id of the tapped task.
        assertEquals("BP7002", server.lastRequest("/retail/GetSummaryCheck").param("task_id"));
        TaskSummaryActivity summary = (TaskSummaryActivity) AppHost.start(opened);
        assertEquals("Tổng hợp kiểm tra kệ hàng", ((TextView) summary.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.btn_reject).getVisibility());

        // Reject: a blank reason is refused with the app's message and nothing is sent.
        SignatureActivity signature = openSignature(summary, R.id.btn_reject);
        // On a reject, submitting the signature opens the reason dialog instead of sending.
        tap(signature.findViewById(R.id.btn_submit));
        DialogFragment reasonDialog = (DialogFragment) signature.getSupportFragmentManager().findFragmentByTag("RejectReasonDialog");
        tap(reasonDialog.getView().findViewById(R.id.btn_confirm));
        // The refusal message is shown in the reason dialog's own child fragment manager.
        assertEquals(signature.getString(R.string.please_input_the_reason), message(reasonDialog.getChildFragmentManager()));
        assertTrue(server.requests("/retail/SubmitSummaryApproval").isEmpty());

        ((EditText) reasonDialog.getView().findViewById(R.id.et_reason)).setText("Thiếu ảnh kệ hàng");
        tap(reasonDialog.getView().findViewById(R.id.btn_confirm));
        // Waits for both the request and the result dialog so that the message check below has a
        // dialog to read.
        AppHost.waitUntil(() -> !server.requests("/retail/SubmitSummaryApproval").isEmpty()
                && signature.getSupportFragmentManager().findFragmentByTag("BaseWhiteDialog") != null, 10000);
        RecordedRequest rejected = server.lastRequest("/retail/SubmitSummaryApproval");
        assertEquals("BP7002", rejected.param("task_id"));
        // Status "1" marks a rejection; the approval below sends "0".
        assertEquals("1", rejected.param("status"));
        assertEquals("Thiếu ảnh kệ hàng", rejected.param("reason"));
        // The signature is sent as an uploaded file's path, which contains "/files/".
        assertTrue(rejected.param("signature").contains("/files/"));
        assertEquals("Đã gửi quyết định của bạn.", message(signature.getSupportFragmentManager()));

        // Approve with a signature, no reason.
        SignatureActivity approval = openSignature(summary, R.id.btn_approve);
        tap(approval.findViewById(R.id.btn_submit));
        AppHost.waitUntil(() -> server.requests("/retail/SubmitSummaryApproval").size() == 2
                && approval.getSupportFragmentManager().findFragmentByTag("BaseWhiteDialog") != null, 10000);
        RecordedRequest approved = server.lastRequest("/retail/SubmitSummaryApproval");
        assertEquals("0", approved.param("status"));
        // An approval carries no reason field at all, rather than an empty one.
        assertFalse(approved.has("reason"));
        assertTrue(approved.param("signature").contains("/files/"));
        // Two uploads, one signature for each decision.
        assertEquals(2, server.requests("/File/SaveFileRetail").size());
    }
}
