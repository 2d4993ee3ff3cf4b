/*
 * Shows the coupons menu screen as a list, with an optional row of filter buttons. onCreate takes
 * the coupons MenuScreen from the app contents and drops tagged items outside their validity
 * window. For each display option it stores a grouped list in displayOptionLists and adds a
 * button. loadPlainMenuItems then fills the ListView, either with a sectioned adapter for one
 * display-option label or with a flat adapter over the filtered menuItems when the label is empty.
 * filterListener marks the tapped button as selected and reloads the list for that button's text.
 * Any exception in the build step is logged, and StartupActivity is started.
 */
package com.ixberia.rgc.m4.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.components.SeparatedListAdapter;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.m4.R;
import com.ixberia.rgc.m4.android.M4Application;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VorteileScreenActivity extends ActionScreenActivity {

	public static final String MENUSCREEN_EXTRA = "menuscreen";
	MenuScreen menuScreen;
	/**
	 * Maps each display-option label to its groups, and each group name to its items. Because it
	 * is a LinkedHashMap, key order follows the screen's display options, so the first key is the
	 * first option.
	 */
	Map<String, Map<String, List<ListItem>>> displayOptionLists;  //map of grouped items to menuoptions
	List<CategoryDeclaration> categoryDeclarationOrder;
	List<MenuItem> menuItems;
	ListView menuItemsView;
	/**
	 * Replaced by a new adapter on every loadPlainMenuItems call.
	 */
	private BaseAdapter listAdapter;
	
	List<Action> actions = new LinkedList<Action>();
	
	LinearLayout bannerFilterLayout;
	ImageSwitcher iSwitcher;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rootmenuscreen);

		RGCApplication acc = (RGCApplication)getApplicationContext();
		
		Content coupons = acc.getAppContents().get(M4Application.ID_COUPONS);
		menuScreen = (MenuScreen)coupons.getScreen();

		// The date filtering affects only the flat list; the grouped lists are built by
		// GeneralHelper from the whole menu screen.
		menuItems = getValidMenuItems(menuScreen);
		
		menuItemsView = (ListView)findViewById(android.R.id.list);
		
	    final ImageButton settingsButton = (ImageButton)findViewById(R.id.navbarActionButton);
	       // A value above zero means a dedicated button resource is configured; otherwise the
	       // generic one is used.
	       if(RGCApplication.RES_BUTTON_3 > 0){
	    	   settingsButton.setBackgroundResource(RGCApplication.RES_BUTTON_3);
	       }else{
			settingsButton.setBackgroundResource(RGCApplication.RES_BUTTON);
	       }
	       settingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent().setClass(getApplicationContext(),RGCApplication.SETTINGS_CLASS));
				}
			});
	       
		try{
			
			final TextView txt = (TextView) findViewById(R.id.navbarTitle);
			txt.setText(this.getString(R.string.tabTitleThree));
	
			final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
			bannerLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.banner_default));
			
			// lets iterate through designated display options
			displayOptionLists = new LinkedHashMap<String, Map<String, List<ListItem>>>();
			bannerFilterLayout = (LinearLayout)findViewById(R.id.bannerFilterLayout);
			bannerFilterLayout.setVisibility(View.VISIBLE);
			// Button text later serves as the key into displayOptionLists. With duplicate labels
			// the later put overwrites the earlier one, so both buttons load the later grouped
			// list.
			for (DisplayOption dop : menuScreen.getDisplayOptions()) {
				displayOptionLists.put(dop.getLabel(), GeneralHelper.getGroupedList(menuScreen,dop));
				Button button = new Button(this);
				button.setText(dop.getLabel());
				button.setOnClickListener(filterListener);
				bannerFilterLayout.addView(button);
			}
			// With zero or one option there is nothing to choose, so the filter bar is hidden and
			// styling is applied only when it is shown.
			if (bannerFilterLayout.getChildCount() < 2) {
				bannerFilterLayout.setVisibility(View.GONE);
			} else {
				if (RGCApplication.STYLING_HELPER!=null) {
					RGCApplication.STYLING_HELPER.applyFilterStyling(this, bannerFilterLayout);
				}
			}
			// listItems is an inherited field. It must exist before loadPlainMenuItems("") appends
			// to it.
			listItems = new ArrayList<ListItem>();
			// Picks the first label in insertion order; with no display options the flat list is
			// used.
			if (displayOptionLists.keySet().size() > 0) {
				// then choose the first displayoption by default
				loadPlainMenuItems(displayOptionLists.keySet().iterator().next());
			} else {
				loadPlainMenuItems("");
			}

			final LinearLayout animationLayout = (LinearLayout) findViewById(R.id.animationLayout);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 40;
			animationLayout.setLayoutParams(layoutParams);
		
			final ImageView image1 = new ImageView(this);
			image1.setImageResource(R.drawable.banner_img_offer_w);
			LinearLayout.LayoutParams imageLayoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageLayoutParams1.gravity=Gravity.TOP;
			imageLayoutParams1.weight=1;
			imageLayoutParams1.topMargin = 10;
			animationLayout.addView(image1,imageLayoutParams1);
			
			final ImageView image2 = new ImageView(this);
			image2.setImageResource(R.drawable.banner_img_offer);
			LinearLayout.LayoutParams imageLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageLayoutParams2.gravity=Gravity.TOP;
			imageLayoutParams2.topMargin = 20;
			imageLayoutParams2.weight=1;
			animationLayout.addView(image2,imageLayoutParams2);
			
			final ImageView image3 = new ImageView(this);
			image3.setImageResource(R.drawable.banner_img_offer_w);
			LinearLayout.LayoutParams imageLayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageLayoutParams3.gravity=Gravity.BOTTOM;
			imageLayoutParams3.weight=1;
			imageLayoutParams3.bottomMargin = 20;
			animationLayout.addView(image3,imageLayoutParams3);
			
			final Animation upDown = AnimationUtils.loadAnimation(this, R.anim.translate_up_down);
			// Only the middle banner image is animated; the other two stay still.
			image2.startAnimation(upDown);
			
		}catch (Exception e) {
			Log.e("RGC HotelScreenActivity","Error ocured on build!",e);
			this.startActivity(new Intent(this,
					StartupActivity.class));
		}
	}

	/**
	 * Without a validity filter the screen's own item list is returned as is. Otherwise items that
	 * are not tagged, or lack a full from/to pair, always pass. Scheduled tagged items are kept as
	 * follows: CURR keeps them when today is within the window, CURR_OR_FUTURE also keeps windows
	 * that start after today, and ALL or any other value keeps them all.
	 */
	private List<MenuItem> getValidMenuItems(MenuScreen ms) {
		
		List<MenuItem> result;
		if (ms.getValidityFilter() != null) {
			result = new LinkedList<MenuItem>();
			for (MenuItem mi : ms.getMenuItems()) {
				if (mi instanceof TaggedMenuItem && isScheduledTmi(mi)) {
					TaggedMenuItem tmi = (TaggedMenuItem)mi;
					switch (ms.getValidityFilter()) {
					case CURR_OR_FUTURE:
						if (isTmiCurrentOrFuture(tmi)) {
							result.add(tmi);
						}
						break;
					case CURR:
						if (isTmiCurrent(tmi)) {
							result.add(tmi);
						}
						break;
					case ALL:
						result.add(tmi);
						break;
					default:
						result.add(tmi);
					}
				} else {
					result.add(mi);
				}
			}
		} else {
			result = ms.getMenuItems();
		}
				
		return result;
	}

	private boolean isTmiCurrent(TaggedMenuItem tmi) {
		// Today and both bounds become eight-digit yyyyMMdd integers (the bounds with dashes
		// removed), so numeric order matches calendar order and both bounds are inclusive. A bound
		// that holds anything besides digits and dashes makes parseInt throw.
		SimpleDateFormat intSdf = new SimpleDateFormat("yyyyMMdd");
		int now = Integer.parseInt(intSdf.format(new Date()));
		int from = Integer.parseInt(tmi.getValidFrom().replace("-", ""));
		int to = Integer.parseInt(tmi.getValidTo().replace("-", ""));
		return (from <= now && now <= to);
	}

	private boolean isTmiFuture(TaggedMenuItem tmi) {
		SimpleDateFormat intSdf = new SimpleDateFormat("yyyyMMdd");
		int now = Integer.parseInt(intSdf.format(new Date()));
		int from = Integer.parseInt(tmi.getValidFrom().replace("-", ""));
		// Future means the window starts strictly after today; validTo is not consulted.
		return (from > now);
	}

	private boolean isTmiCurrentOrFuture(TaggedMenuItem tmi) {
		return isTmiCurrent(tmi) || isTmiFuture(tmi);
	}

	private boolean isScheduledTmi(MenuItem mi) {
		boolean scheduled = false;
		if (mi instanceof TaggedMenuItem) {
			TaggedMenuItem tmi = (TaggedMenuItem)mi;
			// An item counts as scheduled only when both bounds are non-null and non-empty, so the
			// parsing in isTmiCurrent and isTmiFuture is never reached for a missing bound.
			if (tmi.getValidFrom() != null && !tmi.getValidFrom().equals("") && tmi.getValidTo() != null && !tmi.getValidTo().equals("")) {
				scheduled = true;
			}
		}
		return scheduled;
	}

    
    protected View.OnClickListener filterListener =new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Exactly the tapped button becomes selected and all others are cleared, giving
			// single-choice behaviour.
			for (int i = 0; i < bannerFilterLayout.getChildCount(); i++) {
				if (bannerFilterLayout.getChildAt(i).equals(v)) {
					bannerFilterLayout.getChildAt(i).setSelected(true);
				} else {
					bannerFilterLayout.getChildAt(i).setSelected(false);
				}
			}
			if (RGCApplication.STYLING_HELPER!=null) {
				RGCApplication.STYLING_HELPER.applyFilterStyling(v);
			}
			
			loadPlainMenuItems((String)((Button)v).getText());
		}
    };
    
	    /**
	     * A non-empty label must be a key of displayOptionLists, or the get below returns null and
	     * keySet throws. In that case each non-empty group becomes a section, and empty groups are
	     * removed from the stored map itself, so later taps on the same label see them gone. An
	     * empty or null label builds a flat adapter and appends every filtered menu item to
	     * listItems, marked by ITEM_MARKER when one is set and unmarked otherwise.
	     */
	    private void loadPlainMenuItems(String label) {
	        if(label!=null && !label.equals("")){
	        	// there are some honest groups!!
		        listAdapter = new SeparatedListAdapter(this);
		        groupedListItems = displayOptionLists.get(label);
		        // Removals are collected first and applied after the loop, because removing from
		        // the map while iterating its keySet would throw ConcurrentModificationException.
		        List<String> keysToBeRemoved = new LinkedList<String>();
		        for (String s : groupedListItems.keySet()) {
		        	IconMenuListAdapter iconMenuListAdapter = new IconMenuListAdapter(this,R.layout.icon_list_item, groupedListItems.get(s));
		        	if (groupedListItems.get(s).size() > 0) {
		        		((SeparatedListAdapter)listAdapter).addSection(s, iconMenuListAdapter);
		        	} else {
		        		keysToBeRemoved.add(s);
		        	}
		        }
		        for (String k : keysToBeRemoved) {
		        	groupedListItems.remove(k);
		        }
		        listAdapter.notifyDataSetChanged();
	    	} else {

		        listAdapter = new IconMenuListAdapter(this,R.layout.icon_list_item, listItems);
		        
		        for (MenuItem mi : menuItems) {
					listItems.add(new ListItem(mi,RGCApplication.ITEM_MARKER!=null?RGCApplication.ITEM_MARKER.markMenuItem(mi):false));
				}
		        
		        listAdapter.notifyDataSetChanged();
	    	}
	        
	        menuItemsView.setVisibility(View.VISIBLE);
	        menuItemsView.setAdapter(listAdapter);
	        menuItemsView.setTextFilterEnabled(true);
	        // Whichever adapter was built, the list gets the same inherited click handler, text
	        // filtering and optional background.
	        menuItemsView.setOnItemClickListener(almightyOnItemClickListener);
	        if(RGCApplication.MENU_SCREEN_BACKGROUND_RES > 0){   		  
	    	   menuItemsView.setBackgroundResource(RGCApplication.MENU_SCREEN_BACKGROUND_RES);
	       }
	    }

}
