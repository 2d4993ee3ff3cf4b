package com.ixberia.rgc.m4.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixberia.rgc.android.content.CouponMenuScreen;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.m4.android.M4Application;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * This singleton is used to register the coupons that were seen.
 * It is initiated during the first load of the DB content to start counting
 * the unseen coupons.
 * Changes are persisted with {@link #store(Context)}.
 *
 */
public class CouponBadgeHelper {

  /* Used to store the set of "seen" (or viewed) coupons */
  private static Set<Integer> seenSet = Collections.synchronizedSet(new TreeSet<Integer>());
  /**
   * Set only by init as the number of listed coupons minus those already seen, then lowered by one
   * for each first-time id passed to add.
   */
  private static volatile int unseenCount;

  private static final String DELIMITER = ";";
  private static final String PREF_KEY_SEEN = "pref_keys_seen";

  private static CouponBadgeListener listener;

  /**
   * Empty private constructor to prevent instantiation.
   */
  private CouponBadgeHelper() {
  }

  /**
   * Use to set the listener who get notified of changes.
   *
   * @param newListener the listener that should get notified
   */
  public static void setListener(CouponBadgeListener newListener) {
    listener = newListener;
  }

  /**
   * Adds a coupon as "seen" and decreases the unseenCount if it is
   * not already counted. Notifies the listener about such changes.
   *
   * @param dbId the dbId of the coupon that is registered as seen.
   */
  public static void add(int dbId) {
    // Set.add returns false for an id already present, so viewing the same coupon again neither
    // lowers the count nor notifies.
    if (seenSet.add(dbId)) {
      unseenCount--;
      notifyListener();
    }
  }

  /**
   * @return the current number of unseen coupons
   */
  public static int getUnseenCount() {
    return unseenCount;
  }

  /**
   * @param id the dbId of the coupon that might have been viewed
   * @return true if the coupon was seen, false otherwise.
   */
  public static boolean seen(Integer id) {
    return seenSet.contains(id);
  }

  /**
   * @param id the dbId of the coupon that might have been viewed
   * @return true if the coupon was not seen, false otherwise.
   */
  public static boolean isNew(Integer id) {
    return !seen(id);
  }

  /**
   * Stores the "seenSet" in SharedPreferences. The seen coupons are therefore
   * still seen after a restart of the application. It only stores the
   * integer (dbIds) separated with a ";" in
   * {@link CouponBadgeHelper#PREF_KEY_SEEN}.
   *
   * @param context the current context to access the preferences
   */
  public static void store(Context context) {
    StringBuilder seenTotal = new StringBuilder();
    // The TreeSet keeps ids ascending and every id gets a trailing delimiter, e.g. {3, 17} is
    // stored as "3;17;".
    for (Integer i : seenSet) {
      seenTotal.append(i).append(DELIMITER);
    }

    final SharedPreferences prefs = context.getSharedPreferences(
        M4Application.PREFERENCES, Context.MODE_PRIVATE);
    // An empty set removes the key, so init reads null and starts with nothing seen.
    if (seenTotal.length() > 0) {
      prefs.edit().putString(PREF_KEY_SEEN, seenTotal.toString()).commit();
    } else {
      prefs.edit().remove(PREF_KEY_SEEN).commit();
    }
  }

  /**
   * Initialises the class on the app's start.
   * It sets the unseenCount by counting the coupons in the given
   * content tabs. These are the content tabs which were received during the
   * first load. It then loads the already seen coupons to avoid counting them.
   *
   * @param context used to retrieve preferences
   * @param content the content tabs that get parsed to count the coupons.
   */
  public static void init(Context context, Content... content) {
    // Cleared first so ids from an earlier init do not carry over into the new count.
    seenSet.clear();
    Set<Integer> all = new TreeSet<Integer>();
    // First count and list all mentioned coupons in menus
    for (Content c : content) {
      if (c != null && c.getScreen() != null && c.getScreen() instanceof CouponMenuScreen) {
        CouponMenuScreen cms = (CouponMenuScreen) c.getScreen();
        for (MenuItem item : cms.getMenuItems()) {
          if (item.getTarget() instanceof CouponScreen) {
            CouponScreen cs = (CouponScreen) item.getTarget();
            all.add(cs.getCoupon().getDbId());
          }
        }
      }
    }

    // Then remove the previously seen coupons
    final SharedPreferences prefs = context.getSharedPreferences(M4Application.PREFERENCES, Context.MODE_PRIVATE);
    String seenTotal = prefs.getString(PREF_KEY_SEEN, null);
    if (seenTotal != null) {
      // String.split drops trailing empty strings, so "3;17;" yields just "3" and "17".
      for (String key : seenTotal.split(DELIMITER)) {
        int i = Integer.parseInt(key);
        // Only ids still listed in the current content are kept. E.g. listed {1, 2, 5} and stored
        // "2;9;" give seen {2} and an unseen count of 2.
        if (all.contains(i)) {
          seenSet.add(i);
        }
      }
    }

    // Initialise counting
    unseenCount = all.size() - seenSet.size();
    // Notifies right away so a listener already set shows the initial count.
    notifyListener();
  }

  private static void notifyListener() {
    if (listener != null) {
      listener.newUnseenCount(unseenCount);
    }
  }

  public interface CouponBadgeListener {
    void newUnseenCount(int unseenCount);
  }

}
