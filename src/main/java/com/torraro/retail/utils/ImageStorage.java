/*
 * Turns an image file name into a File under AppUtils.storagePath and reports whether that file
 * exists or what its absolute path is. checkifImageExists and localImagePath both go through
 * getImage.
 */
package com.torraro.retail.utils;

import android.os.Environment;

import java.io.File;

public class ImageStorage {
    public static File getImage(String imagename) {

        File mediaImage = null;
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root);
            // Null means the external storage root is missing. The returned path is built from
            // AppUtils.storagePath, not from this root.
            if (!myDir.exists())
                return null;
            mediaImage = new File(AppUtils.storagePath + "/" + imagename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaImage;
    }

    public static boolean checkifImageExists(String imagename) {
        File file = ImageStorage.getImage(imagename);

        if (file != null && file.exists()) {
            return true;
        } else
            return false;

    }

    public static String localImagePath(String imagename) {
        File file = ImageStorage.getImage(imagename);
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        // An empty string, not null, means no file.
        return "";
    }
}
