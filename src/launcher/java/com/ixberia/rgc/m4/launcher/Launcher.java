/*
 * Drives the app under Robolectric. run() sets up storage and network before any activity is
 * created, then hands each started activity to runUntilQuiet(). That loop advances the main
 * looper, starts the app's own activities as the app requests them, and feeds every round to
 * show() and answer(). show() keeps lastScreen and count across all calls, so a screen is printed
 * and numbered only when its name chain or texts change. The answered set makes sure each dialog
 * is handled only once.
 */
package com.ixberia.rgc.m4.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plays the host (a device) for the app under Robolectric: external storage mounted, network up.
 * Starts the app's launcher activity (then the one named by -Dlauncher.activity), lets it run, starts
 * the activities it asks for, answers a dialog that offers "later" with it, taps each tab of a tab
 * host, and prints every screen it reaches with its visible texts, writing a PNG of each to
 * target/screens. It stops when nothing new happens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/**
	 * runUntilQuiet() returns once this much wall-clock time (3 s) has passed with no new
	 * activity, no new screen and no clicked dialog.
	 */
	private static final long QUIET_MILLIS = 3000;
	/**
	 * Hard bound of 120 s per runUntilQuiet() call, even for an app that keeps changing.
	 */
	private static final long LIMIT_MILLIS = 120000;

	private final File screens = new File("target/screens");
	/**
	 * Holds every dialog seen, whether it was clicked or not, so a dialog left open is not
	 * reported again on each round.
	 */
	private final Set<Dialog> answered = new HashSet<Dialog>();
	/**
	 * Shared by all screens of the run, both started activities and tapped tabs, so the printed
	 * numbers and the PNG file prefixes keep one sequence.
	 */
	private int count;
	/**
	 * Starts empty, so the first screen always counts as new: its key always begins with the
	 * activity's class name.
	 */
	private String lastScreen = "";

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Done before the first activity starts, so the app already sees mounted storage and a
		// connected Wi-Fi network in its onCreate.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Creating the directory first means listFiles() finds a directory; clearing it keeps old
		// PNGs from mixing with this run's numbering.
		screens.mkdirs();
		for (File old : screens.listFiles()) {
			old.delete();
		}

		// A device plays any sound source it is handed.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The package restriction limits the query to this app, and get(0) takes the first
		// launcher activity; with none declared it throws.
		String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
		intent.setComponent(new ComponentName(app, name));
		Activity current = runUntilQuiet(start(intent));
		// A named activity is started once the app's own start has synced the contents it shows.
		name = System.getProperty("launcher.activity", "");
		if (!name.isEmpty()) {
			current = runUntilQuiet(start(new Intent().setComponent(new ComponentName(app, name))));
		}
		// A tab host is found by the platform id in the current window; the activity is then
		// treated as a TabActivity.
		if (current.getWindow().getDecorView().findViewById(android.R.id.tabhost) != null) {
			TabHost tabHost = ((TabActivity) current).getTabHost();
			for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
				System.out.println("(tap on tab " + (i + 1) + ")");
				tabHost.getTabWidget().getChildTabViewAt(i).performClick();
				// 500 ms of looper time lets the tab switch and its slide animation run before the
				// screen is captured.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				// A tab whose texts equal the previous screen prints nothing, because show()
				// compares against lastScreen.
				show(current);
			}
		}
	}

	/** Runs the app, starting what it asks for and answering dialogs, until nothing new happens. */
	private Activity runUntilQuiet(Activity current) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// quietSince moves forward on every change, while end stays fixed. A change at 2 s keeps
		// the loop going until at least 5 s; nothing runs past 120 s.
		long quietSince = System.currentTimeMillis();
		long end = quietSince + LIMIT_MILLIS;
		while (System.currentTimeMillis() < end
				&& System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
			// 100 ms of simulated time runs the looper's delayed tasks, and the 50 ms real sleep
			// gives background threads time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			boolean changed = false;
			// One started intent is taken per round. Only explicit intents for this package are
			// started; implicit or foreign ones are just printed.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(app.getPackageName())) {
				current = start(next);
				changed = true;
			} else if (next != null) {
				System.out.println("(outside the app: " + next + ")");
			}
			changed |= show(current);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && !answered.contains(dialog)) {
				changed |= answer(dialog);
			}
			if (changed) {
				quietSince = System.currentTimeMillis();
			}
		}
		// The activity started most recently, or the one passed in if the app started none.
		return current;
	}

	private Activity start(Intent intent) throws Exception {
		// The class is loaded by the component's name; asSubclass throws if it is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		System.out.println("(start " + cls.getSimpleName() + ")");
		// setup() runs the activity through create, start, resume and visible; the following
		// idle() flushes posted work so show() sees laid-out views.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		show(activity);
		return activity;
	}

	/** Answers a dialog with a "later" button by it; others are left for the user. */
	private boolean answer(Dialog dialog) {
		// Recorded before the buttons are checked, so a dialog without "later" is also not looked
		// at again.
		answered.add(dialog);
		List<String> texts = new ArrayList<String>();
		texts(dialog.getWindow().getDecorView(), texts);
		System.out.println("== dialog: " + texts);
		if (dialog instanceof AlertDialog) {
			String later = dialog.getContext().getString(com.ixberia.rgc.m4.R.string.later);
			// Buttons are tried in positive, negative, neutral order, and the first whose text
			// equals the app's "later" string is clicked.
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
					AlertDialog.BUTTON_NEUTRAL }) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && later.contentEquals(button.getText())) {
					System.out.println("(click \"" + later + "\")");
					button.performClick();
					return true;
				}
			}
		}
		return false;
	}

	/** Prints the screen and writes its PNG if it shows something new. */
	private boolean show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		// The key combines the ActivityGroup chain with all visible texts, so the same activity
		// with changed text counts as a new screen.
		String screen = shownName(activity) + texts;
		// A width of 0 means the view is not laid out yet; lastScreen stays unchanged so the
		// screen is tried again next round.
		if (screen.equals(lastScreen) || root.getWidth() == 0) {
			return false;
		}
		lastScreen = screen;
		count++;
		System.out.println(String.format("== %02d %s", count, shownName(activity)));
		for (String text : texts) {
			System.out.println("   " + text);
		}
		// The bitmap has the decor view's size; the class's NATIVE graphics mode makes draw()
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Named after the innermost child; for example, count 3 with a MenuScreenActivity on top
		// gives "03-MenuScreenActivity.png".
		String file = String.format("%02d-%s.png", count, innermost(activity).getClass().getSimpleName());
		OutputStream out = new FileOutputStream(new File(screens, file));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return true;
	}

	/**
	 * Follows each ActivityGroup's current local activity downward, joining the class names with "
	 * > ".
	 */
	private static String shownName(Activity activity) {
		String name = activity.getClass().getSimpleName();
		Activity inner = activity;
		while (inner instanceof ActivityGroup
				&& ((ActivityGroup) inner).getLocalActivityManager().getCurrentActivity() != null) {
			inner = ((ActivityGroup) inner).getLocalActivityManager().getCurrentActivity();
			name += " > " + inner.getClass().getSimpleName();
		}
		return name;
	}

	/**
	 * Same walk as shownName(), but returns the last activity reached.
	 */
	private static Activity innermost(Activity activity) {
		while (activity instanceof ActivityGroup
				&& ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity() != null) {
			activity = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
		}
		return activity;
	}

	/**
	 * Depth-first walk that skips a non-visible view together with its whole subtree. The
	 * emptiness check runs before trim, so a text of only blanks adds an empty entry.
	 */
	private static void texts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
