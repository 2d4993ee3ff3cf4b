/*
 * Builds a four-tab host in which each tab runs ActivityStack with its own "startClass" index (0
 * to 3) and shows a custom icon-and-title indicator. The third tab's indicator holds a counter
 * view that CouponBadgeHelper updates through newUnseenCount once this activity is registered as
 * listener and the helper is initialized with the coupons content. onTabChanged repaints every
 * indicator so that only the current tab has the highlighted background. On destroy the activity
 * passes the app contents' external resource names to CleaningService and then has
 * CouponBadgeHelper store its state.
 */
package com.ixberia.rgc.m4.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.AbstractTabHostActivity;
import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.service.CleaningService;
import com.ixberia.rgc.android.sync.SyncUtils;
import com.ixberia.rgc.android.synch.ExternalResources;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.M4Application;
import com.ixberia.rgc.m4.android.helper.CouponBadgeHelper;

import java.util.ArrayList;
import java.util.Set;

/**
 * Launch an extended version of the tab host.
 */
public class TabHostActivity extends AbstractTabHostActivity implements CouponBadgeHelper.CouponBadgeListener {

	/**
	 * Badge view on the third tab's indicator. It is assigned in onCreate before CouponBadgeHelper
	 * gets this listener, so newUnseenCount finds it set.
	 */
	private TextView counter;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        
        View v = this.createTabView(inflater, R.drawable.tab_news, R.string.tabTitleOne);
        // intent and spec are inherited fields reused for every tab; only the "startClass" extra
        // and the tab tag differ between tabs.
        intent = new Intent().setClass(this, ActivityStack.class).putExtra("startClass", 0);
        spec = tabHost.newTabSpec("news").setIndicator(v).setContent(intent);
        tabHost.addTab(spec);
        
        v = this.createTabView(inflater, R.drawable.tab_m4, R.string.tabTitleTwo);
        intent = new Intent().setClass(this, ActivityStack.class).putExtra("startClass", 1);
        spec = tabHost.newTabSpec("m4").setIndicator(v).setContent(intent);
        tabHost.addTab(spec);
        
		v = this.createTabView(inflater, R.drawable.tab_vorteile, R.string.tabTitleThree);
        intent = new Intent().setClass(this, ActivityStack.class).putExtra("startClass", 2);
        spec = tabHost.newTabSpec("vorteile").setIndicator(v).setContent(intent);
        tabHost.addTab(spec);
        
        // v still refers to the third tab's indicator here, so the badge is bound to that tab;
        // moving this line below the next createTabView would bind it to the fourth tab.
        counter = (TextView)v.findViewById(R.id.counter);
        
        v = this.createTabView(inflater, R.drawable.tab_info, R.string.tabTitleFour);
        intent = new Intent().setClass(this, ActivityStack.class).putExtra("startClass", 3);
        spec = tabHost.newTabSpec("info").setIndicator(v).setContent(intent);
        tabHost.addTab(spec);
        
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(this);
        
        // Seeds the base class's previous-tab state with tab 0 and its view.
        this.oldTab = this.tabHost.getCurrentTab();
        this.oldView = this.tabHost.getCurrentView();
        
		M4Application app = (M4Application)getApplication();
		Content coupons = app.getAppContents().get(M4Application.ID_COUPONS);
		// Registering before init means any count that init reports already reaches
		// newUnseenCount.
		CouponBadgeHelper.setListener(this);
		CouponBadgeHelper.init(this, coupons);
        
        // The listener was attached after setCurrentTab(0), so onTabChanged has not run yet; this
        // loop sets 12dip titles and the plain background on every tab, and the next step
        // highlights tab 0 by hand.
        for(int i=0;i<this.getTabWidget().getChildCount();i++) 
        {
                TextView tv = (TextView) this.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                this.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tabbar_lo);
        }
        
        
    	this.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tabbar_hi);
    	
    	// The resource gives minutes and is multiplied by 60 for seconds, for example 30 becomes
    	// 1800.
    	SyncUtils.createSyncAccount(this,getResources().getInteger(R.integer.sync_intervall_minutes)*60);
    }
	
	 @Override
	  public void onTabChanged(String tabId) {
	    super.onTabChanged(tabId);
	    
	        for(int i=0;i<this.getTabWidget().getChildCount();i++) 
	        {
	                this.getTabWidget().getChildAt(i).setBackgroundResource((this.tabHost.getCurrentTab() == i) ? R.drawable.tabbar_hi : R.drawable.tabbar_lo);
	        }
	  }
	 
	private View createTabView(final LayoutInflater inflater, final int drawable, final int titleRid) 
		{
			// Inflated without a parent because the tab host attaches the indicator later.
			final View v = inflater.inflate(R.layout.custom_tab_indicator, null);
	        final ImageView icon = (ImageView) v.findViewById(R.id.icon);
	        icon.setImageResource(drawable);
	
	        final TextView title = (TextView) v.findViewById(android.R.id.title);
	        title.setText(titleRid);
	        return v;
	}

	@Override
	protected void onDestroy() {
		Intent intent = new Intent(this, CleaningService.class);
		RGCApplication app = (RGCApplication)getApplication();
		Set<String> resources = ExternalResources.getInstance().resourceNamesForAppContents(app.getAppContents());
		// The service starts only when there is at least one resource name, which it receives as a
		// list under "INTENT_KEY_CONTENT_MAP".
		if (!resources.isEmpty()) {
			intent.putStringArrayListExtra("INTENT_KEY_CONTENT_MAP", new ArrayList<String>(resources));
			startService(intent);
		}
	    super.onDestroy();
	    CouponBadgeHelper.store(this);
	}

	@Override
	public void newUnseenCount(int unseen) {
		// Zero or a negative count hides the badge instead of showing "0".
		if (unseen > 0) {
			counter.setText(""+unseen);
			counter.setVisibility(View.VISIBLE);
		} else {
			counter.setVisibility(View.GONE);	
		}
	}
}
