/*
 * Holds the URL an action opens, null until set.
 */
package com.ixberia.rgc.android.model;

/**
 * Opens a URL.
 */
public class WebAction extends Action {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
