package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ImageItem;

/**
 * Receives what a child delegate read from an <img> element.
 */
public interface ImageItemDelegateParent {

    void imageItemHandled(ImageItem imageItem);
}
