package com.ixberia.rgc.android.helpers;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

// SKELETON
public class BitmapHelper {

	public static Bitmap loadIcon(String url, Application application) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Bitmap loadBitmap(String url, Application application) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Bitmap stretchToScreenWidth(Drawable drawable, Context context) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static int dpToPx(int dp, Context context) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Bitmap decodeSampleBitmapFromCacheOrResource(Resources res, String url, int reqWidth, int reqHeight) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Bitmap mergeBitmaps(Bitmap bottom, Bitmap top, float left, float topOffset) {
		throw new UnsupportedOperationException("skeleton");
	}

	public static Bitmap scaleBitmapSquare(Bitmap bitmap, int size) {
		throw new UnsupportedOperationException("skeleton");
	}
}
