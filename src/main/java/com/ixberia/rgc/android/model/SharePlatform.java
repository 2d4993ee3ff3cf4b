package com.ixberia.rgc.android.model;

/**
 * Where a ShareAction shares its item.
 */
public enum SharePlatform {
	FACEBOOK, TWITTER, MAIL
}
