package com.ixberia.rgc.m4.launcher;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part for Robolectric: an activity embedded by an ActivityGroup (a tab, a tab's stack)
 * has the parent that LocalActivityManager gave it, and finishing it goes to that parent, as on
 * Android. Robolectric's own ShadowActivity answers getParent() with null and only marks finish().
 */
@Implements(Activity.class)
public class EmbeddedActivityShadow extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : embeddingParent();
	}

	@Implementation
	@Override
	protected void finish() {
		Activity parent = embeddingParent();
		if (parent != null) {
			parent.finishFromChild(realActivity);
		} else {
			super.finish();
		}
	}

	private Activity embeddingParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
