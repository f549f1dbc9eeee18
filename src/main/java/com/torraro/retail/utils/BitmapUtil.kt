/*
 * Turns bitmaps and photos into JPEG files in app storage. saveBitmapToFile writes a bitmap
 * synchronously and returns its timestamped path. compressPhoto loads a photo through Glide, can
 * centre-crop it with squareBitmap, scales it with resize and saves it with writeBitmap, then
 * passes the output path to a callback. deleteFile lets callers remove those files afterwards.
 */
package com.torraro.retail.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import org.jetbrains.anko.runOnUiThread
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

open class BitmapUtil {
    companion object {
        /**
         * The name is only precise to the second, so a second save within the same second replaces
         * the earlier file. A write failure is only printed, and the path is still returned.
         */
        fun saveBitmapToFile(bitmap: Bitmap, context: Context): String {
            val fileDir = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "Signature"
            )

            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val fileName = "signature_$timeStamp.jpg"
            val file = File(fileDir, fileName)
            if (file.exists()) {
                file.delete()
            }
            try {
                FileOutputStream(file).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return file.absolutePath
        }

        /**
         * Loads the photo, optionally centre-crops it to a square, fits it within 1080x1080 and
         * writes it as JPEG quality 90. The callback gets the new file's path; after a load or
         * write failure that file does not exist, so the caller's upload fails.
         */
        fun compressPhoto(
            photoPath: String,
            context: Context,
            isSquare: Boolean = false,
            callBack: (String) -> Unit
        ) {
            // The path is fixed before loading so that the success and failure callbacks report
            // the same path.
            val photoOutputFile = File(
                AppUtils.getAlbumDir(),  "temp_photo_${System.currentTimeMillis()} .jpeg"
            )
            // Glide's into() must be called on the main thread, so the request is started there.
            context.runOnUiThread {
                Glide.with(context)
                    .asBitmap()
                    .load(photoPath)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(_bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                            var bitmap = _bitmap
                            // After a square crop, resize always yields exactly 1080x1080, because
                            // both aspect ratios are then 1.
                            if(isSquare) {
                                bitmap = squareBitmap(bitmap)
                            }
                            bitmap = resize(bitmap, 1080, 1080)
                            if (bitmap != null) {
                                try {
                                    // writeBitmap throws on failure. Deleting the partial file
                                    // leaves nothing at the reported path, rather than a broken
                                    // image.
                                    writeBitmap(photoOutputFile, bitmap, Bitmap.CompressFormat.JPEG, 90)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    photoOutputFile.delete()
                                }
                                callBack(photoOutputFile.path)
                            } else {
                                callBack(photoPath)
                            }
                        }

                        // Callers upload the returned file and then delete it, so a failure
                        // returns the missing temp path, never the caller's own photo.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            callBack(photoOutputFile.path)
                        }
                    })
            }
        }

         /**
          * Overwrites f. Exceptions reach the caller, and use closes the stream either way.
          */
         private fun writeBitmap(f: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
            FileOutputStream(f).use { fos ->
                bitmap.compress(format, quality, fos)
                fos.flush()
            }
        }

        /**
         * A missing file is a no-op, and errors are only printed.
         */
        fun deleteFile(filePath: String) {
            try {
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

         // Scales the bitmap to fit within the required bounds, keeping its aspect ratio
         private fun resize(inputBitmap: Bitmap, requireWidth: Int, requireHeight: Int): Bitmap {

            // The bitmap is returned unchanged when either bound is not positive.
            var outBitmap = inputBitmap

            if (requireHeight > 0 && requireWidth > 0) {

                val rawRate = inputBitmap.width / inputBitmap.height.toFloat()

                val requireRate = requireWidth / requireHeight.toFloat()

                var finalWidth = requireWidth

                var finalHeight = requireHeight

                // A 4000x3000 photo fitted into 1080x1080 gives rawRate 1.333 and requireRate 1.0,
                // so the else branch sets height to 1080 / 1.333 = 810, giving 1080x810. A
                // 3000x4000 photo takes this branch instead and ends as 810x1080. Smaller images
                // are enlarged the same way.
                if (requireRate > rawRate) {

                    finalWidth = (requireHeight.toFloat() * rawRate).toInt()

                } else {

                    finalHeight = (requireWidth.toFloat() / rawRate).toInt()

                }

                outBitmap = Bitmap.createScaledBitmap(inputBitmap, finalWidth, finalHeight, true)

            }

            return outBitmap

        }
         /**
          * Crops the centred square whose side is the shorter edge. For 4000x3000 the x offset is
          * 2000 - 1500 = 500, giving a 3000x3000 crop. Portrait images are offset vertically in
          * the same way.
          */
         private fun squareBitmap(inputBitmap: Bitmap): Bitmap {
             return if (inputBitmap.width >= inputBitmap.height){
                 Bitmap.createBitmap(inputBitmap,inputBitmap.width/2-inputBitmap.height/2,0,inputBitmap.height,inputBitmap.height)
             }else{
                 Bitmap.createBitmap(inputBitmap,0,inputBitmap.height/2-inputBitmap.width/2,inputBitmap.width,inputBitmap.width)
             }
        }
    }
}
