/*
 * Holds the screen an action opens; target stays null until setTarget is called.
 */
package com.ixberia.rgc.android.model;

/**
 * Opens a screen.
 */
public class ScreenAction extends Action {

	private Screen target;

	public Screen getTarget() {
		return target;
	}

	public void setTarget(Screen target) {
		this.target = target;
	}
}
