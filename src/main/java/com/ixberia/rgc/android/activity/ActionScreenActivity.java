/*
 * Turns content objects into what the user sees. doAction(Screen) picks an activity class by
 * screen type, stores the screen with setNextActivityData() and starts that activity or pushes it
 * onto the tab's stack. doAction(Action) builds a system intent for dialling, mail, web, sharing
 * or adding a contact. Row taps reach doAction() through almightyOnItemClickListener. acc is only
 * set in onCreate(), so any doAction() call depends on onCreate() having run.
 */
package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ContactAction;
import com.ixberia.rgc.android.content.ContactScreen;
import com.ixberia.rgc.android.content.IconMenuScreen;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.CallAction;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MailAction;
import com.ixberia.rgc.android.model.MapPinScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.ScreenAction;
import com.ixberia.rgc.android.model.ShareAction;
import com.ixberia.rgc.android.model.WebAction;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Base of every content screen: opens the screens that content points to and runs its actions.
 * A screen is handed to the activity that shows it through RGCApplication.setNextActivityData.
 */
public class ActionScreenActivity extends Activity {

	/**
	 * The application object; it carries the next-activity data from this activity to the one it
	 * opens.
	 */
	protected RGCApplication acc;
	/**
	 * Subclasses fill these; AbstractAktuellesScreenActivity, for one, starts listItems as an
	 * empty list.
	 */
	protected List<ListItem> listItems;
	protected Map<String, List<ListItem>> groupedListItems;

