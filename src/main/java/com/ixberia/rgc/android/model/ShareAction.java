/*
 * Pairs the platform to share on with the text and link to share; both stay null until set.
 */
package com.ixberia.rgc.android.model;

/**
 * Shares an item on a platform.
 */
public class ShareAction extends Action {

	private SharePlatform platform;
	private ShareItem shareItem;

	public SharePlatform getPlatform() {
		return platform;
	}

	public void setPlatform(SharePlatform platform) {
		this.platform = platform;
	}

	public ShareItem getShareItem() {
		return shareItem;
	}

	public void setShareItem(ShareItem shareItem) {
		this.shareItem = shareItem;
	}
}
