package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ShareItem;

/**
 * Receives what a child delegate read from a <shareItem> element.
 */
public interface ShareItemDelegateParent {

    void shareItemHandled(ShareItem shareItem);
}
