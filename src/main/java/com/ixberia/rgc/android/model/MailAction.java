package com.ixberia.rgc.android.model;

/**
 * Writes a mail to an address with a subject.
 */
public class MailAction extends Action {

	private String to;
	private String subject;

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
