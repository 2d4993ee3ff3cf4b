/*
 * Shows a zoomable map image with a pin drawn onto it for the MapPinScreen handed over through the
 * application object. The title bar takes the screen's title and the app-wide style settings. The
 * map is loaded from cache or web, the pin position is scaled from reference coordinates to the
 * map bitmap's size, and the pin is merged into a new bitmap. The view then zooms to 1.8x around
 * the pin, or around the bitmap centre when the pin has no positive position.
 */
package com.ixberia.rgc.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.model.MapPinScreen;
import com.ixberia.rgc.android.synch.ExternalResources;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * This is used to show image screen with a mappin on top.
 */
public class MapPinScreenActivity extends ActionScreenActivity {
	
	/**
	 * Zoomable image view from the imagezoom library; set once in onCreate.
	 */
	ImageViewTouch mImageView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappinscreen);
		
		RGCApplication acc =
                (RGCApplication) getApplicationContext();
		final MapPinScreen mapPinScreen =
			(MapPinScreen) acc.getNextActivityData();
		MapPinScreen mps = null;
		// mps is set only when the data really is a MapPinScreen. Title and URL come from mps,
		// while pin coordinates come from mapPinScreen, the same object cast without a check.
		// Missing data closes the screen.
		if (acc.getNextActivityData() != null &&
                acc.getNextActivityData() instanceof MapPinScreen) {
                mps = (MapPinScreen) acc.getNextActivityData();
        }
		if (mps == null) {
			finish();
			return;
		}
		
		 Analyzer.getInstance().onActivityStart(this, mps);
		
        mImageView = (ImageViewTouch) findViewById(R.id.imageView1);
        
        
        //navbar
        TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
        navbarTitle.setText(mps.getTitle());
        // A resource id above 0 and a non-empty font asset path each restyle the title bar;
        // otherwise the layout defaults stay.
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0)
        {
        	navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }
        if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
        	Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
			navbarTitle.setTypeface(font);
        }
        
        if (RGCApplication.TEXT_SCREEN_BACKGROUND_RES > 0)
        {
	        RelativeLayout mpl = (RelativeLayout) findViewById(R.id.mappinlayout);
	        mpl.setBackgroundResource(RGCApplication.TEXT_SCREEN_BACKGROUND_RES);
        }
        
        Drawable mapDrw =
			ExternalResources.getInstance().drawableFromCacheOrWeb(mps.getUrl(), getApplication(), RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD);
        // Cast assumes the map drawable is a BitmapDrawable; its bitmap size drives the scaling
        // below.
        Bitmap map = ((BitmapDrawable)mapDrw).getBitmap();
        Bitmap pin = BitmapFactory.decodeResource(getResources(), R.drawable.pin);
		
        // pin coordinates are given relative to a 780x410 map
        float posX = map.getWidth()/780f * mapPinScreen.getPinX();
		float posY = map.getHeight()/410f * mapPinScreen.getPinY();
		
		// The pin bitmap is drawn 33 px left of and 38 px above the scaled point.
		Bitmap bitmap = BitmapHelper.mergeBitmaps(map, pin, posX-33, posY-38);
		
		mImageView.setImageBitmapReset(bitmap, 0, true);
		
		// A zero or negative coordinate, such as an unset pin, zooms on the bitmap centre instead.
		if (posX>0 && posY>0)
		{
			mImageView.zoomTo(1.8f, posX, posY, 1000f);
		}
		else
		{
			mImageView.zoomTo(1.8f, bitmap.getWidth()/2, bitmap.getHeight()/2, 1000f);
		}
		
	}
}
