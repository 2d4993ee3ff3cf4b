/*
 * Posts a registration request to the RGC server and returns the parsed reply. The constructor
 * fixes the server url, Basic credentials and language, and `registerClient` builds the XML body
 * from them and from its arguments. It writes the body as UTF-8 over an HttpURLConnection that
 * uses the synchronizer's timeouts, then hands the reply stream to RGCParser. The reply stream is
 * closed even when parsing throws.
 */
package com.ixberia.rgc.android.synch;

import android.text.TextUtils;

import com.ixberia.rgc.android.model.RegisterResp;
import com.ixberia.rgc.android.parser.RGCParser;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Registers the device with the RGC server: posts a &lt;registerReq client=".." language=".."
 * .../&gt; (client 0 asks for a new id) and parses the &lt;registerResp client=".."/&gt; answer.
 */
public class Registrar {

	private URL serverURL;
	private String user;
	private String password;
	private String language;

	public Registrar(URL serverURL, String user, String password, String language) {
		this.serverURL = serverURL;
		this.user = user;
		this.password = password;
		this.language = language;
	}

	/**
	 * Sends the registration; null values are left out of the request.
	 */
	public RegisterResp registerClient(int client, String gender, String firstName, String lastName, String email, String phone, String pushId) throws IOException, ParserConfigurationException, SAXException {
		// The client attribute is written on every call; each other attribute appears only when
		// its value is non-null.
		StringBuilder req = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		req.append("<registerReq client=\"").append(client).append("\"");
		appendAttribute(req, "language", language);
		appendAttribute(req, "gender", gender);
		appendAttribute(req, "firstname", firstName);
		appendAttribute(req, "lastname", lastName);
		appendAttribute(req, "email", email);
		appendAttribute(req, "phone", phone);
		appendAttribute(req, "pushId", pushId);
		req.append("/>");

		// Setting doOutput on an HttpURLConnection makes the request a POST with the XML as its
		// body.
		HttpURLConnection connection = (HttpURLConnection) serverURL.openConnection();
		connection.setConnectTimeout(Synchronizer.CONNECTION_TIMEOUT);
		connection.setReadTimeout(Synchronizer.CONNECTION_TIMEOUT);
		String userpass = user + ":" + password;
		// The header value is "Basic " followed by the encoded "user:password" pair.
		connection.setRequestProperty("Authorization", "Basic " + Base64.encodeBytes(userpass.getBytes()));
		connection.setDoOutput(true);
		OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
		writer.write(req.toString());
		// Closing the writer ends the body before `getInputStream` reads the reply; an HTTP error
		// status makes that call throw IOException.
		writer.close();
		InputStream in = connection.getInputStream();
		try {
			return new RGCParser().parseRegisterRespFromStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Values are escaped with `htmlEncode`, so firstName "a&b" is written as firstname="a&amp;b";
	 * a null value adds nothing, not even the name.
	 */
	private static void appendAttribute(StringBuilder req, String name, String value) {
		if (value != null) {
			req.append(' ').append(name).append("=\"").append(TextUtils.htmlEncode(value)).append('"');
		}
	}
}
