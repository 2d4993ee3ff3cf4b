package com.ixberia.rgc.android.model;

/**
 * A way to show a menu or POI screen, with the label of its filter button.
 */
public class DisplayOption {

	private String label;
	private Type type;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public enum Type {
		Alphabetic, Categorized, POIList, POIMap, POIAR, Calendar
	}

}
