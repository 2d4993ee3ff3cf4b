/*
 * Describes one period in which a coupon is valid, as seven weekday flags and a daily start and
 * end time kept as "HH:mm" text. The accessors only store and return these values; nothing here
 * parses or checks the times.
 */
package com.ixberia.rgc.android.model;

/**
 * The weekdays and the daily time span ("HH:mm") in which a coupon is valid.
 */
public class CouponPeriod {

	/**
	 * Each flag starts false, so a day whose setter is never called stays false.
	 */
	private boolean validOnMon;
	private boolean validOnTue;
	private boolean validOnWed;
	private boolean validOnThu;
	private boolean validOnFri;
	private boolean validOnSat;
	private boolean validOnSun;
	/**
	 * Null until set, so a reader must handle a period with no start or end time.
	 */
	private String startTimeStr;
	/**
	 * Nothing here requires the end to come after the start, so "22:00" to "02:00" is stored as
	 * given.
	 */
	private String endTimeStr;

	public boolean isValidOnMon() {
		return validOnMon;
	}

	public void setValidOnMon(boolean validOnMon) {
		this.validOnMon = validOnMon;
	}

	public boolean isValidOnTue() {
		return validOnTue;
	}

	public void setValidOnTue(boolean validOnTue) {
		this.validOnTue = validOnTue;
	}

	public boolean isValidOnWed() {
		return validOnWed;
	}

	public void setValidOnWed(boolean validOnWed) {
		this.validOnWed = validOnWed;
	}

	public boolean isValidOnThu() {
		return validOnThu;
	}

	public void setValidOnThu(boolean validOnThu) {
		this.validOnThu = validOnThu;
	}

	public boolean isValidOnFri() {
		return validOnFri;
	}

	public void setValidOnFri(boolean validOnFri) {
		this.validOnFri = validOnFri;
	}

	public boolean isValidOnSat() {
		return validOnSat;
	}

	public void setValidOnSat(boolean validOnSat) {
		this.validOnSat = validOnSat;
	}

	public boolean isValidOnSun() {
		return validOnSun;
	}

	public void setValidOnSun(boolean validOnSun) {
		this.validOnSun = validOnSun;
	}

	public String getStartTimeStr() {
		return startTimeStr;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}
}
