package com.torraro.retail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * Static helpers that scale and rotate bitmaps with a Matrix, and that save a bitmap to the media
 * store.
 */
public class ImageHelper {
	/*
	 * Rotate image
	 */
	public static Bitmap rotateImage(Bitmap image, int dec) {

		Matrix matrix = new Matrix();

		// Positive degrees turn clockwise. For angles that are not multiples of 90 the result
		// grows to hold the rotated bounds.
		matrix.postRotate(dec);

		// If creation throws an Exception, a blank ARGB_8888 bitmap of the source size is returned
		// instead. An OutOfMemoryError is not an Exception, so it is not caught here.
		try {
			/*
			 * Source Bitmap original, int x, int y, int width, int height,
			 * Matrix m, boolean filter
			 */
			return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix,
					true);

		} catch (Exception e) {
			System.gc();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;//important
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = calculateInSampleSize(options, image.getWidth(),
					image.getHeight());
			options.inJustDecodeBounds = false;

			e.printStackTrace();

			return Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		}

	}

	/**
	 * Returns the largest power of two that keeps half the size at or above the requested size. It
	 * returns 1 when the image already fits. Example: 4000x3000 with a request of 1000x750 gives
	 * 4, since 2000/4=500 stops the loop at the next doubling.
	 */
	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * The height follows the width to keep the aspect ratio. Example: 1200x800 to 600 gives
	 * 600x400 and a scale of 0.5 on both axes. A source width of 0 throws ArithmeticException.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Integer math truncates, so the height scale can differ slightly from the width scale.
		// height*newWidth must stay within int range.
		int newHeight = (height * newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		float scaleWidth = ((float) newWidth) / width;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}

	/**
	 * Same scaling as getResizedBitmap, then a rotation. Scaling is applied first, so the rotation
	 * works on the scaled size.
	 */
	public static Bitmap getResizedAndRotateBitmap(Bitmap bm, int newWidth, int dec){
		int width = bm.getWidth();
		int height = bm.getHeight();
		int newHeight = (height * newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		float scaleWidth = ((float) newWidth) / width;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);
		//ROTATE the bitmap
		matrix.postRotate(dec);
		Log.d("Nova", "height "+height+" - width "+width+" newHeight: "+newHeight);
		// "RECREATE" THE NEW BITMAP
		try {
			return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		} catch (OutOfMemoryError e) {
			System.gc();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;//important
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = calculateInSampleSize(options, bm.getWidth(),
					bm.getHeight());
			options.inJustDecodeBounds = false;

			e.printStackTrace();

			return Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			System.gc();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;//important
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = calculateInSampleSize(options, bm.getWidth(),
					bm.getHeight());
			options.inJustDecodeBounds = false;

			e.printStackTrace();

			return Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * Scale factors are clamped to the range [scale, 1], so this never enlarges. A scale of 1 or
	 * more is replaced by 0.9. Example: 2000x1000 to 800 with scale 0.5 gives 0.4 on each axis,
	 * which is raised to 0.5.
	 */
	public static Bitmap getResizedAndRotateBitmap(Bitmap bm, int newWidth, int dec, float scale){
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		int newHeight = (height * newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		if(scale >= 1)
			scale = 0.9f;
		if(scaleWidth > 1 || scaleWidth < scale)
			scaleWidth = scale;
		if(scaleHeight > 1 || scaleHeight < scale)
			scaleHeight = scale;
		Log.e("Nova", "scaleWidth "+scaleWidth + " scaleHeight: "+ scaleHeight+"  scale: "+scale);
		matrix.postScale(scaleWidth, scaleHeight);
		//ROTATE the bitmap
		matrix.postRotate(dec);
		Log.d("Nova", "height "+height+" - width "+width+" newHeight: "+newHeight);
		// "RECREATE" THE NEW BITMAP
		try {
			Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
			// The source is recycled only on success and only when a new bitmap was created. After
			// a successful return the caller must use only the returned bitmap. On failure bm stays usable.
			if (bitmap != bm)
				bm.recycle();
			return bitmap;
		} catch (OutOfMemoryError e) {
			System.gc();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;//important
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = calculateInSampleSize(options, bm.getWidth(),
					bm.getHeight());
			options.inJustDecodeBounds = false;

			e.printStackTrace();

			return Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			System.gc();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;//important
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = calculateInSampleSize(options, bm.getWidth(),
					bm.getHeight());
			options.inJustDecodeBounds = false;

			e.printStackTrace();

			return Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * Inserts the bitmap into MediaStore images with the title "Title". insertImage returns null
	 * when the insert fails.
	 */
	public static Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
				inImage, "Title", null);
		return path == null ? null : Uri.parse(path);
	}

}
