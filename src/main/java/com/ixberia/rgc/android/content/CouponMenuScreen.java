package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.MenuScreen;

/**
 * The menu of all coupons that the app builds from the shop contents.
 */
public class CouponMenuScreen extends MenuScreen {
}
