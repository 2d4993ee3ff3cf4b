package com.ixberia.rgc.android.helpers;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.synch.ExternalResources;

/**
 * Loads, samples, scales and merges bitmaps of the content (cached web images and local://
 * drawables).
 */
public class BitmapHelper {

	/**
	 * The image of a URL at its size, from the cache, the drawables or the web; null if there is
	 * none.
	 */
	public static Bitmap loadBitmap(String url, Application application) {
		Drawable d = ExternalResources.getInstance().drawableFromCacheOrWeb(url, application,
				RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD);
		return (d instanceof BitmapDrawable) ? ((BitmapDrawable) d).getBitmap() : null;
	}

	public static Bitmap loadIcon(String url, Application application) {
		return loadBitmap(url, application);
	}

	/**
	 * The drawable's bitmap scaled to the width of the screen, its proportions kept.
	 */
	public static Bitmap stretchToScreenWidth(Drawable drawable, Context context) {
		Bitmap b = ((BitmapDrawable) drawable).getBitmap();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		return Bitmap.createScaledBitmap(b, width, Math.max(1, b.getHeight() * width / b.getWidth()), true);
	}

	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The image of a local:// or cached URL, sampled down to about the size asked for; a height
	 * of -1 scales it to the width, its proportions kept. Null if the URL has no image here.
	 */
	public static Bitmap decodeSampleBitmapFromCacheOrResource(Resources res, String url, int reqWidth, int reqHeight) {
		ExternalResources er = ExternalResources.getInstance();
		int resId = er.getResourceForUrl(url);
		if (resId > 0)
			return decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
		if (!er.existsInCache(url))
			return null;
		String path = er.getCacheFile(url).getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return fitWidth(BitmapFactory.decodeFile(path, options), reqWidth, reqHeight);
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return fitWidth(BitmapFactory.decodeResource(res, resId, options), reqWidth, reqHeight);
	}

	/**
	 * The largest power of two that keeps the image at least as large as asked for.
	 */
	private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth
				&& (reqHeight < 0 || options.outHeight / (sample * 2) >= reqHeight))
			sample *= 2;
		return sample;
	}

	private static Bitmap fitWidth(Bitmap b, int reqWidth, int reqHeight) {
		if (b == null || reqHeight >= 0)
			return b;
		return Bitmap.createScaledBitmap(b, reqWidth, Math.max(1, b.getHeight() * reqWidth / b.getWidth()), true);
	}

	/**
	 * A copy of bottom with top drawn on it at the given offset.
	 */
	public static Bitmap mergeBitmaps(Bitmap bottom, Bitmap top, float left, float topOffset) {
		Bitmap merged = bottom.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(merged).drawBitmap(top, left, topOffset, null);
		return merged;
	}

	/**
	 * The middle square of the bitmap, scaled to size × size.
	 */
	public static Bitmap scaleBitmapSquare(Bitmap bitmap, int size) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}
}
