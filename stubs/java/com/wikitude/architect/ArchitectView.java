/*
 * Stand-in for the Wikitude SDK's ArchitectView (augmented-reality renderer using the camera),
 * written for this project's build from the calls in POIScreenARActivity. It is not the real
 * SDK: it renders nothing; it keeps the page, the world data and the location it is handed,
 * and calls the registered url listener only when invokeUrl is called (a tap in the AR page).
 */
package com.wikitude.architect;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;

public class ArchitectView extends View {

    private static final String TAG = "ArchitectView";

    /** Gets the URLs that the AR page invokes. */
    public interface ArchitectUrlListener {
        boolean urlWasInvoked(String url);
    }

    private ArchitectUrlListener urlListener;
    private String url;
    private String world;
    private float[] location;

    public ArchitectView(Context context) {
        super(context);
    }

    public ArchitectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isDeviceSupported(Context context) {
        return true;
    }

    public void onCreate(String licenseKey) {
    }

    public void onPostCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void registerUrlListener(ArchitectUrlListener listener) {
        this.urlListener = listener;
    }

    public void load(String url) throws IOException {
        this.url = url;
        Log.i(TAG, "load " + url);
    }

    public void callJavascript(String js) {
        this.world = js;
        Log.i(TAG, "callJavascript " + js);
    }

    public void setLocation(float lat, float lon, float alt, float accuracy) {
        this.location = new float[] {lat, lon, alt, accuracy};
    }

    public void setLocation(float lat, float lon, float accuracy) {
        this.location = new float[] {lat, lon, accuracy};
    }

    /** Plays a tap in the AR page: hands the url to the registered listener. */
    public boolean invokeUrl(String url) {
        return urlListener != null && urlListener.urlWasInvoked(url);
    }

    public String getUrl() {
        return url;
    }

    public String getWorld() {
        return world;
    }

    public float[] getLocation() {
        return location;
    }
}
