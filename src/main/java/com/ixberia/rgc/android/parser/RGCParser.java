/*
 * Parses an RGC XML response with a namespace-aware SAX parser, routing each start, end and
 * character event to whichever RGCHandler is the current reader delegate. Delegates change that
 * field through setReaderDelegate as they hand nested elements on and give them back, so routing
 * follows the element tree without a stack. The input stream is closed whether the parse succeeds
 * or throws.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.RegisterResp;
import com.ixberia.rgc.android.model.SynchResp;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the RGC web service's XML (synchResp, registerResp) into the model. SAX events go to the
 * current reader delegate, which the delegates switch as they hand nested elements on.
 */
public class RGCParser {

    /**
     * Read afresh on every event, so a switch made inside one event applies from the next; being
     * per instance, two parses at once on one parser would overwrite each other's delegate.
     */
    private RGCHandler readerDelegate;

    public RGCHandler getReaderDelegate() {
        return readerDelegate;
    }

    public void setReaderDelegate(RGCHandler readerDelegate) {
        this.readerDelegate = readerDelegate;
    }

    public SynchResp parseSynchRespFromStream(InputStream in) throws IOException, ParserConfigurationException, SAXException {
        SynchRespDelegate root = new SynchRespDelegate(this);
        parse(in, root);
        return root.getSynchResp();
    }

    public RegisterResp parseRegisterRespFromStream(InputStream in) throws IOException, ParserConfigurationException, SAXException {
        RegisterRespDelegate root = new RegisterRespDelegate(this);
        parse(in, root);
        return root.getRegisterResp();
    }

    private void parse(InputStream in, RGCHandler root) throws IOException, ParserConfigurationException, SAXException {
        readerDelegate = root;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness fills localName and lets getType find xsi:type by namespace.
        factory.setNamespaceAware(true);
        try {
            factory.newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
                    readerDelegate.startElement(uri, localName, qName, atts);
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    readerDelegate.endElement(uri, localName, qName);
                }

                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    readerDelegate.characters(ch, start, length);
                }
            });
        } finally {
            in.close();
        }
    }
}
