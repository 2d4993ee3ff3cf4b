/*
 * Holds the number a call action dials, as a nullable Long.
 */
package com.ixberia.rgc.android.model;

/**
 * Calls a phone number.
 */
public class CallAction extends Action {

	private Long phone;

	public Long getPhone() {
		return phone;
	}

	public void setPhone(Long phone) {
		this.phone = phone;
	}
}
