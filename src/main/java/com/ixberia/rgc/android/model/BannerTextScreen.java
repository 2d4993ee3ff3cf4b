package com.ixberia.rgc.android.model;

/**
 * A screen with a banner image, an HTML text and an optional button.
 */
public class BannerTextScreen extends Screen {

	private ImageItem img;
	private HtmlText htmlText;
	private Button button;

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
}
