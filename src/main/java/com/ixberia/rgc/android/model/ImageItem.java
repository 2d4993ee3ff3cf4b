package com.ixberia.rgc.android.model;

/**
 * An image by URL: a remote URL or "local://" followed by a drawable name or id.
 */
public class ImageItem {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
