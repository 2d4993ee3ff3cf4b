/*
 * Checks the synch request XML built from a parsed earlier response, and how the language check
 * compares against the default Locale. Both tests change the JVM-wide default locale, so
 * restoreLocale puts back the one captured when the instance was made.
 */
package com.ixberia.rgc.android.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixberia.rgc.android.parser.RGCParser;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class RequestFormatterTest {

	/**
	 * Captured per instance, and JUnit creates a new instance for each test method, so each test
	 * restores the locale that was in force when it began.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	public void requestCarriesTheVersionsOfTheLastResponse() throws Exception {
		Locale.setDefault(Locale.GERMAN);
		// The earlier response holds NEWS at version 3 and OTHER at version 9.
		String last = SynchRespMergerTest.resp("de", "NEWS", "3", "News", "OTHER", "9", "Andere");
		String req = RequestFormatter.formatSynchReq(new RGCParser().parseSynchRespFromStream(new ByteArrayInputStream(last.getBytes("UTF-8"))),
				new String[] { "NEWS", "INFO" }, 5);
		// Only the requested ids appear, in the order asked: NEWS carries version 3 from the
		// earlier response, INFO, absent there, gets 0, and OTHER is left out.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><synchReq client=\"5\" language=\"de\"><content connectorId=\"NEWS\" version=\"3\"/>"
				+ "<content connectorId=\"INFO\" version=\"0\"/></synchReq>", req);
	}

	@Test
	public void languageMatchesTheDeviceOrTheDefaultWhenTheDeviceIsUnsupported() {
		List<String> supported = Arrays.asList("de", "en");
		// French is not in the supported list, so the three-argument form treats the default "de"
		// as current: "de" matches and "en" does not, while the one-argument form finds no match
		// for "de".
		Locale.setDefault(Locale.FRENCH);
		assertFalse(RequestFormatter.currLanguageMatches("de"));
		assertTrue(RequestFormatter.currLanguageMatches("de", supported, "de"));
		assertFalse(RequestFormatter.currLanguageMatches("en", supported, "de"));
		// English is supported, so both forms match "en" and the default "de" no longer applies.
		Locale.setDefault(Locale.ENGLISH);
		assertTrue(RequestFormatter.currLanguageMatches("en"));
		assertTrue(RequestFormatter.currLanguageMatches("en", supported, "de"));
		assertFalse(RequestFormatter.currLanguageMatches("de", supported, "de"));
	}
}
