package com.ixberia.rgc.m4.android.helper;

import com.ixberia.rgc.android.helpers.ItemMarkerInterface;
import com.ixberia.rgc.android.model.CouponPeriod;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implementation of {@link ItemMarkerInterface} to detect item that
 * associated with keyword "Coupons"
 *
 */
public class CouponMarker implements ItemMarkerInterface {

    private static final String COUPONS_TITLE = "Coupons";

    /**
     * Marks an item when any of three checks holds, tried in order: the label is "Coupons" and the
     * target menu has an active coupon; the target is itself an active coupon; or the target is a
     * menu titled "Coupons" and it has an active coupon.
     */
    @Override
    public boolean markMenuItem(MenuItem mi) {
        boolean match = false;

        // Check if menu item has the coupons indicator
        if (mi.getLabel().equals(COUPONS_TITLE)
                && mi.getTarget() instanceof MenuScreen
                && hasActiveCoupons((MenuScreen) mi.getTarget())) {

            match = true;

        } // Check if menu target is a single active coupon
        else if (mi.getTarget() instanceof CouponScreen
                && couponIsActive((CouponScreen) mi.getTarget())) {

            match = true;

        } else if (mi.getTarget().getTitle().equals(COUPONS_TITLE)
                && mi.getTarget() instanceof MenuScreen
                && hasActiveCoupons((MenuScreen) mi.getTarget())) {
            // Looks for coupon indicator in menu target
            match = true;
        }

        return match;
    }

    /**
     * True at the first TaggedMenuItem whose date range includes today and whose target coupon is
     * active now. Untagged items and non-coupon targets are ignored.
     */
    private boolean hasActiveCoupons(MenuScreen ms) {
        boolean match = false;
        for (MenuItem mi : ms.getMenuItems()) {
            if (mi instanceof TaggedMenuItem) {
                if (isNow((TaggedMenuItem) mi)) {
                    if (mi.getTarget() instanceof CouponScreen) {
                        if (couponIsActive((CouponScreen) mi.getTarget())) {
                            match = true;
                            break;
                        }
                    }
                }
            }
        }
        return match;
    }

    /**
     * Both bounds are inclusive by day: now is cut to midnight, and "yyyy-MM-dd" parses to
     * midnight in the same default time zone. So equal validFrom and validTo cover that whole
     * single day. A missing bound sets no limit on its side; an unreadable one is never now.
     */
    private boolean isNow(TaggedMenuItem mi) {
        // Get current date
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Ignore time (set to 0 hours)
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        now = cal.getTime();
        // Get dates from menu item tags
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date validToDate = null;
        Date validFromDate = null;
        try {
            if (mi.getValidTo() != null) {
                validToDate = formatter.parse(mi.getValidTo());
            }
            if (mi.getValidFrom() != null) {
                validFromDate = formatter.parse(mi.getValidFrom());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // Compare current date with menu dates
        return (validFromDate == null || validFromDate.compareTo(now) <= 0)
                && (validToDate == null || validToDate.compareTo(now) >= 0);
    }

    /**
     * Active when any one period matches both today's weekday and the current time. A screen
     * without a coupon is never active.
     */
    private boolean couponIsActive(CouponScreen cs) {
        if (cs.getCoupon() != null) {
            for (CouponPeriod p : cs.getCoupon().getPeriods()) {
                if (isValidToday(p) && isValidNow(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isValidToday(CouponPeriod p) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Uses the weekday in the device's default time zone.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.SUNDAY:
            if (p.isValidOnSun()) {
                return true;
            }
            break;
        case Calendar.MONDAY:
            if (p.isValidOnMon()) {
                return true;
            }
            break;
        case Calendar.TUESDAY:
            if (p.isValidOnTue()) {
                return true;
            }
            break;
        case Calendar.WEDNESDAY:
            if (p.isValidOnWed()) {
                return true;
            }
            break;
        case Calendar.THURSDAY:
            if (p.isValidOnThu()) {
                return true;
            }
            break;
        case Calendar.FRIDAY:
            if (p.isValidOnFri()) {
                return true;
            }
            break;
        case Calendar.SATURDAY:
            if (p.isValidOnSat()) {
                return true;
            }
            break;
        }
        return false;
    }

    /**
     * Times are compared as HHmm integers, e.g. "09:30" becomes 930 and 14:05 becomes 1405. Both
     * bounds are exclusive, so exactly 09:30 does not match. A period whose start is later than
     * its end never matches.
     */
    private boolean isValidNow(CouponPeriod p) {
        Date now = new Date();
        DateFormat formatter = new SimpleDateFormat("HHmm");
        int nowInt = Integer.parseInt(formatter.format(now));
        int start = Integer.parseInt(p.getStartTimeStr().replace(":", ""));
        int end = Integer.parseInt(p.getEndTimeStr().replace(":", ""));
        if (start < nowInt && nowInt < end) {
            return true;
        } else {
            return false;
        }
    }

}
