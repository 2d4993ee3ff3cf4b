package com.ixberia.rgc.android.model;

/**
 * The parsed register response: the client id the server gave.
 */
public class RegisterResp {

	private int client;

	public int getClient() {
		return client;
	}

	public void setClient(int client) {
		this.client = client;
	}
}
