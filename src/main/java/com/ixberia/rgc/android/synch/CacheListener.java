package com.ixberia.rgc.android.synch;

/**
 * Told about the progress while the resources of a synch response are cached.
 */
public interface CacheListener {

	public void startedCachingResources(int count);

	public void resourceCached();

	public void resourceCacheError();

	public void resourceAlreadyInCache();

	public void allResourcesCached();
}
