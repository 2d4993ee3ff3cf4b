package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ixberia.rgc.android.RGCApplication;

import java.util.Stack;

/**
 * The content of one tab: a stack of child activities, of which the top one is shown. The extra
 * "startClass" (0..4) picks the first one from RGCApplication.TAB_ONE_CLASS..TAB_FIVE_CLASS.
 */
public class ActivityStack extends ActivityGroup {

	private final Stack<String> ids = new Stack<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?>[] tabClasses = { RGCApplication.TAB_ONE_CLASS, RGCApplication.TAB_TWO_CLASS,
				RGCApplication.TAB_THREE_CLASS, RGCApplication.TAB_FOUR_CLASS,
				RGCApplication.TAB_FIVE_CLASS };
		Class<?> startClass = tabClasses[getIntent().getIntExtra("startClass", 0)];
		push(startClass.getSimpleName(), new Intent(this, startClass));
	}

	/**
	 * Starts the activity of the intent as a child under the given id and shows it on top.
	 */
	public void push(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		if (window != null) {
			ids.push(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * Back: destroys the top child and shows the one below; with one child left it is the back
	 * of the parent.
	 */
	@Override
	public void onBackPressed() {
		if (ids.size() > 1) {
			getLocalActivityManager().destroyActivity(ids.pop(), true);
			// starting the one below again with its own intent resumes it
			Activity below = getLocalActivityManager().getActivity(ids.peek());
			push(ids.pop(), below.getIntent());
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * A child that finishes (e.g. by its back key) leaves the stack the same way.
	 */
	@Override
	public void finishFromChild(Activity child) {
		onBackPressed();
	}
}
