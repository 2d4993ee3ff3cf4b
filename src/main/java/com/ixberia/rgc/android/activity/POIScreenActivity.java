package com.ixberia.rgc.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.POIScreen;

import java.util.List;

/**
 * The POIs of a POIScreen (the next-activity data) as a list, nearest first when the location is
 * known. It is the base of the map and AR views: the header's buttons switch between the screen's
 * display options.
 */
public class POIScreenActivity extends ActionScreenActivity {

	protected POIScreen poiScreen;
	protected DisplayOption.Type displayMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		poiScreen = (POIScreen) acc.getNextActivityData();
		Analyzer.getInstance().onActivityStart(this, poiScreen);

		// The same fix the AR view takes as its own location.
		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		RGCApplication.MY_LOCATION = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		// The map and AR views set their own layout.
		if (getClass() == POIScreenActivity.class) {
			displayMode = DisplayOption.Type.POIList;
			setContentView(R.layout.poi_screen_list);
			loadPOIHeader(poiScreen, displayMode);
			loadPOIList();
		}
	}

	/**
	 * Shows the screen's title and one button per display option; the button of the shown mode is
	 * selected, the others open the same POIScreen in their view.
	 */
	protected void loadPOIHeader(POIScreen screen, final DisplayOption.Type mode) {
		TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
		navbarTitle.setText(screen.getTitle());
		if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
			navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
		}
		if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
			navbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR));
		}

		LinearLayout filterLayout = (LinearLayout) findViewById(R.id.bannerFilterLayout);
		Button selected = null;
		for (final DisplayOption option : screen.getDisplayOptions()) {
			Button b = new Button(this);
			b.setText(option.getLabel());
			if (option.getType() == mode) {
				b.setSelected(true);
				selected = b;
			}
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (option.getType() != mode) {
						showDisplayOption(option.getType());
					}
				}
			});
			filterLayout.addView(b);
		}
		// A single option leaves nothing to switch to.
		if (filterLayout.getChildCount() > 1) {
			filterLayout.setVisibility(View.VISIBLE);
			if (RGCApplication.STYLING_HELPER != null) {
				RGCApplication.STYLING_HELPER.applyFilterStyling(this, filterLayout);
				RGCApplication.STYLING_HELPER.applyFilterStyling(selected);
			}
		}
	}

	private void showDisplayOption(DisplayOption.Type type) {
		Class<?> cls = POIScreenActivity.class;
		if (type == DisplayOption.Type.POIMap) {
			cls = POIScreenMapActivity.class;
		} else if (type == DisplayOption.Type.POIAR) {
			cls = POIScreenARActivity.class;
		}
		acc.setNextActivityData(poiScreen);
		push(cls);
	}

	/**
	 * Opens the details of a POI (on the tab's ActivityStack when there is one).
	 */
	protected void showPOIDetails(POIScreen.Poi poi) {
		acc.setNextActivityData(poi);
		push(POIDetailsScreenActivity.class);
	}

	private void push(Class<?> cls) {
		makeCustomIntent(new Intent(), getParent() instanceof ActivityStack ? (ActivityStack) getParent() : null, cls);
	}

	private void loadPOIList() {
		final List<POIScreen.Poi> pois;
		if (RGCApplication.MY_LOCATION != null) {
			pois = GeneralHelper.getPOIsDistanceSorted(poiScreen.getPois(),
					RGCApplication.MY_LOCATION, RGCApplication.RADIUS_POI_VISIBILITY);
		} else {
			pois = poiScreen.getPois();
		}

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<POIScreen.Poi>(this, R.layout.poi_details_list_item, pois) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = (convertView != null) ? convertView : LayoutInflater.from(getContext())
						.inflate(R.layout.poi_details_list_item, parent, false);
				POIScreen.Poi poi = getItem(position);
				String text = poi.getTitle();
				if (RGCApplication.MY_LOCATION != null) {
					text += "\n" + GeneralHelper.getDistanceToPlaceInKm(RGCApplication.MY_LOCATION, poi.getLat(), poi.getLon());
				}
				((TextView) row.findViewById(R.id.text)).setText(text);
				ImageView thumb = (ImageView) row.findViewById(R.id.image);
				try {
					thumb.setImageBitmap(BitmapHelper.loadIcon(poi.getThumb(), getApplication()));
				} catch (Exception e) {
					Log.w("RGC POIScreenActivity", "No Thumb found for POI:", e);
				}
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPOIDetails(pois.get(position));
			}
		});
	}
}
