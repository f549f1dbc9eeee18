/*
 * Compresses a list of image files and reports the outcome on the main thread. The constructor
 * reads a percentage from the img_scale_percent preference and turns it into a JPEG quality. When
 * run executes, on whatever thread the caller provides, it passes each existing path to
 * Util.getCompressed. It then posts either onComplete with the new paths or onError with the
 * exception that stopped it, through a Handler bound to the main looper.
 */
package com.torraro.retail.easyphotoupload.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener;
import com.torraro.retail.easyphotoupload.util.Util;
import com.torraro.retail.helpers.AppHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressTask implements Runnable {
    private Context mContext;

    private Handler mHandler;

    private List<String> originalPaths = new ArrayList<>();

    private List<String> result = new ArrayList<>();

    private IImageCompressTaskListener mIImageCompressTaskListener;

    /**
     * Default percentage; after initTask it holds 100 minus the percentage, which Util uses as
     * JPEG quality.
     */
    private int scale = 40;

    public ImageCompressTask(Context context, List<String> originalPaths, IImageCompressTaskListener mIImageCompressTaskListener) {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.originalPaths = originalPaths;

        initTask(context, mIImageCompressTaskListener);
    }

    private void initTask(Context context,
                          IImageCompressTaskListener mIImageCompressTaskListener) {
        // Example: a stored "30" gives quality 70, and no stored value keeps 40 and gives 60. A
        // non-numeric value makes parseInt throw NumberFormatException out of the constructor.
        if (!TextUtils.isEmpty(AppHelper.sp.getString("img_scale_percent", ""))) {
            scale = Integer.parseInt(AppHelper.sp.getString("img_scale_percent", ""));
        }
        scale = 100 - scale;
        mContext = context;

        this.mIImageCompressTaskListener = mIImageCompressTaskListener;
    }

    @Override
    public void run() {
        try {
            for (String path : originalPaths) {
                File file = new File(path);
                // Missing files are skipped without error, so the result list can be shorter than
                // originalPaths; its order follows the input order.
                if (!file.exists()) continue;

                File compressedImageFile = Util.getCompressed(mContext, scale, path);
                this.result.add(compressedImageFile.getAbsolutePath());
            }

            // Posting through the main-looper Handler means the listener runs on the UI thread no
            // matter which thread ran this task.
            mHandler.post(() -> {
                if (mIImageCompressTaskListener != null) {
                    mIImageCompressTaskListener.onComplete(result);
                }
            });
        } catch (IOException e) {
            // An exception on any file ends the loop, and paths compressed before it are not
            // reported to the listener.
            mHandler.post(() -> {
                if (mIImageCompressTaskListener != null) {
                    mIImageCompressTaskListener.onError(e);
                }
            });
        } catch (Exception e) {
            mHandler.post(() -> {
                if (mIImageCompressTaskListener != null) {
                    mIImageCompressTaskListener.onError(e);
                }
            });
        }
    }
}
