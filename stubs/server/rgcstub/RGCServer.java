/*
 * Stand-in for the RGC web service, written for this project: the real service can't be had, so this
 * small server does its work from data files on this machine. It is not the real service.
 *
 * Run:  java stubs/server/rgcstub/RGCServer.java <port> <dataDir> <user> <password>
 * Data: <dataDir>/<lang>/<connectorId>.xml (one <content connectorId=".." version="..">…</content> each,
 *       UTF-8, "{BASE}" stands for http://<Host header>), <dataDir>/img/<name>. Default language "de".
 * Serves: POST (any path) synchReq → synchResp, registerReq → registerResp; GET …/interests (open),
 *       GET …/events, GET /img/<name>. All but /interests need HTTP Basic auth. State is kept in memory.
 */
package rgcstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RGCServer {

	private static final String DEFAULT_LANGUAGE = "de";
	private static final String XML_DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private final int port;
	private final File dataDir;
	private final String expectedAuth;
	private HttpServer server;

	private int nextClientId = 1;
	private final Map<Integer, Map<String, String>> clients = new LinkedHashMap<Integer, Map<String, String>>();
	private final Map<Integer, Map<String, String>> interests = new LinkedHashMap<Integer, Map<String, String>>();
	private final Map<Integer, Set<String>> events = new LinkedHashMap<Integer, Set<String>>();

	public RGCServer(int port, File dataDir, String user, String password) {
		this.port = port;
		this.dataDir = dataDir;
		this.expectedAuth = user + ":" + password;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 4) {
			System.err.println("usage: java RGCServer.java <port> <dataDir> <user> <password>");
			System.exit(2);
		}
		RGCServer s = new RGCServer(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
		s.start();
		System.out.println("RGCServer on http://localhost:" + s.getPort() + "/ data " + s.dataDir.getAbsolutePath());
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Registered clients: id → the attributes of their latest registerReq (absent ones are left out). */
	public synchronized Map<Integer, Map<String, String>> getClients() {
		return copy(clients);
	}

	/** Latest interests request per client: parameter → value (clid left out). */
	public synchronized Map<Integer, Map<String, String>> getInterests() {
		return copy(interests);
	}

	/** Event labels each client is registered for. */
	public synchronized Map<Integer, Set<String>> getEvents() {
		Map<Integer, Set<String>> out = new LinkedHashMap<Integer, Set<String>>();
		for (Map.Entry<Integer, Set<String>> e : events.entrySet()) {
			out.put(e.getKey(), Collections.unmodifiableSet(new LinkedHashSet<String>(e.getValue())));
		}
		return Collections.unmodifiableMap(out);
	}

	private static Map<Integer, Map<String, String>> copy(Map<Integer, Map<String, String>> in) {
		Map<Integer, Map<String, String>> out = new LinkedHashMap<Integer, Map<String, String>>();
		for (Map.Entry<Integer, Map<String, String>> e : in.entrySet()) {
			out.put(e.getKey(), Collections.unmodifiableMap(new LinkedHashMap<String, String>(e.getValue())));
		}
		return Collections.unmodifiableMap(out);
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		Reply r;
		try {
			if (path.endsWith("/interests") && "GET".equals(method)) {
				r = interests(ex);
			} else if (!authorized(ex)) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"RGC\"");
				r = new Reply(401, "text/plain", "Unauthorized", "no or wrong credentials");
			} else if (path.startsWith("/img/") && "GET".equals(method)) {
				r = image(path.substring("/img/".length()));
			} else if (path.endsWith("/events") && "GET".equals(method)) {
				r = events(ex);
			} else if ("POST".equals(method)) {
				r = post(ex);
			} else {
				r = new Reply(404, "text/plain", "Not found", "unknown endpoint");
			}
		} catch (SAXException | IllegalArgumentException e) {
			r = new Reply(400, "text/plain", "Bad request", "bad request: " + e.getMessage());
		} catch (Exception e) {
			r = new Reply(500, "text/plain", "Server error", "error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(r.body);
		out.close();
		System.out.println(method + " " + ex.getRequestURI() + " " + r.status + " " + r.summary);
	}

	private boolean authorized(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
			return false;
		}
		try {
			byte[] decoded = Base64.getDecoder().decode(header.substring(6).trim());
			return expectedAuth.equals(new String(decoded, StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private Reply post(HttpExchange ex) throws Exception {
		Element root = parse(readAll(ex.getRequestBody())).getDocumentElement();
		if ("synchReq".equals(root.getTagName())) {
			return synch(root, base(ex));
		} else if ("registerReq".equals(root.getTagName())) {
			return register(root);
		}
		throw new IllegalArgumentException("unknown request <" + root.getTagName() + ">");
	}

	private Reply synch(Element req, String base) throws Exception {
		String language = req.getAttribute("language");
		if (!language.matches("[\\w-]+") || !new File(dataDir, language).isDirectory()) {
			language = DEFAULT_LANGUAGE;
		}
		File dir = new File(dataDir, language);
		StringBuilder resp = new StringBuilder(XML_DECL).append("<synchResp language=\"").append(language)
				.append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		List<String> sent = new ArrayList<String>();
		for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !"content".equals(((Element) n).getTagName())) {
				continue;
			}
			Element c = (Element) n;
			String id = c.getAttribute("connectorId");
			File file = new File(dir, id + ".xml");
			if (!id.matches("[\\w-]+") || !file.isFile()) {
				continue;
			}
			long held = number(c.getAttribute("version"));
			String text = new String(readAll(new FileInputStream(file)), StandardCharsets.UTF_8);
			long version;
			try {
				version = number(parse(text.getBytes(StandardCharsets.UTF_8)).getDocumentElement().getAttribute("version"));
			} catch (SAXException | IllegalArgumentException e) {
				throw new IOException("bad data file " + file + ": " + e.getMessage());
			}
			if (held == 0 || version > held) {
				resp.append(text.replaceFirst("^\\uFEFF?\\s*(<\\?xml[^>]*\\?>)?\\s*", "").trim().replace("{BASE}", base));
				sent.add(id + " v" + version);
			}
		}
		resp.append("</synchResp>");
		return new Reply(200, "text/xml; charset=UTF-8", resp.toString(), "synchResp " + language + " sent " + sent);
	}

	private synchronized Reply register(Element req) {
		int id = (int) number(req.getAttribute("client"));
		if (id == 0 || !clients.containsKey(id)) {
			id = nextClientId++;
		}
		Map<String, String> data = new LinkedHashMap<String, String>();
		NamedNodeMap attrs = req.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			if (!"client".equals(a.getNodeName())) {
				data.put(a.getNodeName(), a.getNodeValue());
			}
		}
		clients.put(id, data);
		return new Reply(200, "text/xml; charset=UTF-8", XML_DECL + "<registerResp client=\"" + id + "\"/>",
				"registerResp client " + id + " " + data);
	}

	private synchronized Reply interests(HttpExchange ex) throws IOException {
		Map<String, String> params = query(ex);
		int client = (int) number(params.remove("clid"));
		interests.put(client, params);
		return new Reply(200, "text/plain", "OK", "interests of client " + client + " " + params);
	}

	private synchronized Reply events(HttpExchange ex) throws IOException {
		Map<String, String> params = query(ex);
		int client = (int) number(params.get("clid"));
		String event = params.get("event");
		String type = params.get("type");
		if (event == null || !("REGISTER".equals(type) || "UNREGISTER".equals(type))) {
			throw new IllegalArgumentException("need event and type=REGISTER|UNREGISTER");
		}
		if (!events.containsKey(client)) {
			events.put(client, new LinkedHashSet<String>());
		}
		if ("REGISTER".equals(type)) {
			events.get(client).add(event);
		} else {
			events.get(client).remove(event);
		}
		return new Reply(200, "text/plain", "OK", type + " client " + client + " event '" + event + "'");
	}

	private Reply image(String name) throws IOException {
		File file = new File(new File(dataDir, "img"), name);
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
			return new Reply(404, "text/plain", "Not found", "no image " + name);
		}
		String type = URLConnection.guessContentTypeFromName(name);
		byte[] bytes = readAll(new FileInputStream(file));
		return new Reply(200, type != null ? type : "application/octet-stream", bytes, "image " + name + " " + bytes.length + " bytes");
	}

	private String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "localhost:" + getPort());
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty()) {
					params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	/** A missing or empty number counts as 0; anything else not a number is a bad request. */
	private static long number(String s) {
		return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
	}

	private static org.w3c.dom.Document parse(byte[] xml) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler()); // errors are thrown and logged by handle(), not printed
		return builder.parse(new ByteArrayInputStream(xml));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;
		final String summary;

		Reply(int status, String type, String body, String summary) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8), summary);
		}

		Reply(int status, String type, byte[] body, String summary) {
			this.status = status;
			this.type = type;
			this.body = body;
			this.summary = summary;
		}
	}
}
