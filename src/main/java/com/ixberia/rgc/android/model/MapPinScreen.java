package com.ixberia.rgc.android.model;

/**
 * A map image by URL with a pin at (pinX, pinY), given for a map 780 units wide.
 */
public class MapPinScreen extends Screen {

	private String url;
	private float pinX;
	private float pinY;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public float getPinX() {
		return pinX;
	}

	public void setPinX(float pinX) {
		this.pinX = pinX;
	}

	public float getPinY() {
		return pinY;
	}

	public void setPinY(float pinY) {
		this.pinY = pinY;
	}
}
