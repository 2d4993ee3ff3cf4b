/*
 * Robolectric tests of the content screens, each fed a screen from the stubbed contents through
 * ScreenTestSupport. They check the banner text screen's image, HTML and actions, image swiping,
 * the map pin's placement and zoom, and coupon redemption that persists when the screen is
 * reopened. They also check that the contact form becomes a mail. The banner and map tests run
 * with native graphics so real pixels can be compared.
 */
package com.ixberia.rgc.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContentScreensTest extends ScreenTestSupport {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bannerTextShowsItsHtmlInTheAppTextColourAndRunsItsActions() throws Exception {
		BannerTextScreen screen = (BannerTextScreen) screen("INFO", 0);
		// The banner is fetched into the resource cache before the screen opens, so the activity
		// can set it as the background.
		ExternalResources.getInstance().drawableFromCacheOrWeb(screen.getImg().getUrl(), app(), "rgc", "secret");
		BannerTextScreenActivity bts = open(BannerTextScreenActivity.class, screen);
		Bitmap banner = ((BitmapDrawable) bts.findViewById(R.id.bannerLayout).getBackground()).getBitmap();
		// The top-left pixel of the background must match the banner file served by the stub
		// server.
		assertEquals(BitmapFactory.decodeFile("stubs/server/data/img/banner_info.png").getPixel(0, 0), banner.getPixel(0, 0));
		String html = shadowOf((WebView) bts.findViewById(R.id.textBTS)).getLastLoadDataWithBaseURL().data;
		// The text is wrapped in a style block that sets the app's text colour before the
		// content's own HTML.
		assertTrue(html, html.startsWith("<html><head><style type=\"text/css\">body{color: #303030;}</style></head><body><p><b>Shops</b>"));
		((LinearLayout) bts.findViewById(R.id.bannerActionsLayout)).getChildAt(1).performClick();
		assertEquals("mailto:info@m4-center.example", shadowOf(bts).getNextStartedActivity().getData().toString());
		// The navbar action button opens a dialog with two entries.
		bts.findViewById(R.id.navbarActionButton).performClick();
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}

	@Test
	public void anImageSwipesToTheNextOne() throws Exception {
		List<String> urls = new ArrayList<String>();
		for (MenuItem mi : ((MenuScreen) screen("INFO", 3)).getMenuItems())
			urls.add(((ImageScreen) mi.getTarget()).getUrl());
		app().setNextActivityData(urls);
		// The image list is set as app data, and the intent starts the screen at position 1.
		ImageScreenActivity image = Robolectric.buildActivity(ImageScreenActivity.class, new Intent().putExtra("position", 1)).setup().get();
		ImageView view = (ImageView) image.findViewById(R.id.imageView);
		assertNotNull(view.getDrawable());
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 400 - 150 * i, 200, 0));
		Intent next = shadowOf(image).getNextStartedActivity();
		assertEquals("2 left", next.getIntExtra("position", -1) + " " + next.getStringExtra("direction"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "xhdpi")
	public void theMapShowsThePinAtItsPlaceZoomed() throws Exception {
		MapPinScreenActivity map = open(MapPinScreenActivity.class, screen("INFO", 1));
		// Two seconds of main-looper time let the map and pin finish drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ImageView view = (ImageView) map.findViewById(R.id.imageView1);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		Bitmap pin = BitmapFactory.decodeResource(map.getResources(), R.drawable.pin);
		// (500, 180) of 780 x 410 units is (250, 90) on the 390 x 205 map; the 66 x 76 pin's tip is 33/38 from its corner
		assertEquals(pin.getPixel(33, 38), shown.getPixel(250, 90));
		// 34 pixels right of the tip lies past the 66-pixel-wide pin, whose tip is at x 33, so the
		// map shows there instead.
		assertNotEquals(pin.getPixel(33, 38), shown.getPixel(250 + 34, 90));
		float[] m = new float[9];
		view.getImageMatrix().getValues(m);
		// The first matrix value is the zoom, 1.8 times the scale that fits the 390 x 205 map into
		// the view.
		assertEquals(1.8f * Math.min(view.getWidth() / 390f, view.getHeight() / 205f), m[0], 0.01f);
		// Without a screen, the map activity finishes at once.
		assertTrue(open(MapPinScreenActivity.class, null).isFinishing());
	}

	@Test
	public void aCouponIsUsedOnceAndStaysUsed() throws Exception {
		CouponScreen coupon = (CouponScreen) screen("SHOPS", 0, 1, 0);
		// Validity is keyed by the coupon's hashCode in a static map, which the test replaces.
		RGCApplication.COUPON_VALIDITY = new HashMap<Integer, String>();
		RGCApplication.COUPON_VALIDITY.put(coupon.hashCode(), "2026-01-01");
		CouponScreenActivity screen = openInStack(coupon);
		Button use = (Button) screen.findViewById(R.id.einloesenButton);
		assertEquals("Einlösen", use.getText().toString());
		use.performClick();
		// Idling shows the confirm dialog; after OK, two more seconds let the countdown start.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Eingelöst false", use.getText() + " " + use.isEnabled());
		String countdown = ((TextView) screen.findViewById(R.id.countdown)).getText().toString();
		// The countdown starts at five minutes, so after about two seconds it reads 04:57 to
		// 04:59.
		assertTrue(countdown, countdown.matches("Gültig für 04:5[789]"));

		// A fresh screen for the same coupon still shows it as used, so the used state outlives
		// the activity.
		use = (Button) openInStack(coupon).findViewById(R.id.einloesenButton);
		assertEquals("Eingelöst false", use.getText() + " " + use.isEnabled());

		// With the later validity value, the redeem button is hidden and the action button shares
		// the coupon's text.
		RGCApplication.COUPON_VALIDITY.put(coupon.hashCode(), "2099-01-01");
		screen = openInStack(coupon);
		assertEquals(View.GONE, screen.findViewById(R.id.einloesenButton).getVisibility());
		screen.findViewById(R.id.navbarActionButton).performClick();
		assertEquals(Intent.ACTION_CHOOSER + " null Gutschein im M4: 20 % auf Wintermäntel https://www.m4-center.example/coupons/1",
				ActionScreenActivityTest.describe(shadowOf(screen).getNextStartedActivity()));
	}

	/** A coupon screen as the child of a tab, whose window its dialog uses. */
	static CouponScreenActivity openInStack(CouponScreen coupon) {
		app().setNextActivityData(coupon);
		ActivityController<CouponScreenActivity> controller = Robolectric.buildActivity(CouponScreenActivity.class);
		// The parent is a plain activity that has been set up.
		shadowOf(controller.get()).setParent(Robolectric.buildActivity(Activity.class).setup().get());
		return controller.setup().get();
	}

	@Test
	public void theContactFormIsMailedToTheReceiver() throws Exception {
		ContactScreenActivity form = open(ContactScreenActivity.class, screen("INFO", 4));
		((EditText) form.findViewById(R.id.editFirstname)).setText("Anna");
		((EditText) form.findViewById(R.id.editMessage)).setText("Hallo");
		((EditText) form.findViewById(R.id.editZIP)).setText("6020");
		// Submitting starts a chooser whose wrapped intent is the mail.
		form.findViewById(R.id.submitReservation).performClick();
		Intent mail = shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@m4-center.example Anfrage aus der M4 App", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " "
				+ mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body starts with a header, a line of stars and the message, and contains one line
		// per filled field, e.g. "PLZ: 6020".
		assertTrue(text, text.startsWith("M4 App – Kontaktformular\n***************\nMitteilung:\tHallo\n") && text.contains("Vorname: Anna\n") && text.contains("PLZ: 6020\n"));
	}
}
