package com.ixberia.rgc.android.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed synch response: its language and the contents by connector id.
 */
public class SynchResp {

	private String language;
	private Map<String, Content> contents = new LinkedHashMap<String, Content>();

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Map<String, Content> getContents() {
		return contents;
	}
}
