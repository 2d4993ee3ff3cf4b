package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.POIScreen;

/**
 * Receives what a child delegate read from a <poi> element.
 */
public interface PoiDelegateParent {

    void poiHandled(POIScreen.Poi poi);
}
