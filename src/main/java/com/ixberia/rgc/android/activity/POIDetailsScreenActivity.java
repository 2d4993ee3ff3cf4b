/*
 * Shows the details of one point of interest handed over through the application object: title
 * bar, thumbnail, distance from the last known location, optional logo, an HTML description in a
 * WebView, and a list of action rows. The rows come from the POI's amend menu, with "show on map"
 * and "route to here" entries appended when the POI has coordinates. Each row gets a
 * POIActionClickListener that opens a geo URI, a navigation URI, or passes the item's target
 * screen to doAction. Actions whose labels need registration are sent to the "NOREG" content
 * screen when the application's status is false.
 */
package com.ixberia.rgc.android.activity;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.List;
import java.util.Map;

public class POIDetailsScreenActivity extends ActionScreenActivity  {

	
    /**
     * Set once in onCreate and read by every row listener.
     */
    private POIScreen.Poi poi;
    private RGCApplication acc;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_screen_details);


		acc = (RGCApplication) getApplicationContext();
		// Unchecked cast of the data left by the previous screen.
		poi = (POIScreen.Poi)acc.getNextActivityData();
		
		TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
        navbarTitle.setText(poi.getTitle());
        Analyzer.getInstance().onActivityStart(this, poi.getTitle());
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0)
        {
        	navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }
        if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
        	Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
			navbarTitle.setTypeface(font);
        }
        
        ImageView thumb = (ImageView) findViewById(R.id.thumb);
        
        // A missing or failing thumbnail is only logged, so the rest of the screen still builds.
        try
        {
	        thumb.setImageBitmap(BitmapHelper.loadIcon(poi.getThumb(), (Application)getApplicationContext()));
        }
        catch (Exception e) 
        {
        	Log.w("RGC POIDetailsScreenActivity", "No Thumb found for POI-Screen:",e);
        }
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(poi.getTitle());
        
        // Without a known location the distance field keeps its layout value.
        if (RGCApplication.MY_LOCATION != null)
        {	
	        TextView distance = (TextView) findViewById(R.id.distance);
	        distance.setText(GeneralHelper.getDistanceToPlaceInKm(RGCApplication.MY_LOCATION, poi.getLat(), poi.getLon()));
        }
	
        if (poi.getLogo() != null){
        	ImageView image = (ImageView) findViewById(R.id.image);
        	// The logo is read from cache only, with no web fetch; the image view is shown only
        	// when it is found.
        	Drawable d = ExternalResources.getInstance().drawableFromCache(poi.getLogo(), getApplication());
        	if (d != null){
        		image.setImageBitmap(BitmapHelper.stretchToScreenWidth(d, this));
        		image.setVisibility(View.VISIBLE);
        	}
        }
        
        WebView description = (WebView) findViewById(R.id.description);
        if (RGCApplication.WEB_VIEW_CLIENT != null)
        {
	        description.setWebViewClient(RGCApplication.WEB_VIEW_CLIENT);
        }
        String textString;
        if (poi.getDescription() != null){
        	textString = GeneralHelper.escapeTextForAndroid(poi.getDescription());
        }else{
        	textString = "";
        }
        
        // The base URL lets the HTML refer to bundled drawables by file name.
        description.loadDataWithBaseURL("file:///android_res/drawable/",
        		textString, 
				"text/html", "UTF-8", "");
        
        
        // Without an amend menu a fresh MenuScreen stands in, so only the two map actions can
        // appear.
        MenuScreen menu = poi.getAmendMenu();
		if (menu == null) {
			menu = new MenuScreen();
		}
		
		if (menu != null) {
			List<MenuItem> items = menu.getMenuItems();
			
			// Add showOnMap and showRoute option
			int size = items.size();
			String routeString = getString(R.string.routeToHere);
			// Coordinates count as set when either value is above 0; a POI at 0,0 or with both
			// values negative gets no map actions.
			boolean latLonSet = (poi.getLat() > 0 || poi.getLon() > 0);
			// items is the POI's own list, so the pair is appended only when the last label is not
			// already the route label; with fewer than two items it is always appended.
			if (latLonSet && (size < 2 || menu.getMenuItems()
					.get(size - 1).getLabel()
					.compareTo(routeString) != 0)) {
				MenuItem map = new MenuItem();
				map.setLabel(getString(R.string.showOnMap));
				map.setImg("local://" + R.drawable.buttonmap);
				MenuItem route = new MenuItem();
				route.setLabel(routeString);
				route.setImg("local://" + R.drawable.route);
				items.add(map);
				items.add(route);
			}
        	
        
        	ViewGroup outer = (ViewGroup) findViewById(R.id.actionContainer);
        	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	// Each row is 48 dp high, converted to pixels for this screen.
        	int height = BitmapHelper.dpToPx(48, this);
		
			for (MenuItem item: items) {
				RelativeLayout row = (RelativeLayout)vi.inflate(R.layout.poi_details_list_item, null);
				
				TextView tv = (TextView) row.findViewById(R.id.text);
				tv.setText(item.getLabel());
				tv.setHeight(height);
				
				ImageView iv = (ImageView) row.findViewById(R.id.image);
				
				try
				{
					if (item.getImg() != null)
					{
						// A failing icon load is logged and the row stays without an icon.
						iv.setImageDrawable(ExternalResources.getInstance().drawableFromCacheOrWeb(item.getImg(), getApplication(), RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD));
					}
				}
				catch (Exception e)
				{
					Log.e(getClass().getSimpleName(), "",e );
				}
				
				tv.setGravity(Gravity.CENTER_VERTICAL);

				outer.addView(row);
				
				row.setOnClickListener(new POIActionClickListener(item));
				
			}
		}
        
                
	}
	
	/**
	 * Decides what a tapped row does, by matching its label against the two built-in action
	 * labels.
	 */
	private class POIActionClickListener implements View.OnClickListener {

		private MenuItem item;
		private String map, route;

		public POIActionClickListener(MenuItem item) {
			this.item = item;
			// Labels are resolved from the same strings used when the actions were appended in
			// onCreate, so the comparisons below match.
			map = getString(R.string.showOnMap);
			route = getString(R.string.routeToHere);
		}

		@Override
		public void onClick(View v) {
			
			
			Map <String, Object> props = poi.getProperties();
			
			// The registration gate applies only when the POI has a STATUS property. Labels
			// containing "vents" or "iamonds" need registration, and only a status of false, not
			// null, redirects to the NOREG screen when that content exists.
			if (props != null && props.get("STATUS") != null)
			{
				boolean needsRegistration = false;
				
				if (item.getLabel().contains("vents") || item.getLabel().contains("iamonds"))
				{
					needsRegistration = true;
				}
					
				RGCApplication app = (RGCApplication)getApplication();
				Boolean status = app.getStatus();
				
				if (needsRegistration)
				{
					if (status != null && !status)
					{
						Content c = app.getAppContents().get("NOREG");
						if (c != null)
						{
							doAction(c.getScreen());
							return;
						}
					}
				}
			}
			
			// Matching is by label text, so any item whose label equals a built-in action gets
			// that action.
			if (item.getLabel().compareTo(map) == 0) {

				// Example: lat 1.5, lon 2.5 gives "geo:1.5,2.5?q=1.5,2.5&z=11".
				String uri = "geo:" + poi.getLat() + "," + poi.getLon()
						+ "?q=" + poi.getLat() + "," + poi.getLon() + "&z=11";
				Log.i("RGC MAP", "String: " + uri);
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
						.parse(uri)));
			} else if (item.getLabel().compareTo(route) == 0) {

				// Opens navigation through the google.navigation scheme. Without an installed app
				// that handles it, the tap does nothing.
				String uri = "google.navigation:q=" + poi.getLat() + ","
						+ poi.getLon();
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri
						.parse(uri));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					Log.w("RGC ROUTE", "No app for " + uri, e);
				}

			} else {
				Screen s = item.getTarget();
				// A target menu with exactly one item is skipped, opening that item's target
				// directly.
				if(s instanceof MenuScreen){
					MenuScreen ms = (MenuScreen)s;
					if(ms.getMenuItems() != null && ms.getMenuItems().size() == 1)
						s = ms.getMenuItems().get(0).getTarget();
				}//end 'if'
				doAction(s);
			}//end 'else'
			
		}

	}
	
}
