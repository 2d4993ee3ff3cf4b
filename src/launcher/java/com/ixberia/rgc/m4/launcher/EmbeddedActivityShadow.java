package com.ixberia.rgc.m4.launcher;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part for Robolectric: an activity embedded by an ActivityGroup (a tab, a tab's stack)
 * has the parent that LocalActivityManager gave it, and finishing it goes to that parent, as on
 * Android. Robolectric's own ShadowActivity answers getParent() with null and only marks finish(),
 * and its TabActivity and TabHost shadows keep a detached tab host that starts no tab: the nested
 * shadows below let Android's own ActivityGroup, TabActivity and TabHost code run. Starting an
 * embedded activity asks whether its intent is for an SDK sandbox, with a system context that
 * Robolectric's ActivityThread lacks: on this device none is.
 * All of them are named in com/ixberia/rgc/m4/robolectric.properties (the launcher and the tests).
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

	@Implements(ActivityGroup.class)
	public static class Group extends EmbeddedActivityShadow {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
