package com.ixberia.rgc.android.helpers;

import java.util.List;

// SKELETON
public class TagFilter {

	public TagFilter(List<String> tags) {
		throw new UnsupportedOperationException("skeleton");
	}

	public boolean isAll() {
		throw new UnsupportedOperationException("skeleton");
	}

	public boolean isInternal() {
		throw new UnsupportedOperationException("skeleton");
	}

	public boolean isExternal() {
		throw new UnsupportedOperationException("skeleton");
	}
}
