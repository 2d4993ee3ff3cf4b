/*
 * Builds one Action from an <action> element of a quiz or content XML stream, as a SAX handler
 * that works alongside other delegates. startElement picks the concrete Action class from the type
 * attribute read by getType. It opens a text buffer for label, subject and url. It hands target,
 * shareItem and img subtrees to child delegates by installing each as the owner's reader delegate,
 * and their results come back through screenHandled, shareItemHandled and imageItemHandled. At
 * </action> the built action goes to the parent, which must implement ActionDelegateParent, and
 * the parent becomes the reader delegate again.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.CallAction;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.MailAction;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.ScreenAction;
import com.ixberia.rgc.android.model.ShareAction;
import com.ixberia.rgc.android.model.ShareItem;
import com.ixberia.rgc.android.model.SharePlatform;
import com.ixberia.rgc.android.model.WebAction;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActionDelegate extends RGCHandler implements ScreenDelegateParent, ShareItemDelegateParent, ImageItemDelegateParent {

    private static Logger LOGGER = Logger.getLogger(ActionDelegate.class.getName());

    /**
     * Stays null until an <action> with a recognised type arrives; with a missing or unknown type
     * it stays null and null is what the parent receives at </action>.
     */
    private Action action;
    /**
     * Non-null only between the start and end of a label, subject or url element, so characters()
     * collects text only inside those elements.
     */
    StringBuilder sbuf;

    public ActionDelegate(RGCParser owner, RGCHandler parent) {
        super(owner, parent);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String elementName = skipQNameAndLocalNameIfNecessary(localName, qName);
        if (elementName.equals("action")) {
            String typeStr = getType(atts);
            if (typeStr != null) {
                if (typeStr.equals("CallAction")) {
                    action = new CallAction();
                    String phoneStr = atts.getValue("phone");
                    // Long.valueOf accepts only an optionally signed decimal that fits in a long;
                    // other text throws NumberFormatException out of startElement.
                    if (phoneStr != null)
                        ((CallAction) action).setPhone(Long.valueOf(phoneStr));
                } else if (typeStr.equals("MailAction")) {
                    action = new MailAction();
                    ((MailAction) action).setTo(atts.getValue("to"));
                } else if (typeStr.equals("WebAction")) {
                    action = new WebAction();
                } else if (typeStr.equals("ScreenAction")) {
                    action = new ScreenAction();
                } else if (typeStr.equals("ShareAction")) {
                    action = new ShareAction();
                    String platformStr = atts.getValue("platform");
                    // The platform text must match a SharePlatform constant name exactly. Any other
                    // text, or none, leaves platform null.
                    SharePlatform platform = null;
                    for (SharePlatform p : SharePlatform.values())
                        if (p.name().equals(platformStr))
                            platform = p;
                    if (platform != null) {
                        ((ShareAction)action).setPlatform(platform);
                    } else {
                        LOGGER.warning(String.format("<%1$s> invalid platform attr '%2$s'", elementName, platformStr));
                    }
                } else {
                    // An unrecognised type only logs, so action keeps its earlier value.
                    LOGGER.warning(String.format("<%1$s> invalid xsi:type attr %2$s", elementName, typeStr));
                }
            } else {
                LOGGER.warning(String.format("<%1$s> null xsi:type attr", elementName));
            }
        } else if (elementName.equals("label") || elementName.equals("subject") || elementName.equals("url")) {
            // A fresh buffer per element drops any text gathered before it.
            sbuf = new StringBuilder();
        } else if (elementName.equals("target")) {
            String typeStr = getType(atts);
            // The child delegate is installed first and then replayed this start tag, so it reads
            // the attributes of <target> itself; the finished screen arrives through
            // screenHandled.
            ScreenDelegate <? extends Screen> del = ScreenDelegateFactory.createScreenDelegateForType(typeStr, getOwner(), this);
            getOwner().setReaderDelegate(del);
            getOwner().getReaderDelegate().startElement(uri, localName, elementName, atts);
        } else if (elementName.equals("shareItem")) {
            // Same hand-off as for target; the result arrives through shareItemHandled.
            RGCHandler del = new ShareItemDelegate(getOwner(), this);
            getOwner().setReaderDelegate(del);
            getOwner().getReaderDelegate().startElement(uri, localName, elementName, atts);
        } else if (elementName.equals("img")) {
            // Same hand-off; the image arrives through imageItemHandled.
            RGCHandler del = new ImageItemDelegate(getOwner(), this);
            getOwner().setReaderDelegate(del);
            getOwner().getReaderDelegate().startElement(uri, localName, elementName, atts);
        } else {
            LOGGER.warning(String.format("startElement not allowed: <%1$s>", elementName));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String elementName = skipQNameAndLocalNameIfNecessary(localName, qName);

        if (elementName.equals("action")) {
            ((ActionDelegateParent)getParent()).actionHandled(action);
            // From here on, SAX events go to the parent instead of this delegate.
            getOwner().setReaderDelegate(getParent());
        } else if (elementName.equals("label")) {
            if (action != null) {
                // Relies on sbuf having been created by the matching <label> start tag.
                action.setLabel(sbuf.toString());
            } else {
                LOGGER.warning(String.format("<%1$s> and action is null", elementName));
            }
            sbuf = null;
        } else if (elementName.equals("subject")) {
            // A subject inside any action other than MailAction is read and then discarded.
            if (action != null && action instanceof MailAction) {
                ((MailAction) action).setSubject(sbuf.toString());
            }
            sbuf = null;
        } else if (elementName.equals("url")) {
            // A url inside any action other than WebAction is discarded in the same way.
            if (action != null && action instanceof WebAction) {
                ((WebAction) action).setUrl(sbuf.toString());
            }
            sbuf = null;
        } else if (elementName.equals("img")) {
            // nothing
        } else {
            LOGGER.warning(String.format("endElement not allowed: %1$s", elementName));
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text node over several calls, so text is appended rather than
        // assigned.
        if (sbuf != null) {
            sbuf.append(ch, start, length);
        }
    }

    @Override
    public void screenHandled(Screen screen) {
        // instanceof is false for null as well, so a target seen before any valid action is only
        // logged.
        if (action instanceof ScreenAction) {
            ((ScreenAction)action).setTarget(screen);
        } else {
            LOGGER.warning(String.format("screenHandled() in unhandled type of action: %1$s", action == null ? null : action.getClass().getSimpleName()));
        }
    }

    @Override
    public void shareItemHandled(ShareItem shareItem) {
        // A shareItem applies only to ShareAction. For any other type it is logged and dropped.
        if (action instanceof ShareAction) {
            ((ShareAction)action).setShareItem(shareItem);
        } else {
            LOGGER.warning("shareItemHandled() in action that is no ShareAction");
        }
    }

    @Override
    public void imageItemHandled(ImageItem imageItem) {
        // Unlike target and shareItem, an image is attached to every action type.
        if (action != null)
            action.setImg(imageItem);
    }
}