	/**
	 * Opens the target of the tapped row. Section headers of a SeparatedListAdapter are not
	 * enabled, so only ListItems (or plain MenuItems) arrive here.
	 */
	protected AdapterView.OnItemClickListener almightyOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			// A ListItem is unwrapped to its MenuItem; rows of any other type do nothing.
			if (item instanceof ListItem)
				item = ((ListItem) item).getMenuItem();
			if (item instanceof MenuItem)
				doAction(((MenuItem) item).getTarget());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acc = (RGCApplication) getApplication();
	}

	/**
	 * A custom handler of the app goes first; else the screen is handed over and its activity
	 * opened, inside the tab's ActivityStack when there is one.
	 */
	public void doAction(Screen screen) {
		// A true result means the app's own handler took the screen, and nothing else happens.
		if (acc.handleCustomScreen(screen, this))
			return;
		if (screen instanceof ActionScreen) {
			showActions((ActionScreen) screen);
			return;
		}
		Object data = screen;
		Class<?> cls = null;
		// The first matching branch wins, so a screen that fits several types goes to the earliest
		// one.
		if (screen instanceof MenuScreen || screen instanceof IconMenuScreen) {
			cls = MenuScreenActivity.class;
		} else if (screen instanceof CouponScreen) {
			cls = CouponScreenActivity.class;
		} else if (screen instanceof BannerTextScreen) {
			cls = BannerTextScreenActivity.class;
		} else if (screen instanceof ImageScreen) {
			// ImageScreenActivity receives a one-element list holding the image URL, not the
			// screen itself.
			data = new ArrayList<String>(Collections.singletonList(((ImageScreen) screen).getUrl()));
			cls = ImageScreenActivity.class;
		} else if (screen instanceof MapPinScreen) {
			cls = MapPinScreenActivity.class;
		} else if (screen instanceof ContactScreen) {
			cls = ContactScreenActivity.class;
		} else if (screen instanceof POIScreen) {
			List<DisplayOption> options = ((POIScreen) screen).getDisplayOptions();
			// Only the first display option decides the view. For example, options [POIMap,
			// POIList] open POIScreenMapActivity, and an empty list opens the plain list.
			DisplayOption.Type type = options.isEmpty() ? DisplayOption.Type.POIList : options.get(0).getType();
			cls = (type == DisplayOption.Type.POIMap) ? POIScreenMapActivity.class
					: (type == DisplayOption.Type.POIAR) ? POIScreenARActivity.class : POIScreenActivity.class;
		}
		// Screens of any other type are only logged; no next-activity data is set.
		if (cls == null) {
			Log.w("RGC ACTION", "No screen for " + screen);
			return;
		}
		// Must happen before the start, because the new activity reads the data in its onCreate(),
		// as POIScreenActivity does.
		acc.setNextActivityData(data);
		// Inside a tab, the parent is the ActivityStack and the screen is pushed there, keeping
		// the tab bar; otherwise it opens as a separate activity.
		makeCustomIntent(new Intent(), getParent() instanceof ActivityStack ? (ActivityStack) getParent() : null, cls);
	}

	public void doAction(Action action) {
		Intent intent = null;
		// A ScreenAction leaves intent null, so only the nested doAction() runs.
		if (action instanceof ScreenAction) {
			doAction(((ScreenAction) action).getTarget());
		} else if (action instanceof CallAction) {
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((CallAction) action).getPhone()));
		} else if (action instanceof MailAction) {
			MailAction mail = (MailAction) action;
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail.getTo()));
			intent.putExtra(Intent.EXTRA_SUBJECT, mail.getSubject());
		} else if (action instanceof WebAction) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((WebAction) action).getUrl()));
		} else if (action instanceof ShareAction) {
			ShareAction share = (ShareAction) action;
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// The shared text gets a space and the URL appended when the URL is not null; for
			// example, text T with URL U gives "T U".
			send.putExtra(Intent.EXTRA_TEXT, share.getShareItem().getText()
					+ (share.getShareItem().getUrl() != null ? " " + share.getShareItem().getUrl() : ""));
			intent = Intent.createChooser(send, action.getLabel());
		} else if (action instanceof ContactAction) {
			intent = contactIntent((ContactAction) action);
		}
		// Any action type not handled above leaves intent null and does nothing.
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * Shares through the first ShareAction of the given actions; the chooser offers the apps.
	 */
	public void doShare(ActionScreen actionScreen) {
		// Only the first ShareAction is used; without one, nothing happens.
		for (Action a : actionScreen.getActions()) {
			if (a instanceof ShareAction) {
				doAction(a);
				return;
			}
		}
	}

	/**
	 * Sets the class on the intent and pushes it onto the given stack, or starts it when there is
	 * no stack.
	 */
	public void makeCustomIntent(Intent intent, ActivityStack activityStack, Class<?> cls) {
		intent.setClass(activityStack != null ? activityStack : this, cls);
		// The current time in milliseconds serves as the child's id in the stack.
		if (activityStack != null)
			activityStack.push("" + (new Date()).getTime(), intent);
		else
			startActivity(intent);
	}

	/**
	 * Lists the actions by label; a tap runs the action. A dialog of a child activity needs the
	 * window of its parent.
	 */
	private void showActions(final ActionScreen actionScreen) {
		final List<Action> actions = actionScreen.getActions();
		String[] labels = new String[actions.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = actions.get(i).getLabel();
		new AlertDialog.Builder(getParent() != null ? getParent() : this)
				.setTitle(actionScreen.getTitle())
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the labels, which were built in the same order as actions.
						doAction(actions.get(which));
					}
				}).show();
	}

	private Intent contactIntent(ContactAction contact) {
		// Opens the contacts app's insert form prefilled with name, phone and e-mail; the user
		// confirms it there.
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getName());
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getPhone());
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getEmail());
		// An icon id of 0 means no photo. Otherwise the resource is encoded as PNG and passed as a
		// Photo data row in the DATA extra.
		if (contact.getIcon() != 0) {
			Bitmap icon = BitmapFactory.decodeResource(getResources(), contact.getIcon());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			icon.compress(Bitmap.CompressFormat.PNG, 100, png);
			ContentValues photo = new ContentValues();
			photo.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
			ArrayList<ContentValues> data = new ArrayList<ContentValues>();
			data.add(photo);
			intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
		}
		return intent;
	}
}
