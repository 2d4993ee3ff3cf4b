package com.ixberia.rgc.android.activity;

// SKELETON
public class POIScreenMapActivity extends POIScreenActivity {

	public interface MapsMarkerProvider {
	}

	public static class ColoredMapsMarkerProvider implements MapsMarkerProvider {

		public ColoredMapsMarkerProvider(float hue) {
		}
	}
}
