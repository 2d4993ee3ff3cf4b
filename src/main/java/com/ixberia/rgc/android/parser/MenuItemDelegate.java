/*
 * Builds one menu item from an item element and its children, then reports it to the parent
 * MenuItemDelegateParent. The parent replays the item's start event here; img and target children
 * go to child delegates whose results return through imageItemHandled and screenHandled, while
 * categoryTag and filterTag text is collected here.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.TaggedMenuItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX delegate for one &lt;item&gt; element: a MenuItem, or a TaggedMenuItem when its xsi:type says
 * so, with its img, categoryTag and filterTag children and its target screen.
 */
public class MenuItemDelegate extends RGCHandler implements ImageItemDelegateParent, ScreenDelegateParent {

    private MenuItem menuItem;
    /**
     * Open elements of this item still unclosed; children handed to other delegates are never
     * counted, since their end events go to those delegates.
     */
    private int depth;
    private StringBuilder sbuf;

    public MenuItemDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String elementName = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (depth > 0 && elementName.equals("img")) {
            delegate(new ImageItemDelegate(getOwner(), this), uri, localName, elementName, atts);
            return;
        } else if (depth > 0 && elementName.equals("target")) {
            // The target's delegate is chosen by its xsi:type attribute.
            delegate(ScreenDelegateFactory.createScreenDelegateForType(getType(atts), getOwner(), this), uri, localName, elementName, atts);
            return;
        }
        depth++;
        if (depth == 1) {
            // Only the exact xsi:type value TaggedMenuItem builds the tagged kind; any other or
            // absent type gives a plain MenuItem.
            if ("TaggedMenuItem".equals(getType(atts))) {
                TaggedMenuItem tmi = new TaggedMenuItem();
                tmi.setValidFrom(atts.getValue("validFrom"));
                tmi.setValidTo(atts.getValue("validTo"));
                tmi.setVisibility(atts.getValue("visibility"));
                menuItem = tmi;
            } else {
                menuItem = new MenuItem();
            }
            menuItem.setLabel(atts.getValue("label"));
            menuItem.setCategory(atts.getValue("category"));
        } else {
            // Any other child starts a fresh text buffer. Example: a categoryTag element with text
            // food opens at depth 2, collects food, and on its end adds food to the category tags.
            sbuf = new StringBuilder();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String elementName = skipQNameAndLocalNameIfNecessary(localName, qName);
        depth--;
        if (depth == 0) {
            ((MenuItemDelegateParent) getParent()).menuItemHandled(menuItem);
            returnToParent();
        } else if (menuItem instanceof TaggedMenuItem) {
            if (elementName.equals("categoryTag")) {
                ((TaggedMenuItem) menuItem).getCategoryTags().add(sbuf.toString());
            } else if (elementName.equals("filterTag")) {
                ((TaggedMenuItem) menuItem).getFilterTags().add(sbuf.toString());
            }
        }
        // Clearing after every end keeps text between children out of the next tag.
        sbuf = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (sbuf != null) {
            sbuf.append(ch, start, length);
        }
    }

    @Override
    public void imageItemHandled(ImageItem imageItem) {
        // Only the image's URL string is kept.
        menuItem.setImg(imageItem.getUrl());
    }

    @Override
    public void screenHandled(Screen screen) {
        menuItem.setTarget(screen);
    }
}
