/*
 * Settings screen that shows the registration status, optional interest checkboxes,
 * sync-at-startup and hotel-mode checkboxes, and buttons to restart with a sync or to edit the
 * registration. Every setting lives in the private preferences file that the coupon screen also
 * uses. The sync and hotel-mode checkboxes write through at once, while interest checkboxes are
 * loaded in onCreate and onResume and written only in onPause. onPause also sends the interest
 * choices, the user id and the hotel flag to the server as a GET query in a background task whose
 * response is ignored. fillInterestsTable runs in onCreate, before onResume or onPause touch
 * interestsCheckBoxes.
 */
package com.ixberia.rgc.android.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class EinstellungenScreenActivity extends ActionScreenActivity {

	TableLayout interestsTable;
	/**
	 * Maps each interest key from MAP_INTERESTS to its checkbox; built only by fillInterestsTable,
	 * so it stays null when there are no interests.
	 */
	Map<String,CheckBox> interestsCheckBoxes;
	
	//SHARED PREFERENCES
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settingsscreen);

		String text = getString(R.string.settings);
		
        TextView navbarTitle = (TextView)findViewById(R.id.navbarTitle);
        navbarTitle.setText(text);
		Analyzer.getInstance().onActivityStart(this, text);
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0){
            navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }
        if(RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")){
            Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR );
            navbarTitle.setTypeface(font);
        }
        
        //SETTINGS
        
        if (RGCApplication.SETTINGS_SCREEN_BACKGROUND_RES > 0){
            ScrollView sv = (ScrollView)findViewById(R.id.scrollView);
            if(sv!=null){
                sv.setBackgroundColor(Color.TRANSPARENT);
                sv.setBackgroundResource(RGCApplication.SETTINGS_SCREEN_BACKGROUND_RES);
            }
        }
        
        //HOTEL MODE
        if (!RGCApplication.HOTELMODE){
	        	// With hotel mode off application-wide, the hotel-mode title and the second table
	        	// are hidden.
	        	View titleText = findViewById(R.id.titleMeldungen);
	        	titleText.setVisibility(View.GONE);
	        	View hotelmode = findViewById(R.id.table2);
	        	hotelmode.setVisibility(View.GONE);
	        }
        
        
		preferences = this.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		//LOG PREFERENCES
		try{
			// Writes every stored preference to the log; any exception is logged and setup carries
			// on.
			Map<String, ?> allEntries = preferences.getAll();
			Set<String> allKeys = allEntries.keySet();
			for(String key : allKeys){
			    Log.i("RGC PREF", key+": "+ allEntries.get(key).toString());
			}
		}catch(Exception e){
			Log.w("EinstellungenActivity", "Error loading preferences: ", e);
		}

        TextView regStat = (TextView)findViewById(R.id.regStat);
        
        // regstatus "done" means full registration and "part" means half; a missing or other value
        // shows as not registered.
        if(preferences.getString("regstatus", "").equals("done"))
        	regStat.setText(getString(R.string.fullReg));
        else if(preferences.getString("regstatus", "").equals("part"))
        	regStat.setText(getString(R.string.halfReg));
        else
        	regStat.setText(getString(R.string.notReg));
        
        

		//BUILD INTERESTS MAP
		if (RGCApplication.MAP_INTERESTS!=null && RGCApplication.MAP_INTERESTS.keySet().size()>0){
			
			//SHOW INTERESTS
			findViewById(R.id.titleInterrests).setVisibility(View.VISIBLE);
			findViewById(R.id.interestsTable).setVisibility(View.VISIBLE);
			
			//GET TABLE
			interestsTable = (TableLayout) findViewById(R.id.interestsTable);
			
        	//FILL TABLE
        	fillInterestsTable();
			
			// Keys are stored with the INT_ prefix, e.g. key Sport is read from INT_Sport; keys
			// never set start unchecked.
			for(String s : interestsCheckBoxes.keySet()){
				interestsCheckBoxes.get(s).setChecked(preferences.getBoolean(INTERESTS_PREFIX+s, false));
			}

		}
		
		//SYNC NOW BUTTON
		
		Button syncNow = (Button) findViewById(R.id.syncNow);
		syncNow.setBackgroundResource(RGCApplication.RES_BUTTON);
        if(RGCApplication.RES_BUTTON_TEXT_COLOR!=0)
            syncNow.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
		syncNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is committed synchronously before the process is killed, so the
				// restarted app can read it.
				editor.putBoolean("syncnow", true);
				editor.commit();
				
				Intent mStartActivity = new Intent(EinstellungenScreenActivity.this, RGCApplication.STARTUP_CLASS);
				int mPendingIntentId = 123456;
				// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request
				// code.
				PendingIntent mPendingIntent = PendingIntent.getActivity(EinstellungenScreenActivity.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
				// Killing the process right after the alarm is scheduled makes the app come back
				// at the startup class about 100 ms later.
				android.os.Process.killProcess(android.os.Process.myPid());
				
			}
		});
		
		//CHKBOX "SYNC AT STARTUP"
		
		CheckBox syncAtStartup = (CheckBox) findViewById(R.id.checkbox1);
		// Unlike hotel mode, sync at startup counts as on when it was never set.
		syncAtStartup.setChecked(preferences.getBoolean("syncatstartup", true)); //default = CHECKED
		syncAtStartup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				editor.putBoolean("syncatstartup", isChecked);
				editor.commit();				
			}
		});
		
		//CHKBOX "ENABLE HOTEL MODE"
		
		CheckBox hotelmodus = (CheckBox) findViewById(R.id.checkbox2);
		hotelmodus.setChecked(preferences.getBoolean("hotelmode", false)); //default = UNCHECKED
		hotelmodus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				editor.putBoolean("hotelmode", isChecked);
				editor.commit();				
			}
		});
		
		//EDIT BUTTON
		
		Button edit = (Button) findViewById(R.id.edit);
		edit.setBackgroundResource(RGCApplication.RES_BUTTON);
        if(RGCApplication.RES_BUTTON_TEXT_COLOR!=0)
            edit.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EinstellungenScreenActivity.this, RGCApplication.REGISTRATION_CLASS);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
        // Status is read again on every resume, so a change stored while another screen, such as
        // registration, was in front shows on return.
        TextView regStat = (TextView)findViewById(R.id.regStat);
        
        if(preferences.getString("regstatus", "").equals("done"))
        	regStat.setText(getString(R.string.fullReg));
        else if(preferences.getString("regstatus", "").equals("part"))
        	regStat.setText(getString(R.string.halfReg));
        else
        	regStat.setText(getString(R.string.notReg));
        
		super.onResume();
		
        if (RGCApplication.MAP_INTERESTS!=null && RGCApplication.MAP_INTERESTS.keySet().size()>0){
        	
			// Same condition as in onCreate, which is what ensures interestsCheckBoxes was built.
			for(String s : interestsCheckBoxes.keySet()){
				interestsCheckBoxes.get(s).setChecked(preferences.getBoolean(INTERESTS_PREFIX+s, false));
			}

		}
		
	}
    
    /**
     * Prefix that keeps interest keys apart from other settings such as hotelmode.
     */
    final String INTERESTS_PREFIX = "INT_";
    
    @Override
    protected void onPause() {
    	// Interests are saved on every pause, including when the edit button opens the
    	// registration screen.
    	super.onPause();
    	
        if (RGCApplication.MAP_INTERESTS!=null && RGCApplication.MAP_INTERESTS.keySet().size()>0){


			for(String s : interestsCheckBoxes.keySet()){
				editor.putBoolean(INTERESTS_PREFIX+s, interestsCheckBoxes.get(s).isChecked());
			}
			editor.commit();

			// A user id of 0 is sent when no id is stored.
			int userId = preferences.getInt("userid", 0);
			// Keeps everything before the last slash of the web service URL and adds interests,
			// e.g. a URL ending in /api/service becomes /api/interests?clid=7.
			String url = RGCApplication.WEBSERVICE_URL.substring(0, RGCApplication.WEBSERVICE_URL.lastIndexOf("/"));
			url += "/interests?clid="+userId;

			for(String s : interestsCheckBoxes.keySet()){
				// Each interest adds its lowercased key with 1 or 0, e.g. a checked Sport adds
				// &sport=1.
				url+="&"+s.toLowerCase()+"="+(interestsCheckBoxes.get(s).isChecked() ? 1 : 0);
			}

    		// The hotel flag comes from the stored preference, which the hotel-mode checkbox has
    		// already committed.
    		url+="&hotel="+(preferences.getBoolean("hotelmode", false) ? 1 : 0);
			
			//UPDATE INTERRESTS TASK EXECUTE
			UpdateInterrestsTask task = new UpdateInterrestsTask();
			// The request runs off the UI thread, and onPause does not wait for it.
			task.execute(new String[] { url  });

			Log.i("RGC SETTINGS", url);
		}
		
    }

	private void fillInterestsTable(){

		interestsCheckBoxes = new HashMap<>();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// Counted down so that divider lines go only between rows: n interests give n rows and n-1
		// lines.
		int lineCount = RGCApplication.MAP_INTERESTS.keySet().size(); //FOR DRAWING LINES
		
		for(String s : RGCApplication.MAP_INTERESTS.keySet()){
			//CREATE ROW
			TableRow tr = new TableRow(this);
			
			//TEXTVIEW LAYOUT PARAMS
			TableRow.LayoutParams textViewLPs = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);

			//INFLATE TEXT VIEW
			TextView tv = (TextView) inflater.inflate(R.layout.interest_item, interestsTable, false);
			// Weight 1 lets the label take the remaining width next to the checkbox.
			tv.setLayoutParams(textViewLPs);
			tv.setPadding(10, 0, 10, 0);
			// The row shows the map's value as its label; the key is used for preferences and for
			// the query.
			tv.setText(RGCApplication.MAP_INTERESTS.get(s));
			tv.setTextColor(getResources().getColor(R.color.SETTINGS_SCREEN_BOX_TEXT_COLOR));
				
			//ADD TO ROW
			tr.addView(tv);
			
			//CHECKBOX
			CheckBox cb = new CheckBox(this);
			tr.addView(cb);
			
			//ADD TO CHECKBOX MAP
			interestsCheckBoxes.put(s, cb);
			
			//ADD TO TABLE
			interestsTable.addView(tr);
		
			//ADD LINE
			lineCount--;
			if(lineCount>0){
			
				//ADD LINE (ENCASULATED IN TABLE ROW)
				TableRow.LayoutParams lineLPs = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1);
				View line = new View(this);
				line.setLayoutParams(lineLPs);
				line.setBackgroundColor(getResources().getColor(R.color.BOX_BORDERS_COLOR));

				interestsTable.addView(line);
			
			}
		}
	}			
    
	private class UpdateInterrestsTask extends AsyncTask<String, Integer, String> {
	    

		@Override
		protected String doInBackground(String... params) {

    		//INITIALIZE HTTP CLIENT
    		AndroidHttpClient client = AndroidHttpClient.newInstance("V");
    		
    		//BUILD HTTP GET WITH PARAMETERS
    		HttpGet get = new HttpGet(params[0]);
			
    		// Only the request is made; the response is discarded, and failures are printed and
    		// otherwise ignored.
    		try {
			    
    			// EXECUTE GET
    			client.execute(get);
		    	
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} finally {
    		    client.close();//ALWAYS REMEMBER TO CLOSE THE CLIENT
    		}

			// The result is unused; onPostExecute does nothing with it.
			return "";
		}

		@Override
		protected void onPostExecute(String param) {
		}

	}
}
