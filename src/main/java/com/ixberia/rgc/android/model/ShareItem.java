package com.ixberia.rgc.android.model;

/**
 * What a ShareAction shares: a text and a link.
 */
public class ShareItem {

	private String text;
	private String url;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
