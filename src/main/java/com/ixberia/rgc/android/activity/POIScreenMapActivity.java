/*
 * Shows a map centred on the device location at zoom ZOOM, with one marker for each POI that
 * GeneralHelper.getPOIsDistanceSorted returns for the visibility radius. The icon of each marker
 * comes from RGCApplication.MAPS_MARKER_PROVIDER. markerPois maps each marker back to its POI, so
 * a tap on an info window can open that POI through showPOIDetails. Without a location, onCreate
 * shows the no-GPS layout and creates no map. mapView then stays null, so the lifecycle overrides
 * forward to the MapView only when it exists. ColoredMapsMarkerProvider gives every POI the same
 * default marker, tinted by one hue.
 */
package com.ixberia.rgc.android.activity;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.POIScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * The POIs within RADIUS_MAP_VISIBILITY of the current location as markers on a map; a tap on a
 * marker's info window opens the POI's details. Without a location it shows the no-GPS text.
 */
public class POIScreenMapActivity extends POIScreenActivity {

	/**
	 * Google Maps zoom level; a higher value shows a smaller area in more detail.
	 */
	private static final float ZOOM = 14;

	private MapView mapView;
	/**
	 * Filled once in onCreate and read by the info window listener; the keys are the Marker
	 * objects that addMarker returned.
	 */
	private Map<Marker, POIScreen.Poi> markerPois = new HashMap<Marker, POIScreen.Poi>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before both branches, because loadPOIHeader gets it in either case.
		displayMode = DisplayOption.Type.POIMap;
		Location here = RGCApplication.MY_LOCATION;
		if (here == null) {
			setContentView(R.layout.poi_screen_maps_no_gps);
			loadPOIHeader(poiScreen, displayMode);
			((TextView) findViewById(R.id.errorText)).setText(R.string.arActivateGPS);
			// Leaving here keeps mapView null, which onResume, onPause and onDestroy check for.
			return;
		}
		setContentView(R.layout.poi_screen_map);
		loadPOIHeader(poiScreen, displayMode);

		mapView = (MapView) findViewById(R.id.mapView);
		// A MapView needs the activity's lifecycle calls forwarded to it, starting with onCreate
		// and the saved state; the overrides below forward the rest.
		mapView.onCreate(savedInstanceState);
		GoogleMap map = mapView.getMap();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(here.getLatitude(), here.getLongitude()), ZOOM));
		for (POIScreen.Poi poi : GeneralHelper.getPOIsDistanceSorted(poiScreen.getPois(), here,
				RGCApplication.RADIUS_MAP_VISIBILITY)) {
			Marker marker = map.addMarker(new MarkerOptions()
					.position(new LatLng(poi.getLat(), poi.getLon()))
					.title(poi.getTitle())
					.snippet(poi.getSubtitle())
					.icon(RGCApplication.MAPS_MARKER_PROVIDER.getMarkerIcon(poi)));
			// Each marker is paired with its POI here, so the listener below can look up the POI
			// from the tapped marker.
			markerPois.put(marker, poi);
		}
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				showPOIDetails(markerPois.get(marker));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null when onCreate found no location and showed the no-GPS layout.
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	/**
	 * Gives the marker image of a POI (RGCApplication.MAPS_MARKER_PROVIDER).
	 */
	public interface MapsMarkerProvider {
		BitmapDescriptor getMarkerIcon(POIScreen.Poi poi);
	}

	/**
	 * The default marker in one colour for every POI; hue 0..360 (0 red, 120 green, 240 blue).
	 */
	public static class ColoredMapsMarkerProvider implements MapsMarkerProvider {

		private float hue;

		/**
		 * hue is passed straight to BitmapDescriptorFactory.defaultMarker, which takes degrees
		 * from 0 to 360.
		 */
		public ColoredMapsMarkerProvider(float hue) {
			this.hue = hue;
		}

		@Override
		public BitmapDescriptor getMarkerIcon(POIScreen.Poi poi) {
			return BitmapDescriptorFactory.defaultMarker(hue);
		}
	}
}
