/*
 * Robolectric tests of how menu screens open their items' targets and run action lists. They use
 * ScreenTestSupport helpers: `screen` picks screens of the stubbed contents by content id and item
 * positions, `open` starts an activity on a screen, and `app` gives the application. Started
 * intents are read from the shadow activity. RecordingStack and `describe` turn pushed or started
 * intents into values that are easy to compare.
 */
package com.ixberia.rgc.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract.Intents.Insert;
import android.widget.ListView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.content.ContactAction;
import com.ixberia.rgc.android.model.*;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActionScreenActivityTest extends ScreenTestSupport {

	/**
	 * Item i of the INFO menu must open the i-th class of `shown` with that item's target.
	 */
	@Test
	public void aTappedItemOpensItsTargetInItsActivity() throws Exception {
		MenuScreen info = (MenuScreen) screen("INFO");
		MenuScreenActivity menu = open(MenuScreenActivity.class, info);
		ListView list = (ListView) menu.findViewById(R.id.list);
		Class<?>[] shown = {BannerTextScreenActivity.class, MapPinScreenActivity.class, POIScreenActivity.class,
				MenuScreenActivity.class, ContactScreenActivity.class};
		for (int i = 0; i < shown.length; i++) {
			// Positions are offset by the header count, so i addresses data row i.
			list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
			assertOpened(menu, shown[i], info.getMenuItems().get(i).getTarget());
		}
		// A menu whose parent is a tab's stack hands its intent to the stack's `push` instead of
		// starting it.
		ActivityController<MenuScreenActivity> child = Robolectric.buildActivity(MenuScreenActivity.class);
		RecordingStack stack = Robolectric.buildActivity(RecordingStack.class).get();
		shadowOf(child.get()).setParent(stack);
		// The screen is set before `setup()`, which creates the activity that reads it.
		app().setNextActivityData(info);
		list = (ListView) child.setup().get().findViewById(R.id.list);
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertEquals(MapPinScreenActivity.class.getName(), stack.pushed.getComponent().getClassName());

		// The first item of this SHOPS submenu targets a coupon screen.
		MenuScreen coupons = (MenuScreen) screen("SHOPS", 0, 1);
		menu = open(MenuScreenActivity.class, coupons);
		list = (ListView) menu.findViewById(R.id.list);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertOpened(menu, CouponScreenActivity.class, coupons.getMenuItems().get(0).getTarget());

		// Opening an image passes a one-element list holding its url as the next activity's data.
		ImageScreen image = (ImageScreen) screen("INFO", 3, 0);
		menu.doAction(image);
		assertEquals(Collections.singletonList(image.getUrl()), app().getNextActivityData());
		assertEquals(ImageScreenActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The action screen at INFO position 5 opens a "Services" dialog; each of its five entries
	 * must start the described intent.
	 */
	@Test
	public void anActionScreenListsItsActionsAndEachRuns() throws Exception {
		MenuScreenActivity menu = open(MenuScreenActivity.class, screen("INFO"));
		menu.doAction(screen("INFO", 5));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Services", dialog.getTitle().toString());
		// Each entry has the form "action data subject"; the chooser entry shows the shared text
		// instead of the subject, and the map entry gives only its class name.
		String[] expected = {Intent.ACTION_DIAL + " tel:43512200100 null", Intent.ACTION_SENDTO + " mailto:fundbuero@m4-center.example Fundsache",
				Intent.ACTION_VIEW + " https://www.m4-center.example/gutscheinkarte null", MapPinScreenActivity.class.getName(),
				Intent.ACTION_CHOOSER + " null Das M4 – Einkaufen, Essen, Kino https://www.m4-center.example"};
		for (int i = 0; i < expected.length; i++) {
			dialog.clickOnItem(i);
			assertEquals(expected[i], describe(shadowOf(menu).getNextStartedActivity()));
		}
		// A contact action starts an insert-contact intent that carries the name, the phone number
		// and a one-entry data list.
		ContactAction contact = new ContactAction();
		contact.setName("M4");
		contact.setPhone("+43512200100");
		contact.setIcon(R.drawable.icon);
		menu.doAction(contact);
		Intent insert = shadowOf(menu).getNextStartedActivity();
		assertEquals(Insert.ACTION + " M4 +43512200100 1", insert.getAction() + " " + insert.getStringExtra(Insert.NAME) + " "
				+ insert.getStringExtra(Insert.PHONE) + " " + insert.getParcelableArrayListExtra(Insert.DATA).size());
	}

	/** A tab's stack that only keeps the intent pushed. */
	public static class RecordingStack extends ActivityStack {
		/**
		 * Holds only the last intent pushed.
		 */
		Intent pushed;

		@Override
		public void push(String id, Intent intent) {
			pushed = intent;
		}
	}

	/** The started class, or the action, data and subject (of a chooser: the text shared). */
	static String describe(Intent intent) {
		// Explicit intents are described by the class they start.
		if (intent.getComponent() != null)
			return intent.getComponent().getClassName();
		// A chooser wraps the real intent in EXTRA_INTENT, so the shared text is taken from there;
		// other intents show their subject or "null".
		Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		return intent.getAction() + " " + intent.getData() + " "
				+ (inner != null ? inner.getStringExtra(Intent.EXTRA_TEXT) : intent.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
