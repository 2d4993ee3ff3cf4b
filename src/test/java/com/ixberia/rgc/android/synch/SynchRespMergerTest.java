/*
 * Merges a newer synch response into an older one on disk and parses the result. Each content in
 * the new response must replace the old content with the same connector id, and old contents that
 * the new one lacks must be kept. resp() builds the response XML that this test and
 * RequestFormatterTest parse.
 */
package com.ixberia.rgc.android.synch;

import static org.junit.Assert.assertEquals;

import com.ixberia.rgc.android.model.SynchResp;
import com.ixberia.rgc.android.parser.RGCParser;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SynchRespMergerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Contents come in triples of connector id, version and screen title; ("NEWS", "1", "Alt")
	 * gives one content element with version 1 and title Alt. A count that is not a multiple of
	 * three throws ArrayIndexOutOfBoundsException.
	 */
	static String resp(String language, String... contents) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><synchResp language=\"" + language
				+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		for (int i = 0; i < contents.length; i += 3) {
			// Each screen is typed BannerTextScreen through xsi:type, and its htmlText holds a
			// non-ASCII character.
			sb.append("<content connectorId=\"" + contents[i] + "\" version=\"" + contents[i + 1] + "\"><screen xsi:type=\"BannerTextScreen\" title=\""
					+ contents[i + 2] + "\"><htmlText>Über</htmlText></screen></content>");
		}
		return sb.append("</synchResp>").toString();
	}

	private File write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		// Written as UTF-8 bytes, matching the encoding declared in the XML header.
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void newerContentReplacesOldAndTheRestIsKept() throws Exception {
		File oldResp = write("old.xml", resp("de", "NEWS", "1", "Alt", "INFO", "1", "Info"));
		File newResp = write("new.xml", resp("de", "NEWS", "2", "Neu"));
		File merged = tmp.newFile("merged.xml");
		// The arguments are the new response, the old one and the output. The old file has NEWS 1
		// and INFO 1 and the new one NEWS 2, so the merged file must hold NEWS 2 titled Neu and
		// INFO 1 titled Info.
		SynchRespMerger.integrateNewContentFrom(newResp, oldResp, merged);

		SynchResp sr = new RGCParser().parseSynchRespFromStream(new FileInputStream(merged));
		assertEquals("de", sr.getLanguage());
		assertEquals(2, sr.getContents().size());
		assertEquals(2, sr.getContents().get("NEWS").getVersion());
		assertEquals("Neu", sr.getContents().get("NEWS").getScreen().getTitle());
		assertEquals(1, sr.getContents().get("INFO").getVersion());
		assertEquals("Info", sr.getContents().get("INFO").getScreen().getTitle());
	}
}
