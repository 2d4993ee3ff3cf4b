/*
 * Looks up buttons by view id in an activity and styles them: formatButtons shows each one and
 * applies the app's button background and optional text color, and formatAnswerButtons shows each
 * one, pads it and sets the answer text color.
 */
package com.ixberia.rgc.android.quiz;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;

public final class ButtonFormatter {

	/**
	 * Only static helpers; the private constructor prevents instances.
	 */
	private ButtonFormatter()
	{
		
	}
	
	public static void formatButtons(Activity activity, int ... reskeys) {
		for(int id : reskeys) {
			// An id missing from the activity's layout makes findViewById return null, and the
			// next line throws.
			final Button button = (Button) activity.findViewById(id);
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(RGCApplication.RES_BUTTON);
			// Zero means no button text color is configured, so the button keeps its layout color.
			if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
				button.setTextColor(activity.getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
		}			
	}

	/**
	 * Formats Answer-Buttons: makes them visible, sets padding and the answer text color.
	 * @param useDefaultStyle
	 * @param activity
	 * @param reskeys
	 */
	public static void formatAnswerButtons(final boolean useDefaultStyle, Activity activity, int ... reskeys) {
		for(int id : reskeys) {
			final Button button = (Button) activity.findViewById(id);
			button.setVisibility(View.VISIBLE);
			// Padding is in pixels: 10 left and right, 0 top and bottom.
			button.setPadding(10, 0, 10, 0);
			// The answer color is applied only when a general button text color is configured.
			if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
				button.setTextColor(activity.getResources().getColor(R.color.QUIZ_ANSWER_BOTTON_TEXT_COLOR));
		}			
	}
}
