package com.ixberia.rgc.android.model;

/**
 * Base of every action: a label and an optional image.
 */
public abstract class Action {

	private String label;
	private ImageItem img;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ImageItem getImg() {
		return img;
	}

	public void setImg(ImageItem img) {
		this.img = img;
	}
}
