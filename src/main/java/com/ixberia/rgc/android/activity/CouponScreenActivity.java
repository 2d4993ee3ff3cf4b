/*
 * Shows one coupon handed over through the application's next-activity data: navbar title and
 * font, an optional banner, HTML text in a WebView, an optional details button and an optional
 * share icon. onCreate builds the whole screen and decides whether the use button appears and
 * whether it starts disabled, by reading the comma-separated couponIds list in the private
 * preferences. Tapping the use button opens a confirmation dialog whose answers go to
 * useCouponDialog. For a use-once coupon, the positive answer appends the id to the same list,
 * disables the button and starts a five-minute countdown in cdView. onDestroy cancels that
 * countdown, so it never outlives the screen.
 */
package com.ixberia.rgc.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.Coupon;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.RegisterResp;
import com.ixberia.rgc.android.synch.ExternalResources;
import com.ixberia.rgc.android.synch.Registrar;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

public class CouponScreenActivity extends ActionScreenActivity {
	
	/**
	 * Set only from the application's next-activity data; the click listeners created in onCreate
	 * read it later, when they fire.
	 */
	CouponScreen couponScreen;
	Coupon coupon;
	
	public interface CouponObserver{
		public void couponSeen(Coupon coupon);
	}
	
	/**
	 * Parent activity from getParent(); the confirmation dialog is built on this context rather
	 * than on this activity.
	 */
	Context parentContext;
	Button useButton;
	
