package com.ixberia.rgc.android.model;

/**
 * A full-screen image by URL.
 */
public class ImageScreen extends Screen {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
