package com.ixberia.rgc.android.model;

/**
 * A coupon: a banner text screen (banner image, HTML text, optional button) with the coupon itself.
 */
public class CouponScreen extends BannerTextScreen {

	private Coupon coupon;

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
}
