package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Action;

/**
 * Receives what a child delegate read from an <action> element.
 */
public interface ActionDelegateParent {

    void actionHandled(Action action);
}
