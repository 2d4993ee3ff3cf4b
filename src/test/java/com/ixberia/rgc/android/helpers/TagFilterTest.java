/*
 * Checks how a tag list sets the all, internal and external flags, joined into one string per
 * list. With no audience tag, as for an empty list or only COUPON, all is assumed; ALL and
 * EXTERNAL together set both flags.
 */
package com.ixberia.rgc.android.helpers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class TagFilterTest {

	static String audience(String... tags) {
		TagFilter f = new TagFilter(Arrays.asList(tags));
		return f.isAll() + " " + f.isInternal() + " " + f.isExternal();
	}

	@Test
	public void audienceTagsAndTheirAbsence() {
		assertEquals("true false false", audience());
		assertEquals("true false false", audience("COUPON"));
		assertEquals("false true false", audience("INTERNAL", "COUPON"));
		assertEquals("false false true", audience("EXTERNAL"));
		assertEquals("true false true", audience("ALL", "EXTERNAL"));
	}
}
