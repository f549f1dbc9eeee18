/*
 * Downscales, rotates and JPEG-encodes one image into an ImageCompressor folder under the app's
 * external pictures directory, or under its cache directory when that is unavailable.
 * decodeImageFromFiles first picks a power-of-two sample size so the decoded bitmap stays near 800
 * by 1024. getCompressed then applies the EXIF rotation and ImageHelper resizing before writing a
 * timestamped copy. If the image can't be decoded, the original file is returned untouched.
 */
package com.torraro.retail.easyphotoupload.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import com.torraro.retail.utils.ImageHelper;
import com.torraro.retail.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {
    /**
     * Timestamps have one-second resolution: two images with the same file name compressed within
     * the same second map to the same output path, and the later write replaces the earlier file.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    public static File getCompressed(Context context, int scale, String imagePath) throws IOException {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }
        File file;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = new File(imagePath);

        //create folder
        String path = (dir == null ? context.getCacheDir() : dir).getAbsolutePath() + "/" +
                "ImageCompressor";
        File folder = new File(path);
        if (!folder.exists())
            folder.mkdirs();


        Bitmap bmp = decodeImageFromFiles(imagePath, 800, 1024);
        if (bmp != null) {
            int REQUIRED_SIZE = 1024;
            ExifInterface ei = new ExifInterface(imagePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // An EXIF ROTATE_270 tag is passed as -90 degrees, the same turn as 270; a missing or
            // unlisted orientation falls through to 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bmp = ImageHelper.getResizedAndRotateBitmap(bmp, REQUIRED_SIZE, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bmp = ImageHelper.getResizedAndRotateBitmap(bmp, REQUIRED_SIZE, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bmp = ImageHelper.getResizedAndRotateBitmap(bmp, REQUIRED_SIZE, -90);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    bmp = ImageHelper.getResizedAndRotateBitmap(bmp, REQUIRED_SIZE, 0);
                    break;
            }

            Date date = Calendar.getInstance().getTime();
            String timeStamp = SDF.format(date);
            file = new File(folder, timeStamp + "_" + imageFile.getName());

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Here scale is a JPEG quality from 0 to 100, not a size percentage; the whole encoded
            // image is buffered in memory and then written in one call.
            bmp.compress(Bitmap.CompressFormat.JPEG, scale, bos);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            bos.close();
            bmp.recycle();
        } else {
            // Undecodable input is returned as-is, so the caller gets a path back for every
            // existing file even when nothing was compressed.
            file = imageFile;
        }

        return file;
    }

    private static Bitmap decodeImageFromFiles(String path, int width, int height) {
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // This first pass reads only the image dimensions into bfo and allocates no pixel memory.
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bfo);

        int i = 1;
        // The sample size doubles while both sides, divided by the sample size and by 3, stay at
        // or above the target (integer division). Example: a 6000x4500 image starts at 1
        // (2000>=800 and 1500>=1024), moves to 2 (1000>=800 but 750<1024) and stops, giving 2.
        while (bfo.outWidth / i / 3 >= width && bfo.outHeight / i / 3 >= height) {
            i *= 2;
        }
        Log.d("Sang", "decodeImageFromFiles: " + i);
        // Decode bitmap with inSampleSize set
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // The decoder shrinks each side by this power-of-two factor, so 2 turns 6000x4500 into
        // roughly 3000x2250.
        decodeOptions.inSampleSize = i;

        return BitmapFactory.decodeFile(path, decodeOptions);
    }
}
