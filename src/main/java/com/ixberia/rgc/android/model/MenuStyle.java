package com.ixberia.rgc.android.model;

/**
 * How a menu lists its items: plain (by its display options) or grouped in one list.
 */
public enum MenuStyle {
	PLAIN, GROUPED
}
