/*
 * Stand-in for the Google Maps Android API's map renderer for this project's build, with only the
 * members POIScreenMapActivity calls. It is not the real library and draws no map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A blank view holding one GoogleMap. */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public GoogleMap getMap() {
        return map;
    }
}
