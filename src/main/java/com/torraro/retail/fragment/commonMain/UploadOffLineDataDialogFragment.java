/*
 * Shows a modal dialog with two buttons, Later and Agree, about uploading offline data; each
 * button reports the choice to the listener and then closes the dialog. DataSingletonHelper's
 * isOnLineDialogFragmentShowing flag is set in show() and cleared on each dismissal path. show()
 * first dismisses any dialog fragment under the same tag, then adds this one with
 * commitAllowingStateLoss. The listener is passed in through instance() and kept only in a field,
 * so a recreated fragment has none, and each button checks it for null.
 */
package com.torraro.retail.fragment.commonMain;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.utils.Log;
import com.owner.torraro.R;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;

public class UploadOffLineDataDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the user's choice; may be null, in which case the buttons just close the dialog.
     */
    UploadOffLineDataDialogFragment.UploadOffLineDataDialogListener uploadOffLineDataDialogListener;

    /**
     * The only place the listener is set besides the setter; a fragment built by the no-argument
     * constructor starts with none.
     */
    public static UploadOffLineDataDialogFragment instance(UploadOffLineDataDialogFragment.UploadOffLineDataDialogListener uploadOffLineDataDialogListener){
        UploadOffLineDataDialogFragment fragment = new UploadOffLineDataDialogFragment();
        fragment.setUploadOffLineDataDialogListener(uploadOffLineDataDialogListener);
        return fragment;
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity lifecycleActivity = getActivity();
        // Without an activity there is nothing to inflate with, so a plain default dialog without
        // the buttons is returned.
        if (lifecycleActivity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(lifecycleActivity);
        // Inflated with a null root because the AlertDialog supplies the container for the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_online, null, false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Touches outside do not close the dialog; Back still cancels it, and then onDismiss
        // clears the flag but the listener is not called.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // The title bar is removed here, before the dialog is shown.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Later reports false and Agree below reports true; both clear the flag themselves, as
        // well as through onDismiss.
        view.findViewById(R.id.tvLater).setOnClickListener(v -> {
            if(uploadOffLineDataDialogListener != null){
                uploadOffLineDataDialogListener.onDismissDialog(false);
            }
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = false;
        });
        view.findViewById(R.id.tvAgree).setOnClickListener(v -> {
            if(uploadOffLineDataDialogListener != null){
                uploadOffLineDataDialogListener.onDismissDialog(true);
            }
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = false;
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        // super is not called, so nothing of the dialog's state is written to outState.
        Log.d("UploadOffLineDataDialogFragment", "onSaveInstanceState, please do not remove");
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A dialog fragment already under this tag is dismissed first, so repeated calls do not
        // stack two copies.
        Fragment prevFrag = manager.findFragmentByTag(tag);
        if (prevFrag != null && prevFrag instanceof DialogFragment) {
            DialogFragment df = (DialogFragment) prevFrag;
            Log.d("SyncDialogFragment","dismiss");
            df.dismiss();
        }
        DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = true;

        // Set DialogFragment's private shown/dismissed flags, since the transaction below bypasses super.show()
        try {
            // The field names are internal to DialogFragment; if they are missing, the exception
            // is printed and show() goes on with the transaction regardless.
            Field dismissed = DialogFragment.class
                    .getDeclaredField("mDismissed");
            Field shown = DialogFragment.class
                    .getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }

        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Not put on the back stack: the dialog's window takes Back itself and dismiss()
            // removes it, so no stale entry is left. commitAllowingStateLoss lets show() run
            // after the host has saved its state, where commit() would throw.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Any IllegalStateException from the transaction is only logged, so show() returns
            // normally.
            Log.d("SyncDialogFragment","IllegalStateException Exception " + e);
        }
    }

    @Override
    public void dismiss() {
        // The flag is cleared both here and in onDismiss, so it resets whether the dialog is
        // closed from code or by the framework, such as by Back.
        super.dismiss();
        DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = false;
    }

    /**
     * Replaces any previous listener; passing null makes the buttons only close the dialog.
     */
    public void setUploadOffLineDataDialogListener(UploadOffLineDataDialogFragment.UploadOffLineDataDialogListener uploadOffLineDataDialogListener) {
        this.uploadOffLineDataDialogListener = uploadOffLineDataDialogListener;
    }

    /**
     * isAgree is true when the user tapped Agree and false when they tapped Later.
     */
    public interface UploadOffLineDataDialogListener {
        void onDismissDialog(boolean isAgree);
    }
}
