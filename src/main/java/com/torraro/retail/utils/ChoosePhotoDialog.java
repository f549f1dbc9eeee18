/*
 * Offers a choice list shaped by the setters, then routes the picked item through start, which
 * opens either the camera screen or the gallery, with the result going back to the given activity
 * under its request code. The setters take effect only if they run before showDialog.
 */
package com.torraro.retail.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.owner.torraro.R;
import com.torraro.retail.activities.CameraTestActivity;
import com.torraro.retail.helpers.PreferenceHelper;

/**
 * Lets the user take photos with the in-app camera (request 555), which returns their paths as the
 * "selectedItems" list, at most limitPhoto of them, or, when the album is allowed, pick one from
 * the gallery (request 444), which returns its content Uri.
 */
public class ChoosePhotoDialog {

    private static final int REQUEST_ALBUM = 444;
    private static final int REQUEST_CAMERA = 555;

    private final Activity activity;
    /**
     * Kept as text and parsed only when the camera starts; a value that is not a whole number,
     * such as "abc", falls back to 5.
     */
    private String limitPhoto = "5";
    private boolean showAlbum = false;

    public ChoosePhotoDialog(Activity activity) {
        this.activity = activity;
    }

    public void setLimitPhoto(String limitPhoto) {
        this.limitPhoto = limitPhoto;
    }

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }

    public void showDialog() {
        String[] items = showAlbum
                ? new String[]{activity.getString(R.string.key_takePhoto), activity.getString(R.string.key_chooseFromLibrary)}
                : new String[]{activity.getString(R.string.key_takePhoto)};
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    // Index 0 is always the camera entry, and index 1 exists only when the album
                    // item was added, so any other index means the gallery.
                    start(which == 0 ? REQUEST_CAMERA : REQUEST_ALBUM);
                })
                .setNegativeButton(R.string.key_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void start(int requestCode) {
        if (requestCode == REQUEST_ALBUM) {
            AppUtils.openGallery(activity, REQUEST_ALBUM);
            return;
        }
        Intent intent = new Intent(activity, CameraTestActivity.class);
        int limit = 5;
        try {
            // On a parse failure, limit keeps its preset 5, so the camera screen always receives
            // an int extra.
            limit = Integer.parseInt(limitPhoto);
        } catch (NumberFormatException ignored) {
        }
        intent.putExtra("limitPhoto", limit);
        PreferenceHelper.getInstance(activity).setGotoOtherApp(true);
        // The taken photos come back through the activity's onActivityResult under code 555.
        activity.startActivityForResult(intent, requestCode);
    }
}
