package com.torraro.retail.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import com.owner.torraro.R;

/**
 * Message dialogs. The forms that take only a message and a listener build the dialog and leave
 * showing it to the caller; the others show it at once.
 * A Handler passed in hears which button closed the dialog: a Message with arg1 = 0 for the first
 * (OK / Yes) button and arg1 = 1 for the second (No).
 */
public class DialogUtils {

    /** One OK button that closes the dialog. Not shown yet. */
    public static AlertDialog showAlertDialogOneButton(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.key_ok), (dialog, which) -> dialog.dismiss())
                .create();
    }

    /** One OK button; shown at once. */
    public static AlertDialog showAlertDialogOneButton(Context context, String message, boolean cancelable) {
        return showAlertDialogOneButton(context, message, null, cancelable);
    }

    /** One OK button that closes the dialog and tells the handler (arg1 = 0); shown at once. */
    public static AlertDialog showAlertDialogOneButton(Context context, String message, Handler handler, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(context.getString(R.string.key_ok), (d, which) -> {
                    d.dismiss();
                    notifyHandler(handler, 0);
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** One OK button running the listener. Not shown yet. */
    public static AlertDialog showAlertDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.key_ok), listener)
                .create();
    }

    /** One OK button that tells the handler (arg1 = 0); shown at once. */
    public static AlertDialog showAlertDialog(Context context, String message, Handler handler, boolean cancelable) {
        return showAlertDialogOneButton(context, message, handler, cancelable);
    }

    /** Yes / No buttons with their listeners; shown at once. */
    public static AlertDialog showAlertDialog(Context context, String message, DialogInterface.OnClickListener yesListener,
                                              DialogInterface.OnClickListener noListener, boolean cancelable) {
        return showAlertDialog(context, message, context.getString(R.string.key_yes), context.getString(R.string.key_no),
                yesListener, noListener, cancelable);
    }

    /** Two buttons with the given texts; the first runs the listener, the second closes. Shown at once. */
    public static AlertDialog showAlertDialog(Context context, String message, String yesText, String noText,
                                              DialogInterface.OnClickListener yesListener, boolean cancelable) {
        return showAlertDialog(context, message, yesText, noText, yesListener, (dialog, which) -> dialog.dismiss(), cancelable);
    }

    /** Two buttons with the given texts; the handler hears arg1 = 0 for the first, 1 for the second. Shown at once. */
    public static AlertDialog showAlertDialog(Context context, String message, String yesText, String noText,
                                              Handler handler, boolean cancelable) {
        return showAlertDialog(context, message, yesText, noText,
                (dialog, which) -> {
                    dialog.dismiss();
                    notifyHandler(handler, 0);
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    notifyHandler(handler, 1);
                }, cancelable);
    }

    /** Two buttons with the given texts and listeners; shown at once. */
    public static AlertDialog showAlertDialog(Context context, String message, String yesText, String noText,
                                              DialogInterface.OnClickListener yesListener,
                                              DialogInterface.OnClickListener noListener, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(yesText, yesListener)
                .setNegativeButton(noText, noListener)
                .create();
        dialog.show();
        return dialog;
    }

    private static void notifyHandler(Handler handler, int button) {
        if (handler == null) return;
        Message message = handler.obtainMessage();
        message.arg1 = button;
        handler.sendMessage(message);
    }
}
