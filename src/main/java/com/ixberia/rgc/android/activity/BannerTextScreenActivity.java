/*
 * Shows a banner-and-text screen described by the BannerTextScreen that the application object
 * hands over as next-activity data. onCreate picks one of two layouts, decodes the banner to
 * screen width, wires the banner actions, renders the HTML body in a WebView and reveals the
 * details and navbar buttons only when the model defines them. Icon banner actions are stored in
 * the actions list in the same order their ImageViews are added to bannerActionsLayout.
 * findAndDoAction depends on that order to map a clicked view back to its action. onBackPressed
 * steps the shared activity data back when it still points at this screen.
 */
package com.ixberia.rgc.android.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.content.ContactBannerAction;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.LinkedList;
import java.util.List;

public class BannerTextScreenActivity extends ActionScreenActivity {

    /**
     * Model for this screen. It stays null and the activity finishes when the handed-over data is
     * missing or of another type.
     */
    protected BannerTextScreen bts;

    /**
     * Non-contact banner actions, kept index-aligned with the ImageViews added to
     * bannerActionsLayout.
     */
    List<Action> actions = new LinkedList<Action>();

    @Override
    public void onBackPressed() {

        // Identity comparison: getPreviousActivityData is called only when the application's
        // pending data is still this screen's model.
        if (acc.getNextActivityData() == bts)
            acc.getPreviousActivityData();

        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag selects which layout is used. Only the scrolling variant contains
        // banner_banner, which the code below checks for null.
        super.onCreate(savedInstanceState);
        // @formatter:off
        if (RGCApplication.SCROLLING_HIDES_BTS_BANNER)
            setContentView(R.layout.bannertextscreen_scrolling_hides_banner);
        else
            setContentView(R.layout.bannertextscreen);
        RGCApplication acc = (RGCApplication)getApplicationContext();

        bts = null;
        // The instanceof check turns missing or unrelated data into the finish branch instead of a
        // ClassCastException.
        if (acc.getNextActivityData() != null && (acc.getNextActivityData() instanceof BannerTextScreen))
            bts = (BannerTextScreen) acc.getNextActivityData();

        if (bts == null) {
            Log.e("RGC NULL", "BannerTextScreen == NULL");
            finish();
        } else {
            Analyzer.getInstance().onActivityStart(this, bts);
            TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
            navbarTitle.setText(bts.getTitle());
            if (RGCApplication.NAVBAR_BACKGROUND_RES > 0)
                navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);

            /**
             * RGCApplication.FONT_NAVBAR=AssetPath
             */
            if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
                Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
                navbarTitle.setTypeface(font);
            }

            /*
             * BANNER GRAFIK
             */
            String bannerUrl = "";

            // bannerUrl stays empty when the model has no image URL, and the default banner
            // resource is then used if one is configured.
            if (bts.getImg() != null && bts.getImg().getUrl() != null && !bts.getImg().getUrl().equals(""))
                bannerUrl = bts.getImg().getUrl();

            RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
            ImageView bannerBanner = (ImageView) findViewById(R.id.banner_banner);

            /*
             * Banner an Bildschirmbreite anpassen: das Bitmap wird auf Bildschirmbreite dekodiert.
             */
            int width = SystemHelper.getScreenDimensions(this).first;

