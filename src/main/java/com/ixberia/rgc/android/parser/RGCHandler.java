package com.ixberia.rgc.android.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX delegates. The owner (RGCParser) forwards every event to its current reader
 * delegate; a delegate hands a nested element to a child delegate, which reports its result to
 * the parent (through the parent's *DelegateParent interface) and gives reading back to it when
 * its own element closes.
 */
public abstract class RGCHandler extends DefaultHandler {

    protected static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    private RGCParser owner;
    private RGCHandler parent;

    public RGCHandler(RGCParser owner, RGCHandler parent) {
        this.owner = owner;
        this.parent = parent;
    }

    public RGCParser getOwner() {
        return owner;
    }

    public RGCHandler getParent() {
        return parent;
    }

    /**
     * The local name if the parser reports one (namespace aware), else the qualified name.
     */
    protected String skipQNameAndLocalNameIfNecessary(String localName, String qName) {
        return (localName == null || localName.length() == 0) ? qName : localName;
    }

    /**
     * The attribute by namespace and local name, else by its qualified name.
     */
    protected String getAttribute(Attributes atts, String nsUri, String localName, String qName) {
        String value = atts.getValue(nsUri, localName);
        return (value != null) ? value : atts.getValue(qName);
    }

    protected String getType(Attributes atts) {
        return getAttribute(atts, XSI_NS, "type", "xsi:type");
    }

    /**
     * Switches reading to the child delegate and replays this start event to it.
     */
    protected void delegate(RGCHandler child, String uri, String localName, String qName, Attributes atts) throws SAXException {
        getOwner().setReaderDelegate(child);
        child.startElement(uri, localName, qName, atts);
    }

    /**
     * Gives reading back to the parent; called when the delegate's own element closes.
     */
    protected void returnToParent() {
        getOwner().setReaderDelegate(getParent());
    }

    protected static double toDouble(String s) {
        return (s != null) ? Double.parseDouble(s) : 0;
    }
}
