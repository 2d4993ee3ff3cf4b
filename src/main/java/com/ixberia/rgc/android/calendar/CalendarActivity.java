/*
 * Shows a calendar of events taken from a menu screen, with a list underneath of either the events
 * for a picked calendar cell or all events. onCreate finds the MenuScreen, reports the start to
 * Analyzer, fills the nav bar, loads the screen's TaggedMenuItem entries into a CalendarAdapter
 * and builds the list's EventAdapter from that adapter's events. Tapping a list row passes the
 * item's target to the application object and opens a text screen. Tapping a row's status icons
 * toggles registration through EventRegistrationTask, with a confirmation dialog first when the
 * flag below is set. CalendarListener and SlideClickListener switch the list contents between the
 * events of one cell and the full event list.
 */
package com.ixberia.rgc.android.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.android.activity.BannerTextScreenActivity;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.calendar.components.CalendarView;
import com.ixberia.rgc.android.calendar.model.EventHandler;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CalendarActivity extends ActionScreenActivity {
    private CalendarView calendarView;
    private CalendarAdapter adapter;
    private ListView listview;
    private EventAdapter eventAdapter;
    private MenuScreen menuScreen;

    /**
     * This flag is static, so it applies to every instance. When it is false, register and
     * unregister requests run at once, with no dialog.
     */
    public static boolean CONFIRM_REQUEST_DIALOG = true;

    /**
     * Only TaggedMenuItem entries become calendar events, and plain MenuItem entries are skipped.
     * A screen with no tagged items hands an empty list to addEvents.
     */
    private void initAdapter(MenuScreen menuScreen, CalendarAdapter calendarAdapter) {
        List<MenuItem> items = menuScreen.getMenuItems();
        List<TaggedMenuItem> taggedItems = new LinkedList<TaggedMenuItem>();

        for (MenuItem element : items) {
            if (element instanceof TaggedMenuItem)
                taggedItems.add((TaggedMenuItem) element);
        }

        calendarAdapter.addEvents(taggedItems);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity_main);
        try {
            RGCApplication acc = (RGCApplication) getApplicationContext();
            // EventHandler's stored screen takes precedence. Otherwise the application's
            // next-activity data is used if it is a MenuScreen, and it is stored in EventHandler
            // so later lookups find it. If neither is available, the activity logs the problem and
            // finishes before any view setup.
            if (menuScreen == null) {
                // no menu set, try to retrieve it
                if (EventHandler.getMenuScreen()!=null)
                    menuScreen = EventHandler.getMenuScreen();
                else if (acc.getNextActivityData()!=null && acc.getNextActivityData() instanceof MenuScreen) {
                    menuScreen = (MenuScreen) acc.getNextActivityData();
                    EventHandler.setMenuScreen(menuScreen);
                }
                if (menuScreen==null) {
                    Log.e(this.getClass().toString(), "menuScreen == null");
                    finish();
                    return;
                }
            }
            // This runs after the MenuScreen is resolved, so the screen's title is reported with
            // the start.
            Analyzer.getInstance().onActivityStart(this, menuScreen);

            setNavbar();

            EventHandler.cleanUpLocalEvents(this);

            calendarView = (CalendarView) findViewById(R.id.calendarView);
            CalendarListener calendarListener = new CalendarListener();
            calendarView.setOnItemClickListener(calendarListener);
            calendarView.setSlideClickListener(new SlideClickListener());
            adapter = new CalendarAdapter(this);
            initAdapter(menuScreen, adapter);
            calendarView.setAdapter(adapter);

            // The list starts out showing every event held by the calendar adapter.
            eventAdapter = new EventAdapter(this, adapter);
            listview = (ListView) findViewById(R.id.listview);
            listview.setAdapter(eventAdapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    TaggedMenuItem item = (TaggedMenuItem) eventAdapter.getItem(position);
                    // The target travels through the application object, the same channel onCreate
                    // reads its MenuScreen from. The parent is cast to ActivityStack, so this
                    // activity is expected to run inside one.
                    acc.setNextActivityData(item.getTarget());
                    makeCustomIntent(new Intent(), (ActivityStack) getParent(), BannerTextScreenActivity.class);
                }
            });

            // A non-negative position selects the current date's cell and shows only its events.
            // If the current date has no events, the list is cleared. A negative position leaves
            // the full list in place.
            int pos = adapter.getCurrentDatePos();
            if (pos >= 0) {
                Collection<TaggedMenuItem> eventLst = adapter.getEventForItemPos(pos);
                if (eventLst == null || eventLst.isEmpty()) {
                    calendarListener.handleNoEventsFound();
                } else {
                    calendarListener.handleEvents(eventLst);
                }
            }
        } catch (Exception exception) {
            // Any failure during setup is logged and swallowed, so the activity can stay open only
            // partly set up.
            Log.e(this.getClass().toString(), "Error in onCreate()", exception);
        }
    }

    /**
     * This is a toggle: an item the user is already registered for produces an UNREGISTER request,
     * and any other item produces a REGISTER request.
     */
    private void handleRegisterRequest(TaggedMenuItem item) {
        EventHandler.RequestType type = EventHandler.RequestType.REGISTER;
        if (EventHandler.isRegistered4Event(this, item)) {
            // unregister
            type = EventHandler.RequestType.UNREGISTER;
        }
        // The task is created up front but runs only on the "yes" button, or directly when no
        // dialog is wanted. Pressing "no" just drops it.
        final EventRegistrationTask task = new EventRegistrationTask(this, item, type, true);
        if (CONFIRM_REQUEST_DIALOG) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            String m = null;
            String mDefault;
            switch (type) {
                case REGISTER:
                    builder.setTitle(R.string.calendar_register_confirm_dialog_title);
                    mDefault = getText(R.string.calendar_register_confirm_dialog_message).toString();
                    // The item's label fills the placeholder in the resource message.
                    m = String.format(mDefault, item.getLabel());
                    break;
                case UNREGISTER:
                    builder.setTitle(R.string.calendar_unregister_confirm_dialog_title);
                    mDefault = getText(R.string.calendar_unregister_confirm_dialog_message).toString();
                    m = String.format(mDefault, item.getLabel());
                    break;
            }
            builder.setMessage(m);

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    task.execute();
                }

            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } else {
            task.execute();
        }
    }

    /**
     * Set the correct values in the navbar
     */
    protected void setNavbar() {
        TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
        navbarTitle.setText(menuScreen.getTitle());
        // A positive resource id replaces the title's background, while 0 keeps the layout's
        // default.
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
            navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }

        // A custom font is applied only when a non-empty asset path is configured. It is loaded
        // from the assets on every call.
        if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
            Typeface font = Typeface.createFromAsset(getAssets(),
                    RGCApplication.FONT_NAVBAR);
            navbarTitle.setTypeface(font);
        }
    }

    /**
     * Refreshing the list makes getView re-check registration, so each row's icons match the new
     * state.
     */
    public void eventRegistrationStatusChanged() {
        eventAdapter.notifyDataSetChanged();
    }

    public class CalendarListener extends CalendarOnClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
            super.onItemClick(parent, view, position, id);
        }

        @Override
        protected void handleEvents(Collection<TaggedMenuItem> eventLst) {
            eventAdapter.clear();
            for (TaggedMenuItem e : eventLst) {
                eventAdapter.add(e);
            }
            eventAdapter.notifyDataSetChanged();
        }

        @Override
        protected void handleNoEventsFound() {
            // Empties the list, so a cell without events shows nothing.
            eventAdapter.clear();
        }
    }

    public class EventAdapter extends ArrayAdapter<TaggedMenuItem> {
        public EventAdapter(Context context, CalendarAdapter calendarAdapter) {
            super(context, R.layout.list_item, calendarAdapter.getEvents());
        }

        /**
         * Refills the list with every event from the calendar view's adapter. SlideClickListener
         * uses this when the calendar is hidden.
         */
        public void reset() {
            clear();
            List<TaggedMenuItem> events = calendarView
                    .getAdapter().getEvents();
            for (TaggedMenuItem e : events) {
                add(e);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused, and a new one is inflated only when none is offered.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.calendar_list_item, null);
            }
            TextView title = (TextView) view.findViewById(R.id.item_title);
            final ImageView status = (ImageView) view.findViewById(R.id.item_icon);
            final ImageView status2 = (ImageView) view.findViewById(R.id.item_icon_2);
            final TaggedMenuItem e = getItem(position);
            title.setText(e.getLabel());
            // Both icons reflect the current registration state: a status mark plus the action
            // that tapping would perform.
            if (EventHandler.isRegistered4Event(CalendarActivity.this, e)) {
                status.setImageResource(R.drawable.event_registered);
                status2.setImageResource(R.drawable.event_unregister);
            } else {
                status.setImageResource(R.drawable.event_not_registered);
                status2.setImageResource(R.drawable.event_register);
            }
            // The listener is recreated on every bind, so a recycled row always acts on the item
            // now at its position. Both icons trigger the same toggle.
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRegisterRequest(e);
                }
            };
            status.setOnClickListener(clickListener);
            status2.setOnClickListener(clickListener);
            return view;
        }
    }

    public class SlideClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When the calendar is showing, it slides up, the list returns to all events and the
            // cell selection is cleared. Otherwise it slides back down.
            if (calendarView.isCalendarVisible()) {
                calendarView.slideUp(CalendarActivity.this);

                eventAdapter.reset();
                calendarView.getOnItemClickListener().unselect();
            } else {
                calendarView.slideDown(CalendarActivity.this);
            }
        }
    }

}
