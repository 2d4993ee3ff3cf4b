package com.ixberia.rgc.android.helpers;

import java.util.List;

/**
 * Reads the audience of an item from its filter tags: "ALL" (or no audience tag at all) for
 * everybody, "INTERNAL" for guests in the house (hotel mode), "EXTERNAL" for everybody else.
 */
public class TagFilter {

	public static final String ALL = "ALL";
	public static final String INTERNAL = "INTERNAL";
	public static final String EXTERNAL = "EXTERNAL";

	private final boolean internal;
	private final boolean external;
	private final boolean all;

	public TagFilter(List<String> tags) {
		internal = tags.contains(INTERNAL);
		external = tags.contains(EXTERNAL);
		all = tags.contains(ALL) || !(internal || external);
	}

	public boolean isAll() {
		return all;
	}

	public boolean isInternal() {
		return internal;
	}

	public boolean isExternal() {
		return external;
	}
}
