package com.ixberia.rgc.android.synch;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.SynchResp;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

// SKELETON
public class ExternalResources {

	public static ExternalResources getInstance() {
		throw new UnsupportedOperationException("skeleton");
	}

	public File getRootDir() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void cacheAllResourcesForSynchResp(SynchResp synchResp, List<CacheListener> listeners, String user, String password) {
		throw new UnsupportedOperationException("skeleton");
	}

	public Drawable drawableFromCacheOrWeb(String url, Context context, String user, String password) {
		throw new UnsupportedOperationException("skeleton");
	}

	public Drawable drawableFromCache(String url, Context context) {
		throw new UnsupportedOperationException("skeleton");
	}

	public boolean existsInCache(String url) {
		throw new UnsupportedOperationException("skeleton");
	}

	public int getResourceForUrl(String url) {
		throw new UnsupportedOperationException("skeleton");
	}

	public Set<String> resourceNamesForAppContents(Map<String, Content> appContents) {
		throw new UnsupportedOperationException("skeleton");
	}
}
