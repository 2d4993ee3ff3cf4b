package com.ixberia.rgc.android.model;

/**
 * A labelled button that opens a target screen (not a widget).
 */
public class Button {

	private String label;
	private Screen target;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Screen getTarget() {
		return target;
	}

	public void setTarget(Screen target) {
		this.target = target;
	}
}
