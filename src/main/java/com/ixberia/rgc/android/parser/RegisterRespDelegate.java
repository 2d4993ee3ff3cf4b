/*
 * Reads the client id from a registerResp element; every other element is ignored.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.RegisterResp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Root delegate of a register response: &lt;registerResp client=".."/&gt;.
 */
public class RegisterRespDelegate extends RGCHandler {

    private RegisterResp registerResp;

    public RegisterRespDelegate(RGCParser owner) {
        super(owner, null);
    }

    public RegisterResp getRegisterResp() {
        return registerResp;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Without such an element getRegisterResp returns null; a later registerResp replaces an
        // earlier one.
        if (skipQNameAndLocalNameIfNecessary(localName, qName).equals("registerResp")) {
            registerResp = new RegisterResp();
            // An absent or non-numeric client attribute throws NumberFormatException.
            registerResp.setClient(Integer.parseInt(atts.getValue("client")));
        }
    }
}