	SharedPreferences preferences;
	/**
	 * Shared by onCreate and the dialog listener; both read the couponIds entry, and the listener
	 * also writes it.
	 */
	SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.couponscreen);
		
		RGCApplication app = ((RGCApplication)getApplicationContext());
		parentContext = getParent();

		preferences = this.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
		editor = preferences.edit();
		cdView = (TextView) findViewById(R.id.countdown);
		this.useButton = (Button) findViewById(R.id.einloesenButton);
		
		couponScreen = null;
        // Anything other than a CouponScreen, including null, leaves couponScreen null, and the
        // screen closes below.
        if(app.getNextActivityData() != null && app.getNextActivityData() instanceof CouponScreen)
            couponScreen = (CouponScreen) app.getNextActivityData();
		
		if(couponScreen == null){
            Log.e("RGC NULL", "CouponScreen == NULL");
            // finish() does not end onCreate; it is the else branch that keeps the rest of the
            // setup from running on a null screen.
            this.finish();
        } else {
			
			Analyzer.getInstance().onActivityStart(this, couponScreen);
			// Observers are told as soon as the coupon is shown, before the user decides whether
			// to use it.
			this.coupon = couponScreen.getCoupon();

			//NOTIFY OBSERVER
			if(RGCApplication.COUPON_OBSERVER!=null)
				RGCApplication.COUPON_OBSERVER.couponSeen(coupon);
			
            TextView navbarTitle = (TextView)findViewById(R.id.navbarTitle);
            navbarTitle.setText(couponScreen.getTitle());
            if (RGCApplication.NAVBAR_BACKGROUND_RES > 0){
                navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
            }
            if(RGCApplication.FONT_NAVBAR!=null && !RGCApplication.FONT_NAVBAR.equals("")){
                Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR );
                navbarTitle.setTypeface(font);
            }
			
			//BANNER
            LinearLayout bannerActionsLayout = (LinearLayout)this.findViewById(R.id.bannerActionsLayout);
            bannerActionsLayout.setVisibility(View.VISIBLE);
            bannerActionsLayout.setBackgroundResource(RGCApplication.COUPONS_MARKER);
            
            String bannerUrl = "";
            // The banner loads only for a non-null image with a non-empty URL; otherwise the
            // banner layout keeps its default background.
            if (couponScreen.getImg() != null && couponScreen.getImg().getUrl()!=null && !couponScreen.getImg().getUrl().equals(""))
            	bannerUrl = couponScreen.getImg().getUrl();
            if (!bannerUrl.equals("")){
            	ExternalResources er = ExternalResources.getInstance();
            	// The drawable comes from the cache or is fetched with the web service
            	// credentials, and this call runs inside onCreate.
            	Drawable drawable = er.drawableFromCacheOrWeb(bannerUrl, this.getApplication(), RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD);
            	RelativeLayout bannerLayout = (RelativeLayout)findViewById(R.id.bannerLayout);
            	bannerLayout.setBackgroundDrawable(drawable);
            }

            WebView webView = (WebView)findViewById(R.id.textBTS);

            String textString = GeneralHelper.escapeTextForAndroid(couponScreen.getHtmlText().getValue());
            
            try {
            	// If the text is not valid URI syntax, the exception is printed and the escaped
            	// text is loaded unchanged.
            	textString=new URI(textString).toString();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

            webView.loadData(textString, "text/html", "UTF-8");
            if (RGCApplication.TEXT_SCREEN_BACKGROUND_RES > 0){
                ScrollView sv = (ScrollView)findViewById(R.id.scrollTextBTS);
                sv.setBackgroundResource(RGCApplication.TEXT_SCREEN_BACKGROUND_RES);
                // A transparent WebView lets the scroll view's background resource show through.
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
            if (couponScreen.getButton() != null){
            	Button detailsButton = (Button) this.findViewById(R.id.detailsButtonBTS);
            	detailsButton.setVisibility(View.VISIBLE);
            	if(RGCApplication.RES_BUTTON_TEXT_COLOR!=0)
                    detailsButton.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));

            	
            	// With a custom info-button image, no label is set; only the fallback button shows
            	// the server's label.
            	if(RGCApplication.COUPON_INFO_BUTTON > 0)
            		detailsButton.setBackgroundResource(RGCApplication.COUPON_INFO_BUTTON);
            	else{
                    detailsButton.setText(couponScreen.getButton().getLabel());
                    detailsButton.setBackgroundResource(RGCApplication.RES_BUTTON);
            	}
            	
            	detailsButton.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View arg0) {
            			doAction(couponScreen.getButton().getTarget());
            		}
        		});
            	
            }
            
            int couponId = this.coupon.getDbId();
            
        	// couponIds is a comma-separated list that starts with a comma, e.g. ",12,42" splits
        	// into "", "12" and "42". Ids are compared as whole strings, so 4 does not match 42.
        	String[] couponIds = preferences.getString("couponIds", "").split(",");
        	boolean used = false;
            for(String storedId : couponIds){
        		if(storedId.equals(couponId + "")){
        			used = true;
        		}
        	}
            
            //VALIDITY LIMITED COUPONSCREEN - START
            boolean showButton = true;
			// COUPON_VALIDITY is keyed by the screen's hashCode and holds a date string. The use
			// button is hidden while today's midnight is before that date, e.g. a stored date of
			// tomorrow hides it today and shows it from that day on.
			if(RGCApplication.COUPON_VALIDITY != null && RGCApplication.COUPON_VALIDITY.containsKey(couponScreen.hashCode())){
				
				Date currentTime = GeneralHelper.getTodayMidnight();
				String validity = RGCApplication.COUPON_VALIDITY.get(couponScreen.hashCode());
				Date validityDate = GeneralHelper.getDateFromMySQLDateString(validity);
				
				if(currentTime.compareTo(validityDate)<0)
					showButton = false;
				
			}
            //VALIDITY LIMITED COUPONSCREEN - END
			
            if(showButton){
	            //DISPLAY USE COUPON BUTTON
	            this.useButton.setVisibility(View.VISIBLE);
	            useButton.setBackgroundResource(RGCApplication.RES_BUTTON_2);
	            if(RGCApplication.RES_BUTTON_TEXT_COLOR!=0)
	                this.useButton.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
	            // A coupon already in couponIds shows as used and disabled, but the click listener
	            // below is still attached.
	            if(used){
	            	this.useButton.setEnabled(false);
	            	this.useButton.setText(getString(R.string.used));
	            	this.useButton.setBackgroundResource(android.R.drawable.btn_default);
	            }
            
	            useButton.setOnClickListener(new View.OnClickListener() {
	
	                @Override
	                public void onClick(View arg0) {
	                    String title = getString(R.string.useOnceTitle);
	                    String message = getString(R.string.useOnceMessage);
	                    // Use-once coupons get the use-once wording; all others get the use-often
	                    // wording.
	                    if(!coupon.isUseOnce()){
	                        title = getString(R.string.useOftenTitle);
	                        message = getString(R.string.useOftenMessage);
	                    }
	                    //CONFIRM USE DIALOG
	                    AlertDialog.Builder builder = new AlertDialog.Builder(parentContext);
	                    // Both buttons go to the same listener, which tells them apart by its
	                    // which argument.
	                    builder.setMessage(message)
	                           .setPositiveButton(getString(R.string.buttonPositive), useCouponDialog)
	                           .setNegativeButton(getString(R.string.buttonNegative), useCouponDialog)
	                           .setTitle(title)
	                           .show();
	                }
	                
	            });
            }
            
            //DISPLAY NAVBAR ACTION SHARE ICON
            if (couponScreen.getNavbarActions() != null && couponScreen.getNavbarActions().getActions().size()>0){
            	// The share icon appears only when navbar actions exist and hold at least one
            	// action.
            	ImageButton shareButton = (ImageButton) this.findViewById(R.id.navbarActionButton);
            	shareButton.setVisibility(View.VISIBLE);
            	shareButton.setBackgroundResource(RGCApplication.RES_BUTTON);
            	shareButton.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View arg0) {
            			doShare(couponScreen.getNavbarActions());
            		}
        		});
            }
            
        } 
	}

	/**
	 * Countdown label, made visible after a use-once coupon is used and hidden again when the
	 * timer ends.
	 */
	TextView cdView;
	/**
	 * Set only by a positive answer for a use-once coupon; it stays null until then, which
	 * onDestroy checks.
	 */
	CountDownTimer countDown;
	
	/*use coupon dialog listener*/
    DialogInterface.OnClickListener useCouponDialog =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which can only be BUTTON_POSITIVE or BUTTON_NEGATIVE, since only those two
                    // buttons are set on the dialog.
                    switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        
                    	 // Only use-once coupons are recorded; a positive answer for a reusable
                    	 // coupon changes nothing beyond closing the dialog.
                    	 if(coupon.isUseOnce()){
                    		 //REMEMBER USE

                    		 String couponIds = preferences.getString("couponIds", "");
                    		 // Appending with a leading comma keeps the format that onCreate
                    		 // splits, e.g. "" becomes ",42" and then ",42,7".
                    		 couponIds += ","+coupon.getDbId();
                    		 
                    		 editor.putString("couponIds", couponIds);
                    		 // commit() writes synchronously, so the id is stored before the
                    		 // button and label change.
                    		 editor.commit();
                    		 
                             //CHANGE BUTTON TEXT
                             useButton.setText(getString(R.string.used));
                             useButton.setEnabled(false);
                             useButton.setBackgroundResource(android.R.drawable.btn_default);
                             
                             cdView.setVisibility(View.VISIBLE);
                             //start 5 minute validity timer
                             countDown = new CountDownTimer(300000, 1000) {

							// Called once a second; it shows the remaining time through the
							// validityText format string.
							public void onTick(long millisUntilFinished) {
                				 Log.i("RGC Timer", "tic");
                				 cdView.setText(String.format(getString(R.string.validityText), GeneralHelper.formatMillisToTimeString(millisUntilFinished)));
                			 }

                			 // When the 300000 ms run out, the label is hidden; the button stays
                			 // disabled.
                			 public void onFinish() {
                				 cdView.setVisibility(View.GONE);
                				 Log.i("RGC Timer", "FINISH");
                			 }
                        	  }.start();
                         
                    	 }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    }
                }
            };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown shows only on this screen; it ends with it.
		if (countDown != null)
			countDown.cancel();
	}
	
	private class UseCouponTask extends AsyncTask<Registrar, Integer, RegisterResp> {

		@Override
		protected RegisterResp doInBackground(Registrar... params) {
			Log.i("RGC COUPON", "Starting to redeem...");

			Log.i("RGC COUPON", "Redeeming successful!");
			return null;
		}

		@Override
		protected void onPostExecute(RegisterResp result) {
		}
	}
}
