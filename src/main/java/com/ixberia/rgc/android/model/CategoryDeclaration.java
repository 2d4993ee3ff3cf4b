package com.ixberia.rgc.android.model;

/**
 * A category of a menu: the key that items name and the label shown.
 */
public class CategoryDeclaration {

	private String key;
	private String label;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
