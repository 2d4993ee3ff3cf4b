/*
 * Augmented-reality variant of the POI screen, drawing the POIs in an ArchitectView. onCreate
 * picks one of three layouts: a prompt to enable GPS when no location is known, a message when no
 * POI lies within the minimum radius, or, on a supported device, the AR view with GPS updates,
 * which also sets showAR. The lifecycle methods forward to the view: onPostCreate loads the page
 * and injects the POIs as JSON through newData(...), onResume sets the position, and pause,
 * destroy and low memory are passed on. Tapping a POI invokes a URL whose id indexes the same
 * distance-sorted list, and the details screen is pushed onto the parent ActivityStack.
 */
package com.ixberia.rgc.android.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.PoiBean;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.POIScreen;
import com.wikitude.architect.ArchitectView;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class POIScreenARActivity extends POIScreenActivity implements ArchitectView.ArchitectUrlListener, LocationListener {

	// use initial values only if user refuses to activate GPS
	private static float LATITUDE = 47.269424f;
	/**
	 * Static, so a fix stored here by one instance stays for later instances.
	 */
	private static float LONGITUDE = 11.436588f;
	private static float ALTITUDE = 580;

	/**
	 * Last known GPS fix; null when none was available.
	 */
	private Location loc;
	private LocationManager locManager;

	/**
	 * Stays null unless the AR layout was set up, hence the null checks in the lifecycle methods.
	 */
	private ArchitectView architectView;

	private List<PoiBean> poiBeanList;// does this really need to be
										// list-variable?

	private boolean showAR = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// showAR becomes true only on the path that sets up the AR view; the lifecycle methods
		// test it before using the view.
		if (RGCApplication.MY_LOCATION != null) {
			List<POIScreen.Poi> pois = GeneralHelper.getPOIsDistanceSorted(poiScreen
					.getPois(), RGCApplication.MY_LOCATION,
					RGCApplication.RADIUS_MIN_ONE_POI_VISIBILITY);
			// An empty list means no POI lies within the minimum visibility radius.
			if (pois.size() > 0) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				// On an unsupported device the screen closes with a toast, and showAR stays false.
				if (!ArchitectView.isDeviceSupported(this)) {
					Toast.makeText(
							this,
							R.string.minimumRequirementsNotFullfilled,
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					displayMode = DisplayOption.Type.POIAR;
					setContentView(R.layout.poi_screen_ar);
					loadPOIHeader(poiScreen, displayMode);

					setVolumeControlStream(AudioManager.STREAM_MUSIC);

					this.architectView = (ArchitectView) this
							.findViewById(R.id.architectView);
					// The API key is given here, before onPostCreate loads the page.
					this.architectView.onCreate(RGCApplication.WIKITUDE_API_KEY);

					this.locManager = (LocationManager) this.getSystemService(
							Context.LOCATION_SERVICE);
					// Min time 0 and min distance 0 ask for every GPS update; the listener is
					// removed in onDestroy.
					this.locManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0, 0, this);

					this.loc = this.locManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (this.loc != null) {
						LATITUDE = (float) loc.getLatitude();
						LONGITUDE = (float) loc.getLongitude();
						ALTITUDE = (float) loc.getAltitude();
					}

					showAR = true;
				}
			} else {
				displayMode = DisplayOption.Type.POIAR;
				setContentView(R.layout.poi_screen_maps_no_gps);
				loadPOIHeader(poiScreen, displayMode);
				TextView errorTextView = (TextView) findViewById(R.id.errorText);
				// The radius is divided by 1000 for the message, e.g. 5000 is shown as 5.
				errorTextView.setText(String.format(getString(R.string.arNoPOIInVicinity), RGCApplication.RADIUS_MIN_ONE_POI_VISIBILITY / 1000));
			}

		} else {
			displayMode = DisplayOption.Type.POIAR;
			setContentView(R.layout.poi_screen_maps_no_gps);
			loadPOIHeader(poiScreen, displayMode);
			TextView errorTextView = (TextView) findViewById(R.id.errorText);
			errorTextView.setText(getString(R.string.arActivateGPS));
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs only when onCreate set up the AR view.
		if (this.showAR) {
			if (this.architectView != null) {
				this.architectView.onPostCreate();
			}
			this.architectView.registerUrlListener(this);
			try {
				this.loadWorld();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (this.showAR) {
			this.architectView.onResume();
			// Uses the stored coordinates, with 1 as the accuracy argument.
			this.architectView.setLocation(LATITUDE, LONGITUDE, ALTITUDE, 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (this.architectView != null) {
			this.architectView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (this.architectView != null) {
			this.architectView.onDestroy();
		}
		if (this.locManager != null) {
			this.locManager.removeUpdates(this);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		if (this.architectView != null) {
			this.architectView.onLowMemory();
		}
	}

	@Override
	public boolean urlWasInvoked(final String url) {
		// The last "id" parameter in the query wins; its value is the index assigned as count in
		// loadWorld.
		List<NameValuePair> queryParams = URLEncodedUtils.parse(
				URI.create(url), "UTF-8");
		String id = "";
		for (NameValuePair param : queryParams) {
			if (param.getName().equals("id")) {
				id = param.getValue();
			}
		}

		// Re-sorts with the same location and radius as loadWorld's sorted branch, so the id
		// points to the same POI; a non-numeric id makes Integer.parseInt throw.
		List<POIScreen.Poi> pois = GeneralHelper.getPOIsDistanceSorted(poiScreen
				.getPois(), POIScreenARActivity.this.loc,
				RGCApplication.RADIUS_POI_VISIBILITY);
		acc.setNextActivityData(pois.get(Integer.parseInt(id)));
		Intent myintent = new Intent();
		// The parent must be an ActivityStack; the key pushed is the current time in milliseconds
		// as a string.
		myintent.setClass(getParent(), POIDetailsScreenActivity.class);
		ActivityStack activityStack = (ActivityStack) getParent();
		activityStack
				.push(new Date().getTime() + "", myintent);
		return true;
	}

	/**
	 * loads all pois into ARchitect world
	 * 
	 * @throws IOException
	 */
	private void loadWorld() throws IOException {
		// load page
		this.architectView.load("ARchitectBrowser.html");

		// now we inject POI objects into our World
		final JSONArray pois = new JSONArray();
		// Rebuilt on each load, in the same order as the JSON array.
		this.poiBeanList = new ArrayList<PoiBean>();
		try {
			List<POIScreen.Poi> pois2;
			if (RGCApplication.MY_LOCATION != null) {
				pois2 = GeneralHelper.getPOIsDistanceSorted(poiScreen.getPois(),
						this.loc, RGCApplication.RADIUS_POI_VISIBILITY);
			} else {
				pois2 = poiScreen.getPois();
			}
			// Ids run 0, 1, 2… in list order, matching the positions that urlWasInvoked looks up.
			int count = 0;
			for (POIScreen.Poi poi: pois2) {
				String img = poi.getThumb();
				String logo = poi.getLogo();
				if (img.startsWith("local://")) {
					img = img.replace("local://", "file:///android_res/drawable/");
				}
				if (logo != null && logo.startsWith("local://")) {
					logo = logo.replace("local://", "file:///android_res/drawable/");
				}
				PoiBean poiBean = new PoiBean(count++ + "", poi.getTitle(), 
						poi.getSubtitle(), poi.getDescription(), img, logo,
						poi.getLat(), poi.getLon(), poi.getAltitude());
				pois.put(poiBean.toJSONObject());
				this.poiBeanList.add(poiBean);
			}
			// ok, loading data into the World via javascript
			this.architectView.callJavascript("newData(" + pois.toString() + ");");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Later GPS fixes move the AR position, passing the fix's accuracy.
		if (this.architectView != null) {
			architectView.setLocation((float) location.getLatitude(),
					(float) location.getLongitude(), location.getAccuracy());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// do nothing for now
	}

	@Override
	public void onProviderEnabled(String provider) {
		// do nothing for now
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// do nothing for now
	}
}
