/*
 * Base AppCompatActivity with shared helpers for the soft keyboard, one tracked progress dialog,
 * white message dialogs, a connectivity check, a black status bar on API 21–22, and saving or
 * locating images in the media store. Each showDialogMessage overload builds a BaseWhiteDialog.
 * Some wire its confirm and dismiss actions through small callback classes to the static
 * on*Confirmed and on*Dismissed methods, which forward to the caller's DialogInterface.
 * showProgressDialog and hideProgressDialog share isShowProgress, so repeated shows display one
 * dialog until it is hidden.
 */
package com.torraro.retail.qandmev2.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.torraro.retail.base.BaseWhiteDialog;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.dialog.ProgressDialog;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.qandmev2.interfaces.DialogInterface;

import java.io.ByteArrayOutputStream;

@SuppressLint("Registered")
public class BaseQandMeActivity extends AppCompatActivity {

    public long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBlackStatusBarForBelowAPI23();
    }

    //region hideKeyboard
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    //endregion

    //region showKeyboard
    public void showKeyboard() {
        InputMethodManager mgr =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Shows the keyboard for the focused view; with no focused view it falls back to a toggle.
        View view = this.getCurrentFocus();
        if (view != null) {
            // Both branches use SHOW_FORCED, so the keyboard stays open until it is explicitly
            // hidden, for example by hideKeyboard.
            mgr.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
    //endregion

    public DataDBHelper getDBHelper() {
        return AppHelper.dbHelper;
    }

    //region Progress Bar
    boolean isShowProgress = false;
    ProgressDialog progressDialog;

    public void showProgressDialog(Boolean isCancelable) {
        try {
            // While a dialog is marked shown, further calls do nothing, so the first call's
            // isCancelable wins. Only hideProgressDialog resets the flag.
            if (!isShowProgress) {
                isShowProgress = true;
                progressDialog = new ProgressDialog();
                progressDialog.setCancelable(isCancelable);
                progressDialog.show(getSupportFragmentManager(), "PROGRESS_DIALOG");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        try {
            // Before any show, the dialog is null and nothing happens. After a hide, the old
            // dialog stays in the field, so a second hide dismisses it again.
            if (progressDialog != null) {
                progressDialog.dismiss();
                isShowProgress = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //endregion

    //region DIALOG
    public void showDialogMessage(final String message) {
        try {
            // By position, BaseWhiteDialog takes title, message and confirm label first, and the
            // fifth argument is the cancelable flag. These two overloads pass no callbacks and are
            // always cancelable.
            BaseWhiteDialog dialog = new BaseWhiteDialog(null, message, null, null, true, null, null);
            dialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showDialogMessage(final String title, final String message) {
        try {
            BaseWhiteDialog dialog = new BaseWhiteDialog(title, message, null, null, true, null, null);
            dialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showDialogMessage(final String message, DialogInterface dialogFragmentCallback) {
        try {
            // Both confirm and dismiss are reported to the caller's callback.
            BaseWhiteDialog dialog = new BaseWhiteDialog(null, message, null, null, true,
                    new MessageConfirmCallback(dialogFragmentCallback), new MessageDismissCallback(dialogFragmentCallback));
            dialog.show(getSupportFragmentManager(), "");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public void showDialogMessage(final String message, final boolean isCancelable,
                                  DialogInterface dialogFragmentCallback) {
        try {
            // Only confirm is reported. The dismiss slot is null, so the caller hears nothing when
            // the dialog closes another way.
            BaseWhiteDialog dialog = new BaseWhiteDialog(null, message, null, null, isCancelable,
                    new CancelableMessageConfirmCallback(dialogFragmentCallback), null);
            dialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showDialogMessage(final String title, final String message, final boolean isCancelable,
                                  final String confirmTitle, DialogInterface dialogFragmentCallback) {
        try {
            // confirmTitle labels the confirm button, and both confirm and dismiss are reported.
            BaseWhiteDialog dialog = new BaseWhiteDialog(title, message, confirmTitle, null, isCancelable,
                    new TitledMessageConfirmCallback(dialogFragmentCallback), new TitledMessageDismissCallback(dialogFragmentCallback));
            dialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // Bodies of the dialog callbacks (the *MessageConfirmCallback and *MessageDismissCallback
    // classes): confirm or dismiss goes to the caller's DialogInterface.
    static void onMessageConfirmed(DialogInterface dialogFragmentCallback, Dialog dialog) {
        // These methods call the callback directly, so the DialogInterface given to
        // showDialogMessage must be non-null.
        dialogFragmentCallback.onConfirm();
    }

    static void onMessageDismissed(DialogInterface dialogFragmentCallback, Dialog dialog) {
        dialogFragmentCallback.onDismiss();
    }

    static void onCancelableMessageConfirmed(DialogInterface dialogFragmentCallback, Dialog dialog) {
        dialogFragmentCallback.onConfirm();
    }

    static void onTitledMessageConfirmed(DialogInterface dialogFragmentCallback, Dialog dialog) {
        dialogFragmentCallback.onConfirm();
    }

    static void onTitledMessageDismissed(DialogInterface dialogFragmentCallback, Dialog dialog) {
        dialogFragmentCallback.onDismiss();
    }
    //endregion  DIALOG

    //region NETWORK
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network. getActiveNetworkInfo is read twice, and
        // both reads must report a connected network.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
    //endregion  NETWORK

    //region setStatusBarColor
    private void setBlackStatusBarForBelowAPI23() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }
    //endregion

    //region SAVE IMAGE TO STORAGE
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Writes the bitmap into the shared image store titled "Title" and returns its content
        // URI, or null when the insert fails.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    public String getRealPathFromURI(Uri uri) {
        // Stays "" when there is no resolver, no cursor, no row or no DATA column; getColumnIndex
        // gives -1 in the last case.
        String path = "";
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (cursor.moveToFirst() && idx >= 0) {
                        path = cursor.getString(idx);
                    }
                } finally {
                    // The finally block closes the cursor even when reading throws.
                    cursor.close();
                }
            }
        }
        return path;
    }
    //endregion
}
