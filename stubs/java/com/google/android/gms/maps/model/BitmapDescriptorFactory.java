/*
 * Stand-in for the Google Maps Android API's map renderer for this project's build, with only the
 * members POIScreenMapActivity calls. It is not the real library and draws no map.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
