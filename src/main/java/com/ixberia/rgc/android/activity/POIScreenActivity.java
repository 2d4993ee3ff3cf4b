package com.ixberia.rgc.android.activity;

import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.POIScreen;

// SKELETON
public class POIScreenActivity extends ActionScreenActivity {

	protected POIScreen poiScreen;
	protected DisplayOption.Type displayMode;

	protected void loadPOIHeader(POIScreen screen, DisplayOption.Type mode) {
		throw new UnsupportedOperationException("skeleton");
	}
}
