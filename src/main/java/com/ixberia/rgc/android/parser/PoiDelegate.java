/*
 * Builds one point of interest from a poi element and reports it to the parent PoiDelegateParent
 * when that element closes. Attributes give the texts and position, property children fill the
 * properties map, description text is buffered here, and an amendMenu child is read by a screen
 * delegate whose result arrives in screenHandled.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX delegate for one &lt;poi&gt; element: its attributes, description text, property elements
 * and amend menu (a screen element of xsi:type MenuScreen).
 */
public class PoiDelegate extends RGCHandler implements ScreenDelegateParent {

    private POIScreen.Poi poi;
    private int depth;
    private StringBuilder sbuf;

    public PoiDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String elementName = skipQNameAndLocalNameIfNecessary(localName, qName);
        // The amendMenu's end event goes to its own delegate, so depth never counts it.
        if (depth > 0 && elementName.equals("amendMenu")) {
            delegate(ScreenDelegateFactory.createScreenDelegateForType(getType(atts), getOwner(), this), uri, localName, elementName, atts);
            return;
        }
        depth++;
        if (depth == 1) {
            poi = new POIScreen.Poi();
            poi.setTitle(atts.getValue("title"));
            poi.setSubtitle(atts.getValue("subtitle"));
            poi.setThumb(atts.getValue("thumb"));
            poi.setLogo(atts.getValue("logo"));
            // Absent coordinates become 0; a value that is not a number throws
            // NumberFormatException out of the parse.
            poi.setLat(toDouble(atts.getValue("lat")));
            poi.setLon(toDouble(atts.getValue("lon")));
            poi.setAltitude(toDouble(atts.getValue("altitude")));
        } else if (elementName.equals("property")) {
            // Values are stored as the attribute strings; a repeated key replaces the earlier
            // value.
            poi.getProperties().put(atts.getValue("key"), atts.getValue("value"));
        } else if (elementName.equals("description")) {
            sbuf = new StringBuilder();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        depth--;
        if (depth == 0) {
            ((PoiDelegateParent) getParent()).poiHandled(poi);
            returnToParent();
        } else if (sbuf != null) {
            poi.setDescription(sbuf.toString());
            sbuf = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (sbuf != null) {
            sbuf.append(ch, start, length);
        }
    }

    @Override
    public void screenHandled(Screen screen) {
        // Amend menus of other screen types are dropped.
        if (screen instanceof MenuScreen) {
            poi.setAmendMenu((MenuScreen) screen);
        }
    }
}
