/*
 * Turns one shareItem element's text and url attributes into a ShareItem, hands it to the parent
 * delegate when the element ends, and then gives control back to that parent.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ShareItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads &lt;shareItem text=".." url=".."/&gt; into a ShareItem for its ShareItemDelegateParent.
 */
public class ShareItemDelegate extends RGCHandler {

    private ShareItem shareItem;

    public ShareItemDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Each start builds a fresh item, and an absent attribute is stored as null.
        shareItem = new ShareItem();
        shareItem.setText(atts.getValue("text"));
        shareItem.setUrl(atts.getValue("url"));
    }

    /**
     * The parent given to the constructor must implement ShareItemDelegateParent, or the cast
     * below throws ClassCastException.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        ((ShareItemDelegateParent) getParent()).shareItemHandled(shareItem);
        returnToParent();
    }
}
