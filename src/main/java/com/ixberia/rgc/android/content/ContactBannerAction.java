package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.WebAction;

/**
 * A banner action that opens its URL when the banner itself is tapped.
 */
public class ContactBannerAction extends WebAction {
}
