/*
 * Shows one image from a shared list of image URLs and steps to the neighbouring image on a
 * horizontal fling. onCreate takes the list from the application's next-activity data, the index
 * from the "position" extra and a slide animation from the "direction" extra. It then loads the
 * image either as a screen-sized bitmap from cache or a bundled resource, or as a drawable fetched
 * with the web service credentials. A fling starts a new launch of this same activity with the
 * next or previous index and a direction, so each image is shown by its own launch of this screen.
 */
package com.ixberia.rgc.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.List;

public class ImageScreenActivity extends ActionScreenActivity implements View.OnClickListener {
	
	/**
	 * Handed over through the application object rather than the intent, so every launch reads the
	 * same list; position indexes into it.
	 */
	private List<String> imageUrls;
	private GestureDetector gestureDetector;

	/**
	 * Fling thresholds: distances in pixels and velocity in pixels per second, as GestureDetector
	 * reports them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
    /**
     * Index of the shown image; onFling changes it in place while building the next launch.
     */
    private int position;
    
    /**
     * Hidden as soon as a fling passes the vertical check.
     */
    public View share;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagescreen);

		RGCApplication acc = (RGCApplication) getApplicationContext();
		// Unchecked cast; a null or empty list leads to the error toast below.
		imageUrls = (List<String>)acc.getNextActivityData();
		// Defaults to 0 when the extra is absent, so a launch without it shows the first image.
		position = getIntent().getIntExtra("position", 0);
		
		String direction = getIntent().getStringExtra("direction");
		
		// "left" comes from a right-to-left swipe, so the new image slides in from the right; any
		// other value, or none, shows no animation.
		if (direction != null && direction.equals("left")){
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if (direction != null && direction.equals("right")){
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			overridePendingTransition(0,0);
		}	

		Analyzer.getInstance().onActivityStart(this, (String) null);
		
		share = findViewById(R.id.shareButton);
		
		ImageView imageView = (ImageView) this.findViewById(R.id.imageView);
		
		// check for image
		ExternalResources ex = ExternalResources.getInstance();
		
		
		if (imageUrls != null && !imageUrls.isEmpty()){
			
			Pair<Integer, Integer> screenDim = SystemHelper.getScreenDimensions(this);
			
			String imageUrl = imageUrls.get(position);
			// A URL known to the cache or mapped to a bundled resource id above 0 is decoded as a
			// bitmap sampled to the screen size; anything else is fetched as a drawable from cache
			// or web.
			if (ExternalResources.getInstance().existsInCache(imageUrl)
					|| ExternalResources.getInstance().getResourceForUrl(
							imageUrl) > 0) {
				Bitmap bitmap = BitmapHelper.decodeSampleBitmapFromCacheOrResource(
						getResources(), imageUrl,
						screenDim.first, screenDim.second);

				imageView.setImageBitmap(bitmap);
			}
			else {
				Drawable drawable = ex.drawableFromCacheOrWeb(imageUrls.get(position), getApplication(),
						RGCApplication.WEBSERVICE_USERNAME,
						RGCApplication.WEBSERVICE_PASSWORD);
				imageView.setImageDrawable(drawable);
			}
		} else {
			Toast.makeText(this, R.string.errorLoadingData, Toast.LENGTH_SHORT).show();
			// Leaves the screen right after the message, since there is nothing to show.
			onBackPressed();
		}

		// Gesture detection
        gestureDetector = new GestureDetector(new MyGestureDetector());
        
        // Passes every touch on the image to the detector so flings reach MyGestureDetector.
        gestureListener = new View.OnTouchListener() 
        {
    		public boolean onTouch(View v, MotionEvent event)
            {
    			return gestureDetector.onTouchEvent(event);
            }
        };
        
        // A click listener, even an empty one, makes the view clickable, so it keeps getting the
        // move and up events of a gesture.
        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(gestureListener);
	}
	@Override
	public void onClick(View v) {
	}
	
	

	View.OnTouchListener gestureListener;

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	
            try {
                // A drag more than 250 px off the horizontal counts as vertical and is ignored.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                
                
                
                share.setVisibility(View.GONE);
		        
                
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	Intent intent = new Intent(ImageScreenActivity.this, ImageScreenActivity.class);
                	// On the last image the same index is re-sent without a direction, so the
                	// screen reloads with no slide.
                	if (position != imageUrls.size()-1){
                		intent.putExtra("direction", "left");	
                	}
                	
                	if (position==imageUrls.size()-1){
                		intent.putExtra("position", position);
                	}
                	else{
                		intent.putExtra("position", ++position);
                	}
                	
                	
                	// With CLEAR_TOP and this activity on top in standard launch mode, the running
                	// instance is finished and a new one created, so swipes do not stack up
                	// screens.
                	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
                    
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Intent intent = new Intent(ImageScreenActivity.this, ImageScreenActivity.class);
					// Mirror of the forward case: at index 0 the same image reloads with no
					// animation.
					if (position != 0){
						intent.putExtra("direction", "right");
					}
					
					if (position == 0){
                		intent.putExtra("position", position);
                	}
                	else{
				  	    intent.putExtra("position", --position);
                	}     	
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} catch (Exception e) {
				// Any failure while handling the fling is only logged, and the fling is reported
				// as not consumed.
				Log.e("RGC SWIPE", "Something went wrong: ", e);
			}
            
            return false;
        }

    }
	

    
}
