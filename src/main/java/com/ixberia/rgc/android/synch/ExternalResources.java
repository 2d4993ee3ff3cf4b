package com.ixberia.rgc.android.synch;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MapPinScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.ScreenAction;
import com.ixberia.rgc.android.model.SynchResp;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The resource cache on external storage. Every image a synch response names by a web URL is
 * kept as a file in the cache folder under the app's root dir; "local://" URLs name a drawable of
 * the app, by name ("local://bannercoupons") or by id ("local://2130837579").
 */
public class ExternalResources {

	private static final String LOG_TAG = ExternalResources.class.getSimpleName();
	private static final String LOCAL = "local://";
	private static final String CACHE_DIR_NAME = "cache";

	private static ExternalResources instance = null;

	public static synchronized ExternalResources getInstance() {
		if (instance == null) {
			instance = new ExternalResources();
		}
		return instance;
	}

	/**
	 * The app's folder on external storage.
	 */
	public File getRootDir() {
		return new File(Environment.getExternalStorageDirectory(), PersistentStorageSettings.getInstance().getAppDirName());
	}

	/**
	 * The folder that holds the cached resources, and nothing else.
	 */
	public File getCacheDir() {
		return new File(getRootDir(), CACHE_DIR_NAME);
	}

	/**
	 * The cache file of a web URL; its name is the URL without the scheme, with every character
	 * but letters, digits, '.', '-' and '_' turned into '_'.
	 */
	public File getCacheFile(String url) {
		return new File(getCacheDir(), resourceName(url));
	}

	private static String resourceName(String url) {
		return url.replaceFirst("^[a-zA-Z]+://", "").replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private static boolean isWebUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * Downloads every web resource that the contents of the response name and that is not yet in
	 * the cache, telling the listeners about each one.
	 */
	public void cacheAllResourcesForSynchResp(SynchResp synchResp, List<CacheListener> listeners, String user, String password) {
		Set<String> urls = new LinkedHashSet<String>();
		for (Content content : synchResp.getContents().values()) {
			collectUrls(content.getScreen(), urls);
		}
		getCacheDir().mkdirs();
		for (CacheListener listener : listeners) {
			listener.startedCachingResources(urls.size());
		}
		for (String url : urls) {
			if (existsInCache(url)) {
				for (CacheListener listener : listeners) {
					listener.resourceAlreadyInCache();
				}
			} else if (download(url, user, password)) {
				for (CacheListener listener : listeners) {
					listener.resourceCached();
				}
			} else {
				for (CacheListener listener : listeners) {
					listener.resourceCacheError();
				}
			}
		}
		for (CacheListener listener : listeners) {
			listener.allResourcesCached();
		}
	}

	private boolean download(String url, String user, String password) {
		try {
			getCacheDir().mkdirs();
			Synchronizer.writeURLContentsToFile(new URL(url), null, user, password, getCacheFile(url), null);
			return true;
		} catch (IOException e) {
			Log.w(LOG_TAG, "Could not cache " + url, e);
			return false;
		}
	}

	/**
	 * The drawable from the cache, downloading it first if it is not there yet; null if it can't
	 * be had.
	 */
	public Drawable drawableFromCacheOrWeb(String url, Context context, String user, String password) {
		if (isWebUrl(url) && !existsInCache(url)) {
			download(url, user, password);
		}
		return drawableFromCache(url, context);
	}

	/**
	 * The drawable of a local URL or of a cached web URL; null if there is none.
	 */
	public Drawable drawableFromCache(String url, Context context) {
		int resId = getResourceForUrl(url);
		if (resId > 0) {
			return context.getResources().getDrawable(resId);
		}
		if (existsInCache(url)) {
			return new BitmapDrawable(context.getResources(), getCacheFile(url).getAbsolutePath());
		}
		return null;
	}

	public boolean existsInCache(String url) {
		return isWebUrl(url) && getCacheFile(url).isFile();
	}

	/**
	 * The drawable id of a "local://" URL, given as a number or as a drawable name; 0 for any
	 * other URL.
	 */
	public int getResourceForUrl(String url) {
		if (url == null || !url.startsWith(LOCAL)) {
			return 0;
		}
		String name = url.substring(LOCAL.length());
		try {
			return Integer.parseInt(name);
		} catch (NumberFormatException e) {
			try {
				return R.drawable.class.getField(name).getInt(null);
			} catch (Exception e2) {
				Log.w(LOG_TAG, "No drawable " + name);
				return 0;
			}
		}
	}

	/**
	 * The names of the cache files of every web resource that the contents name.
	 */
	public Set<String> resourceNamesForAppContents(Map<String, Content> appContents) {
		Set<String> urls = new LinkedHashSet<String>();
		for (Content content : appContents.values()) {
			collectUrls(content.getScreen(), urls);
		}
		Set<String> names = new LinkedHashSet<String>();
		for (String url : urls) {
			names.add(resourceName(url));
		}
		return names;
	}

	private void collectUrls(Screen screen, Set<String> urls) {
		if (screen == null) {
			return;
		}
		collectUrls(screen.getBannerActions(), urls);
		collectUrls(screen.getNavbarActions(), urls);
		if (screen instanceof MenuScreen) {
			MenuScreen menuScreen = (MenuScreen) screen;
			addUrl(menuScreen.getImg(), urls);
			for (MenuItem item : menuScreen.getMenuItems()) {
				addUrl(item.getImg(), urls);
				collectUrls(item.getTarget(), urls);
			}
		} else if (screen instanceof BannerTextScreen) {
			// a CouponScreen too
			BannerTextScreen bts = (BannerTextScreen) screen;
			addUrl(bts.getImg(), urls);
			if (bts.getButton() != null) {
				collectUrls(bts.getButton().getTarget(), urls);
			}
		} else if (screen instanceof ImageScreen) {
			addUrl(((ImageScreen) screen).getUrl(), urls);
		} else if (screen instanceof MapPinScreen) {
			addUrl(((MapPinScreen) screen).getUrl(), urls);
		} else if (screen instanceof POIScreen) {
			POIScreen poiScreen = (POIScreen) screen;
			addUrl(poiScreen.getImg(), urls);
			for (POIScreen.Poi poi : poiScreen.getPois()) {
				addUrl(poi.getThumb(), urls);
				addUrl(poi.getLogo(), urls);
				collectUrls(poi.getAmendMenu(), urls);
			}
		} else if (screen instanceof ActionScreen) {
			for (Action action : ((ActionScreen) screen).getActions()) {
				addUrl(action.getImg(), urls);
				if (action instanceof ScreenAction) {
					collectUrls(((ScreenAction) action).getTarget(), urls);
				}
			}
		}
	}

	private static void addUrl(ImageItem img, Set<String> urls) {
		if (img != null) {
			addUrl(img.getUrl(), urls);
		}
	}

	private static void addUrl(String url, Set<String> urls) {
		if (isWebUrl(url)) {
			urls.add(url);
		}
	}
}
