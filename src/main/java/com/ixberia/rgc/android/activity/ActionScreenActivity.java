package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.Screen;

import java.util.List;
import java.util.Map;

// SKELETON
public class ActionScreenActivity extends Activity {

	protected RGCApplication acc;
	protected List<ListItem> listItems;
	protected Map<String, List<ListItem>> groupedListItems;
	protected AdapterView.OnItemClickListener almightyOnItemClickListener;

	public void doAction(Screen screen) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void doAction(Action action) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void doShare(ActionScreen actionScreen) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void makeCustomIntent(Intent intent, ActivityStack activityStack, Class<?> cls) {
		throw new UnsupportedOperationException("skeleton");
	}
}
