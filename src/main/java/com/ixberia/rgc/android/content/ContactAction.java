/*
 * Holds what an action needs to add a contact: name, phone, email and an int icon, set and read
 * through plain accessors, with label and image inherited from Action.
 */
package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.Action;

/**
 * Adds a contact (name, phone, email, icon) to the address book.
 */
public class ContactAction extends Action {

	private String name;
	/**
	 * Kept as text, so a leading zero or plus sign stays as given.
	 */
	private String phone;
	private String email;
	private int icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
