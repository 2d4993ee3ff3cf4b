package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Screen;

/**
 * A contact (or reservation) form whose message is mailed to the receiver with the subject and
 * the email reference.
 */
public class ContactScreen extends Screen {

	private String receiverMailAddress;
	private String subject;
	private String emailReference;

	public String getReceiverMailAddress() {
		return receiverMailAddress;
	}

	public void setReceiverMailAddress(String receiverMailAddress) {
		this.receiverMailAddress = receiverMailAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getEmailReference() {
		return emailReference;
	}

	public void setEmailReference(String emailReference) {
		this.emailReference = emailReference;
	}
}
