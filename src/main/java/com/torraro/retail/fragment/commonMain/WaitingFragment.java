package com.torraro.retail.fragment.commonMain;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.owner.torraro.R;

/**
 * The spinner shown over a screen while a request runs. It is a framework DialogFragment, so
 * activities that are not AppCompat (the YouTube news screen) can show it too. It cannot be
 * cancelled by the user; the screen dismisses it when the request ends.
 */
public class WaitingFragment extends DialogFragment {

    public static WaitingFragment waitingFragment() {
        return new WaitingFragment();
    }

    public WaitingFragment() {
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waiting, container, false);
    }
}
