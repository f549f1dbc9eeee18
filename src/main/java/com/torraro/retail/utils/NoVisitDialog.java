/*
 * Shows a non-cancelable dialog that asks for a reason, either one of four fixed rows or free
 * text, and passes the reason string to a NoVisitDialogClickListener. showDialog inflates and
 * binds the layout, which fills the view fields and wires the click handlers. Each row handler
 * records its index in chosenItem and moves the single checkmark to that row. Yes turns chosenItem
 * into text and reports it. No reports a skip. The listener must be set before either button is
 * tapped, because both handlers call it directly.
 */
package com.torraro.retail.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.owner.torraro.R;

public class NoVisitDialog {

    /**
     * Must be an Activity, because showDialog casts it to get the layout inflater.
     */
    private Context mContext;
    /**
     * Row index read by btnYesClick: 0 store closed, 1 owner busy, 2 store shutdown, 3 slow sales,
     * 4 free text.
     */
    private int chosenItem;
    /**
     * Null until showDialog runs, so both buttons do nothing before then.
     */
    private Dialog dialog;

    public void setNovisitClickListener(NoVisitDialogClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    private NoVisitDialogClickListener cancelClickListener;

    public NoVisitDialog(Context context) {
        this.mContext = context;
    }

    @SuppressLint("InflateParams")
    public void showDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        @SuppressLint("InflateParams") View dialogView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_no_visit, null);
        // Binding must come before any view field is used, including the default selection at the
        // end of this method.
        ButterKnife.bind(this, dialogView);
        alertBuilder.setView(dialogView);
        alertBuilder.setCancelable(false);

        // AlertDialog.Builder.setOnDismissListener exists only from API 17, hence the guard. The
        // listener does nothing on dismiss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertBuilder.setOnDismissListener(dialogInterface -> {
            });
        }

        dialog = alertBuilder.create();
        // Must run before show(), because a window feature cannot be requested once the dialog's
        // content has been installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        // Marks the first row by default, so the checkmark matches chosenItem 0 before any tap.
        ivStoreClosedClick();
    }

    @OnClick(R.id.ll_store_closed)
    void ivStoreClosedClick() {
        et_others.setEnabled(false);
        et_others.clearFocus();
        chosenItem = 0;
        // The reset must come before the chosen icon is set. Done the other way round, it would
        // erase the new checkmark too.
        resetItems();
        iv_store_closed.setBackground(mContext.getResources()
                .getDrawable(R.drawable.icon_checked_correct_single_thick));
    }

    @OnClick(R.id.ll_owner_busy)
    void ivOwnerBusyClick() {
        et_others.setEnabled(false);
        et_others.clearFocus();
        chosenItem = 1;
        resetItems();
        iv_owner_busy.setBackground(mContext.getResources()
                .getDrawable(R.drawable.icon_checked_correct_single_thick));
    }

    @OnClick(R.id.ll_store_shutdown)
    void ivStoreShutdown() {
        et_others.setEnabled(false);
        et_others.clearFocus();
        chosenItem = 2;
        resetItems();
        iv_store_shutdown.setBackground(mContext.getResources()
                .getDrawable(R.drawable.icon_checked_correct_single_thick));
    }

    @OnClick(R.id.ll_slow_sales)
    void ivSlowSalesClick() {
        et_others.setEnabled(false);
        et_others.clearFocus();
        chosenItem = 3;
        resetItems();
        iv_slow_sales.setBackground(mContext.getResources()
                .getDrawable(R.drawable.icon_checked_correct_single_thick));
    }

    @OnClick(R.id.ll_others)
    void ivOthersClick() {
        chosenItem = 4;
        resetItems();
        iv_others.setBackground(mContext.getResources()
                .getDrawable(R.drawable.icon_checked_correct_single_thick));
        // Only the free-text row enables and focuses the edit field. The other rows disable it but
        // keep any text already typed.
        et_others.setEnabled(true);
        et_others.requestFocus();
    }

    //Clear choosen of old items
    private void resetItems() {
        iv_store_closed.setBackground(mContext.getResources()
                .getDrawable(R.drawable.icon_unchecked_correct_single_thick));
        iv_slow_sales.setBackground(mContext.getResources()
                .getDrawable(R.drawable.icon_unchecked_correct_single_thick));

        iv_others.setBackground(mContext.getResources()
                .getDrawable(R.drawable.icon_unchecked_correct_single_thick));
        iv_store_shutdown.setBackground(mContext.getResources()
                .getDrawable(R.drawable.icon_unchecked_correct_single_thick));
        iv_owner_busy.setBackground(mContext.getResources()
                .getDrawable(R.drawable.icon_unchecked_correct_single_thick));
    }

    @OnClick(R.id.btn_yes)
    void btnYesClick() {
        try {
            String selectedOption = "";
            if (chosenItem == 4) {
                selectedOption = et_others.getText().toString();
                // Empty free text shows a toast and leaves the dialog open. Text of spaces alone
                // passes, since length counts spaces.
                if (selectedOption.length() == 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.key_input_info_prompt), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (chosenItem == 0) {
                // Fixed rows report their visible label text, so the reported string follows the
                // layout's text.
                selectedOption = tv_store_closed.getText().toString();
            } else if (chosenItem == 1) {
                selectedOption = tv_owner_busy.getText().toString();
            } else if (chosenItem == 2) {
                selectedOption = tv_store_shutdown.getText().toString();
            } else if (chosenItem == 3) {
                selectedOption = tv_slow_sales.getText().toString();
            }

            // The listener fires only while the dialog is showing, so a late second tap reports
            // nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                cancelClickListener.onYesNoVisitClickListener(selectedOption);
            }
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.btn_no)
    void btnNoClick() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            cancelClickListener.onSkipNoVisitClickListener();
        }
    }

    /**
     * These fields are package-private and non-final because the generated binding assigns them
     * directly.
     */
    @BindView(R.id.et_others)
    EditText et_others;
    @BindView(R.id.tv_store_closed)
    TextView tv_store_closed;
    @BindView(R.id.tv_owner_busy)
    TextView tv_owner_busy;
    @BindView(R.id.tv_store_shutdown)
    TextView tv_store_shutdown;
    @BindView(R.id.tv_slow_sales)
    TextView tv_slow_sales;
    @BindView(R.id.btn_yes)
    TextView btn_yes;
    @BindView(R.id.iv_store_closed)
    ImageView iv_store_closed;
    @BindView(R.id.iv_owner_busy)
    ImageView iv_owner_busy;
    @BindView(R.id.iv_store_shutdown)
    ImageView iv_store_shutdown;
    @BindView(R.id.iv_slow_sales)
    ImageView iv_slow_sales;
    @BindView(R.id.iv_others)
    ImageView iv_others;

}
