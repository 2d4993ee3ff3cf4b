package com.ixberia.rgc.android.model;

/**
 * A piece of HTML text.
 */
public class HtmlText {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