            Bitmap bitmap = BitmapHelper.decodeSampleBitmapFromCacheOrResource(getResources(),
                    bannerUrl,
                    width,
                    -1);
            // Fallback to DEFAULT_BANNER only when decoding from the URL gave no bitmap and a
            // default resource is configured.
            if (bitmap == null && !(RGCApplication.DEFAULT_BANNER == 0)) {
                bitmap = BitmapHelper.decodeSampledBitmapFromResource(getResources(),
                        RGCApplication.DEFAULT_BANNER,
                        width,
                        -1);
            }
            // Without any bitmap the banner views are left as the layout defines them.
            if (bitmap != null) {
                /**
                 * RGCApplication.SCROLLING_HIDES_BTS_BANNER istTrue, so ist banner_banner ein imageView im Layout welches
                 * unverrueckbar oben im MainLayout liegt. Diese bannerBanner ist in R.layout.bannertextscreen nicht
                 * vorhanden und deshalb wird das Hintergrundtexture des RelativeLayout bannerLayout gesetzt.
                 */
                if (bannerBanner != null) {
                    bannerBanner.setImageBitmap(bitmap);
                } else {
                    // No banner_banner view in this layout, so the bitmap becomes the background
                    // of bannerLayout.
                    Drawable bannerDrawable = new BitmapDrawable(getResources(),
                            bitmap);

                    // setBackground exists only from Jelly Bean on, so older devices use the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        bannerLayout.setBackgroundDrawable(bannerDrawable);
                    } else {
                        bannerLayout.setBackground(bannerDrawable);
                    }
                    // Sizing the layout to the decoded bitmap keeps the background from being
                    // stretched or cropped by the layout's own size.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            bitmap.getWidth(), bitmap.getHeight());
                    bannerLayout.setLayoutParams(params);
                }
            }

            /*
             * BANNER ACTIONS
             */
            if (bts.getBannerActions() != null && bts.getBannerActions().getActions() != null
                    && bts.getBannerActions().getActions().size() > 0) {
                final LinearLayout bannerActionsLayout = (LinearLayout) findViewById(R.id.bannerActionsLayout);
                bannerActionsLayout.setVisibility(View.VISIBLE);
                View actionBanner;
                /**
                 * RGCApplication.SCROLLING_HIDES_BTS_BANNER istTrue, so ist banner_banner ein imageView im Layout welches
                 * unverrueckbar oben im MainLayout liegt. Dieses bild wird verwendet um OnClickListener zu installieren.
                 * Diese bannerBanner ist in R.layout.bannertextscreen nicht vorhanden und deshalb wird das
                 * LinearLayout bannerActionsLayout verwendet.
                 */
                if (bannerBanner == null) {
                    // Clicks go to the actions strip when there is no fixed banner image, and to
                    // the banner image otherwise.
                    actionBanner = bannerActionsLayout;
                } else {
                    actionBanner = bannerBanner;
                }

                for (final Action action : bts.getBannerActions().getActions()) {
                    // A contact action adds no icon and is not stored in actions, so the index
                    // alignment used by findAndDoAction holds. A view keeps only one click
                    // listener, so with several contact actions the last one wins.
                    if (action instanceof ContactBannerAction) {
                        final ContactBannerAction cba = (ContactBannerAction) action;
                        actionBanner
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Opens the action's URL with whatever app handles
                                        // ACTION_VIEW for it.
                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW, Uri
                                                .parse(cba.getUrl()));
                                        startActivity(intent);
                                    }
                                });
                    } else {
                        ExternalResources externalResources = ExternalResources.getInstance();
                        // The icon is fetched from the cache or the web with the configured
                        // web-service credentials.
                        Drawable d = externalResources.drawableFromCacheOrWeb(action.getImg().getUrl(),
                                getApplication(),
                                RGCApplication.WEBSERVICE_USERNAME,
                                RGCApplication.WEBSERVICE_PASSWORD);
                        // Added before the ImageView, which keeps actions and the layout's
                        // children in the same order.
                        actions.add(action);
                        ImageView iv = new ImageView(this);
                        iv.setImageDrawable(d);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                findAndDoAction(v);
                            }
                        });
                        bannerActionsLayout.addView(iv);
                    }
                }
            }

            /*
             * TEXT
             */
            WebView text = (WebView) findViewById(R.id.textBTS);
            // A configured client replaces the WebView's default link handling.
            if (RGCApplication.WEB_VIEW_CLIENT != null)
                text.setWebViewClient(RGCApplication.WEB_VIEW_CLIENT);

            /*
             * The browser cache should not be used.
             */
            text.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

            // Starts empty, so a screen without HTML text still loads a valid, blank page.
            String html = "";
            if (bts.getHtmlText() != null)
                html = GeneralHelper.escapeTextForAndroid(bts.getHtmlText().getValue());

            if (RGCApplication.TEXT_HANDLER != null)
                html = RGCApplication.TEXT_HANDLER.handleText(html);

            // Wraps the body in a document whose style sets the text color. Masking drops the
            // alpha byte: a color of 0xFF336699 becomes 0x336699 and is formatted as 336699,
            // giving color: #336699.
            if (R.color.APP_TEXT_COLOR != 0) {
                String color = String.format("%06X", 0xFFFFFF & getResources().getColor(R.color.APP_TEXT_COLOR));
                html = "<html><head><style type=\"text/css\">" +
                        "body{color: #" + color + ";}" +
                        "</style></head>" +
                        "<body>" + html + "</body></html>";
            }

            if (RGCApplication.BTX_WEBVIEW_BG_COLOR != 0) {
                text.setBackgroundColor(getResources().getColor(RGCApplication.BTX_WEBVIEW_BG_COLOR));
                text.setBackgroundResource(RGCApplication.BTX_WEBVIEW_BG_COLOR);
            }

            // The base URL makes relative image paths in the HTML resolve against the app's
            // drawable resources.
            text.loadDataWithBaseURL("file:///android_res/drawable/", html, "text/html", "UTF-8", "");

            if (RGCApplication.TEXT_SCREEN_BACKGROUND_RES > 0) {
                /*
                 * Background
                 */
                ScrollView sv = (ScrollView) findViewById(R.id.scrollTextBTS);
                sv.setBackgroundResource(RGCApplication.TEXT_SCREEN_BACKGROUND_RES);
                // The WebView is made transparent so the ScrollView's background shows behind the
                // text.
                text.setBackgroundColor(Color.TRANSPARENT);
            }

            /*
             * ACTIONS
             */
            if (bts.getButton() != null) {
                Button detailsButton = (Button) findViewById(R.id.detailsButtonBTS);
                detailsButton.setVisibility(View.VISIBLE);
                detailsButton.setText(bts.getButton().getLabel());
                detailsButton.setBackgroundResource(RGCApplication.RES_BUTTON);
                if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0) {
                    detailsButton.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
                }

                detailsButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The button's target is read from the model at click time.
                                doAction(bts.getButton().getTarget());
                            }
                        });
            }

            // Assumes getActions() is non-null whenever getNavbarActions() is. The button stays
            // hidden when there are no actions.
            if ((bts.getNavbarActions() != null) && (bts.getNavbarActions().getActions().size() > 0)) {
                ImageButton shareButton = (ImageButton) findViewById(R.id.navbarActionButton);
                shareButton.setVisibility(View.VISIBLE);
                shareButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                doAction(bts.getNavbarActions());
                            }
                        });
            }
            // @formatter:on
        }
    }

    /**
     * Looks up the clicked view among bannerActionsLayout's children and runs the action at the
     * same index. This works only while actions and the children were appended in the same order.
     */
    protected void findAndDoAction(View v) {
        LinearLayout bannerActionsLayout = (LinearLayout) findViewById(R.id.bannerActionsLayout);
        for (int i = 0; i < bannerActionsLayout.getChildCount(); i++) {
            if (bannerActionsLayout.getChildAt(i).equals(v)) {
                doAction(actions.get(i));
            }
        }
    }

}
