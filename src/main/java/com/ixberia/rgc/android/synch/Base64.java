package com.ixberia.rgc.android.synch;

/**
 * Base64 (standard alphabet) for the Basic auth header.
 */
public class Base64 {

	public static String encodeBytes(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
