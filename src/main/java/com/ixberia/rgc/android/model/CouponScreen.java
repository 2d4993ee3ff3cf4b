package com.ixberia.rgc.android.model;

/**
 * A coupon: banner image, HTML text, optional button and the coupon itself.
 */
public class CouponScreen extends Screen {

	private ImageItem img;
	private HtmlText htmlText;
	private Button button;
	private Coupon coupon;

	public ImageItem getImg() {
		return img;
	}

	public void setImg(ImageItem img) {
		this.img = img;
	}

	public HtmlText getHtmlText() {
		return htmlText;
	}

	public void setHtmlText(HtmlText htmlText) {
		this.htmlText = htmlText;
	}

	public Button getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
}
