/*
 * Stand-in for the Google Maps Android API's map renderer for this project's build, with only the
 * members POIScreenMapActivity calls. It is not the real library and draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera position: target and zoom. */
public final class CameraUpdate {

    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
