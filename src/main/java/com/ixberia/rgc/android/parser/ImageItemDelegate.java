/*
 * Turns one img element into an ImageItem and reports it to the parent when that element closes.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ImageItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads &lt;img url=".."/&gt; into an ImageItem for its ImageItemDelegateParent.
 */
public class ImageItemDelegate extends RGCHandler {

    private ImageItem imageItem;

    public ImageItemDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // A missing url attribute leaves the item's URL null.
        imageItem = new ImageItem();
        imageItem.setUrl(atts.getValue("url"));
    }

    /**
     * The parent must implement ImageItemDelegateParent or the cast fails; after reporting, events
     * go to the parent again.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        ((ImageItemDelegateParent) getParent()).imageItemHandled(imageItem);
        returnToParent();
    }
}
