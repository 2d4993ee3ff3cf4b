package com.ixberia.rgc.m4.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.m4.android.activity.StartupActivity;
import com.ixberia.rgc.m4.android.activity.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rgcstub.RGCServer;

/**
 * The device and the stub server for the M4 tests: external storage, network, the server on the
 * sample data, and a first start through to the tab host. Tabs and stacks run their children through
 * the host shadows named in com/ixberia/rgc/m4/robolectric.properties.
 */
public class M4TestHost {

	public RGCServer server;

	public M4TestHost(boolean online) throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
						NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED) : null);
		server = new RGCServer(0, new File("stubs/server/data"), "m4app", "m4secret");
		server.start();
		RGCApplication.WEBSERVICE_URL = "http://localhost:" + server.getPort() + "/rgc/synch";
		RGCApplication.WEBSERVICE_USERNAME = "m4app";
		RGCApplication.WEBSERVICE_PASSWORD = "m4secret";
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(M4Application.PREFERENCES,
				Context.MODE_PRIVATE);
	}

	/** Runs the main looper (and lets background tasks work) until the condition holds. */
	public static void runUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Starts StartupActivity and waits for its first dialog (not the sync progress). */
	public static AlertDialog startUntilDialog() throws InterruptedException {
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(StartupActivity.class).setup();
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a dialog button (AlertDialog.BUTTON_...) and lets the app handle it. */
	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The activity that the app started last, started as Android would. */
	public static Activity startNext() throws ClassNotFoundException {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	/** First start, the register prompt answered "later", and the tab host it opens. */
	public TabHostActivity startApp() throws Exception {
		AlertDialog prompt = startUntilDialog();
		assertEquals(string(com.ixberia.rgc.m4.R.string.wannaRegister), message(prompt));
		click(prompt, AlertDialog.BUTTON_NEGATIVE);
		TabHostActivity tabs = (TabHostActivity) startNext();
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	/** The activity shown in a tab's stack. */
	public static Activity shown(TabHostActivity tabs) {
		ActivityStack stack = (ActivityStack) tabs.getLocalActivityManager().getCurrentActivity();
		return stack.getLocalActivityManager().getCurrentActivity();
	}

	/** The texts of a list's rows, as shown. */
	public static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(firstText(list.getChildAt(i)));
		}
		return rows;
	}

	private static String firstText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = firstText(((ViewGroup) view).getChildAt(i));
				if (text != null && !text.isEmpty()) {
					return text;
				}
			}
		}
		return null;
	}

	/** Taps the list row at the given position. */
	public static void tapRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		rows(activity);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
