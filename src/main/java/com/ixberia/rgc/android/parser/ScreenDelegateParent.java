package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Screen;

/**
 * Receives what a child delegate read from a screen element (null for an unknown xsi:type).
 */
public interface ScreenDelegateParent {

    void screenHandled(Screen screen);
}
