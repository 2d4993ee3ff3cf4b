package com.ixberia.rgc.android.synch;

import com.ixberia.rgc.android.model.RegisterResp;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

// SKELETON
public class Registrar {

	public Registrar(URL url, String user, String password, String language) {
		throw new UnsupportedOperationException("skeleton");
	}

	public RegisterResp registerClient(int client, String gender, String firstName, String lastName, String email, String phone, String pushId) throws IOException, ParserConfigurationException, SAXException {
		throw new UnsupportedOperationException("skeleton");
	}
}
