package com.torraro.retail.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.owner.torraro.R;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Small helpers of the survey views: titled alerts, toasts, view lookup by tag, and the
 * deserialisation of a question passed as bytes.
 */
public class GeneralHelper {

    /** Titled message with an OK button that closes it; shown at once. */
    public static void showAlertDialog(Context context, String title, String message) {
        showAlertDialog(context, title, message, (dialog, which) -> dialog.dismiss());
    }

    /** Titled message with an OK button running the listener; shown at once. */
    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.key_ok), okListener)
                .show();
    }

    /** Titled question: the first listener is the No button, the second the Yes button. Shown at once. */
    public static void showConfirmAlertDialog(Context context, String title, String message,
                                              DialogInterface.OnClickListener noListener,
                                              DialogInterface.OnClickListener yesListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton(context.getString(R.string.key_no), noListener)
                .setPositiveButton(context.getString(R.string.key_yes), yesListener)
                .show();
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLogcat(String tag, String message) {
        Log.d(tag, message);
    }

    /** Every view under root (root included) whose tag equals the given tag, in layout order. */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> getViewsByTag(ViewGroup root, String tag) {
        List<T> views = new ArrayList<>();
        if (root == null) return views;
        if (tag.equals(root.getTag())) views.add((T) root);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(GeneralHelper.<T>getViewsByTag((ViewGroup) child, tag));
            } else if (tag.equals(child.getTag())) {
                views.add((T) child);
            }
        }
        return views;
    }

    /** True when some value appears more than once. */
    public static boolean hasDuplicate(List<?> values) {
        Set<Object> seen = new HashSet<>();
        for (Object value : values) {
            if (!seen.add(value)) return true;
        }
        return false;
    }

    /** Reads back an object written with Java serialisation; null if the bytes don't hold one. */
    public static Object bytes2Object(byte[] bytes) {
        if (bytes == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return AppUtils.getRealPathFromURI(context, uri);
    }
}
