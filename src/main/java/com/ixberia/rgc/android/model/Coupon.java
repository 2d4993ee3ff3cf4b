package com.ixberia.rgc.android.model;

import java.util.LinkedList;
import java.util.List;

/**
 * A coupon with its id, whether it may be used once only, and the periods it is valid in.
 */
public class Coupon {

	private int dbId;
	private boolean useOnce;
	private List<CouponPeriod> periods = new LinkedList<CouponPeriod>();

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public boolean isUseOnce() {
		return useOnce;
	}

	public void setUseOnce(boolean useOnce) {
		this.useOnce = useOnce;
	}

	public List<CouponPeriod> getPeriods() {
		return periods;
	}
}
