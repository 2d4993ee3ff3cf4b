package com.ixberia.rgc.android.helpers;

/**
 * Rewrites the HTML text of a text screen before it is shown.
 */
public interface TextHandlerInterface {

	public String handleText(String text);
}
