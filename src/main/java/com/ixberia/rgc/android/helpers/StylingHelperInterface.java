package com.ixberia.rgc.android.helpers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Styles the filter buttons of a list screen.
 */
public interface StylingHelperInterface {

	/**
	 * Restyles the filter bar after the given button was selected.
	 */
	public void applyFilterStyling(View selected);

	/**
	 * Styles the filter bar once its buttons are added.
	 */
	public void applyFilterStyling(Context context, LinearLayout filterLayout);
}
