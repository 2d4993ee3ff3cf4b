package com.ixberia.rgc.android.synch;

import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.SynchResp;

import java.util.List;
import java.util.Locale;

/**
 * Builds the synch request, &lt;synchReq client=".." language=".."&gt; with one &lt;content
 * connectorId=".." version=".."/&gt; per content root (version 0 asks for the whole content), and
 * checks whether a stored response's language still fits the device.
 */
public class RequestFormatter {

	/**
	 * A request for every content root in full.
	 */
	public static String formatSynchReq(String[] contentRoots, int clientId) {
		return formatSynchReq(null, contentRoots, clientId);
	}

	/**
	 * A request that names, for each content root, the version held in the last response (0 if
	 * it holds none), so the server sends only newer contents.
	 */
	public static String formatSynchReq(SynchResp lastSynchResp, String[] contentRoots, int clientId) {
		StringBuilder req = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		req.append(String.format("<synchReq client=\"%1$d\" language=\"%2$s\">", clientId, getLanguage()));
		for (String root : contentRoots) {
			Content held = (lastSynchResp != null) ? lastSynchResp.getContents().get(root) : null;
			req.append(String.format("<content connectorId=\"%1$s\" version=\"%2$d\"/>", root, (held != null) ? held.getVersion() : 0));
		}
		return req.append("</synchReq>").toString();
	}

	/**
	 * True if the language is the device's.
	 */
	public static boolean currLanguageMatches(String language) {
		return getLanguage().equals(language);
	}

	/**
	 * True if the language is the device's when the device's is supported, else the default.
	 */
	public static boolean currLanguageMatches(String language, List<String> supportedLanguages, String defaultLanguage) {
		String expected = supportedLanguages.contains(getLanguage()) ? getLanguage() : defaultLanguage;
		return expected.equals(language);
	}

	private static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
