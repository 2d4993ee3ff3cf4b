/*
 * Builds a SynchResp from a whole synch response. The synchResp element makes the response and
 * content opens a Content. Any other element met while a content is open goes to a screen delegate
 * from ScreenDelegateFactory, with this object as its parent. That delegate's result arrives
 * through screenHandled, and the content end files the finished Content in the response under its
 * connectorId. Elements outside a content are ignored.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.SynchResp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Root delegate of a synch response: &lt;synchResp language=".."&gt; holding &lt;content
 * connectorId=".." version=".."&gt; elements, each with one screen element typed by xsi:type.
 */
public class SynchRespDelegate extends RGCHandler implements ScreenDelegateParent {

    private SynchResp synchResp;
    private Content content;

    public SynchRespDelegate(RGCParser owner) {
        super(owner, null);
    }

    public SynchResp getSynchResp() {
        return synchResp;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String elementName = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (elementName.equals("synchResp")) {
            synchResp = new SynchResp();
            synchResp.setLanguage(atts.getValue("language"));
        } else if (elementName.equals("content")) {
            content = new Content();
            content.setConnectorId(atts.getValue("connectorId"));
            // The version must be a whole number; a missing or non-numeric value throws
            // NumberFormatException out of the parse.
            content.setVersion(Integer.parseInt(atts.getValue("version")));
        } else if (content != null) {
            // Only reached while a content is open; the factory picks the screen kind from
            // getType(atts), and the element's own start is passed on to the new delegate.
            delegate(ScreenDelegateFactory.createScreenDelegateForType(getType(atts), getOwner(), this), uri, localName, elementName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (skipQNameAndLocalNameIfNecessary(localName, qName).equals("content")) {
            // Keyed by connectorId, so a later content with the same id replaces the earlier one.
            synchResp.getContents().put(content.getConnectorId(), content);
            // Clearing it stops elements after this content from being handed to screen delegates.
            content = null;
        }
    }

    @Override
    public void screenHandled(Screen screen) {
        // Called while the content is still open; a null screen from an unknown xsi:type leaves
        // the content without a screen.
        content.setScreen(screen);
    }
}
