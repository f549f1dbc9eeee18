/*
 * Shows a dialog that cannot be cancelled and asks whether to check out now that a survey task has
 * finished, reusing checkout behaviour inherited from ConfirmCheckoutFragment. Each button
 * dismisses the dialog, resets the survey singleton's check-out-after-finish value to 0 and
 * reports the choice to an optional listener. "Later" also posts a DataUpdateEvent, while "agree"
 * runs the inherited checkoutFeature and stops LocationUpdateService. Build it through instance()
 * so the listener is set before show(). show() replaces any dialog already held under the same tag
 * and commits even after state has been saved.
 */
package com.torraro.retail.fragment.commonMain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.fragment.taskList.ConfirmCheckoutFragment;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.owner.torraro.R;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class CheckOutAfterEndSurveyDialogFragment extends ConfirmCheckoutFragment implements View.OnClickListener {
    /**
     * May be null; both button handlers check it before calling.
     */
    private UploadOffLineDataDialogFragment.UploadOffLineDataDialogListener uploadOffLineDataDialogListener;

    /**
     * Factory that attaches the listener before the dialog is shown.
     */
    public static CheckOutAfterEndSurveyDialogFragment instance(final UploadOffLineDataDialogFragment.UploadOffLineDataDialogListener uploadOffLineDataDialogListener) {
        CheckOutAfterEndSurveyDialogFragment checkOutAfterEndSurveyDialogFragment = new CheckOutAfterEndSurveyDialogFragment();
        checkOutAfterEndSurveyDialogFragment.setUploadOffLineDataDialogListener(uploadOffLineDataDialogListener);
        return checkOutAfterEndSurveyDialogFragment;
    }

    @Override
    public void onClick(View v) {

    }

    @NotNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an activity the base dialog is returned, and none of the buttons below are
        // wired.
        if (getActivity() == null)
            return super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_online, null, false);
        builder.setView(view);
        final Dialog dialog = builder.create();
        // The dialog and the fragment are both made non-cancelable, so back presses and outside
        // touches do nothing and only the two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        view.findViewById(R.id.tvLater).setOnClickListener(v -> {
            // Dismisses the Dialog object and the fragment, so the fragment is also removed from
            // its manager.
            if (dialog.isShowing()) dialog.dismiss();
            this.dismiss();
            // Both buttons reset this value to 0, whichever choice is made.
            SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(0);
            if (uploadOffLineDataDialogListener != null) {
                uploadOffLineDataDialogListener.onDismissDialog(false);
            }
            EventBus.getDefault().post(new DataUpdateEvent( ));
        });
        view.findViewById(R.id.tvAgree).setOnClickListener(v -> {
            if (dialog.isShowing()) dialog.dismiss();
            this.dismiss();
            SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(0);
            if (uploadOffLineDataDialogListener != null) {
                uploadOffLineDataDialogListener.onDismissDialog(true);
            }
            // activity is an inherited field; when it is null the listener has already been told
            // true, but no checkout runs and the service is not stopped.
            if (activity != null) {
                checkoutFeature(null);
                activity.stopService(new Intent(activity, LocationUpdateService.class));
            }

        });
        ((TextView) view.findViewById(R.id.tv_checkout_title)).setText(R.string.key_check_out_after_finish_task);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        // Overridden without calling super, so no dialog state is written to outState.
        Log.d("UploadOffLineDataDialogFragment", "onSaveInstanceState, please do not remove");
    }

    @Override
    public void show(@NotNull FragmentManager manager, String tag) {
        // A dialog already registered under the same tag is dismissed without a state check, so
        // two copies do not stack.
        final Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            final DialogFragment dialogFragment = (DialogFragment) fragment;
            Log.d("ConfirmCheckOut", "dismiss");
            dialogFragment.dismissAllowingStateLoss();
        }
        try {
            // super.show() is not called, so the private DialogFragment flags it would set are
            // written by reflection. If a field name is absent, the stack trace is printed and the
            // flags keep their old values.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (final NoSuchFieldException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction transaction = null;
        try {
            // commitAllowingStateLoss lets the dialog be added even after the activity saved its
            // state; an IllegalStateException is logged, and then the dialog is not shown.
            transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception " + e);
        }
    }

    public void setUploadOffLineDataDialogListener(final UploadOffLineDataDialogFragment.UploadOffLineDataDialogListener uploadOffLineDataDialogListener) {
        this.uploadOffLineDataDialogListener = uploadOffLineDataDialogListener;
    }

}
