/*
 * Runs one synchronization round with the server, using three XML files in the ExternalResources
 * root directory. synchronize builds a request, which is incremental when the last merged response
 * is parseable, matches the language and has contents. It posts the request and saves the reply as
 * srNew.xml, then merges it into srMerged.xml through SynchRespMerger, with srOld.xml as the
 * previous copy. Finally it parses the merged file, adds any statically registered extra images
 * and hands the result to ExternalResources for caching. The timeout and the extra-resource map
 * are static, so they apply to every instance.
 */
package com.ixberia.rgc.android.synch;

import android.content.Context;

import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.SynchResp;
import com.ixberia.rgc.android.parser.RGCParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The Synchronizer is responsible for synchronizing with the RGC server.
 * It posts a SynchReq to the server, merges the returned SynchResp with 
 * the last one stored locally and caches the resources referenced in it.
 */
public class Synchronizer {
	
	/**
	 * Used as both connect and read timeout. Being static and mutable, a change affects all later
	 * requests.
	 */
	public static int CONNECTION_TIMEOUT = 30000; // ms
	
	/**
	 * Maps connectorId to an image URL. The map is kept by reference, and while non-null it is
	 * applied on every later synchronize of every instance.
	 */
	private static Map<String, String> additionalResources = null;

	public static void downloadAdditionalResources(Map<String, String> resources) {
		additionalResources = resources;
	}
	
	private static final Logger LOGGER = Logger.getLogger( "RGC " + Synchronizer.class.getName() );
	
	private List<CacheListener> cacheListeners;
	/**
	 * srNew.xml holds the raw server reply, srOld.xml the previous merged response during a merge,
	 * and srMerged.xml the result read by the next sync and by getLastSynchResp.
	 */
	private File newSRPath;
	private File oldSRPath;
	private File mergedSRPath;
	private URL serverURL;
	private String user;
	private String password;
	private String[] contentRoots;
	private String defaultLanguage;
	/**
	 * Has no setter; callers fill the live list returned by getSupportedLanguages. It is only
	 * consulted when non-empty and defaultLanguage is set.
	 */
	private List<String> supportedLanguages;
	
	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	public void setDefaultLanguage(String defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	public List<String> getSupportedLanguages() {
		return supportedLanguages;
	}

	public void addCacheListener(CacheListener listener) {
		cacheListeners.add(listener);
	}
	public void removeCacheListener(CacheListener listener) {
		cacheListeners.remove(listener);
	}
	/**
	 * With srMerged.xml gone, the next synchronize sends a full request and does not merge.
	 */
	public void clear() {
		oldSRPath.delete();
		newSRPath.delete();
		mergedSRPath.delete();
	}
	
	/**
	 * mkdir creates only the last directory level. The listener is optional and may be null.
	 */
	public Synchronizer(Context context, CacheListener listener, URL serverURL, String user, String password, String... contentRoots) {
		this.serverURL = serverURL;
		this.contentRoots = contentRoots;
		this.user = user;
		this.password = password;
		this.cacheListeners = new Vector<CacheListener>();
		if(listener != null)
			cacheListeners.add(listener);
		
		File docDir = ExternalResources.getInstance().getRootDir();
		if(!docDir.exists()) {
			docDir.mkdir();
		}
		newSRPath = new File(docDir, "srNew.xml");
		oldSRPath = new File(docDir, "srOld.xml");
		mergedSRPath = new File(docDir, "srMerged.xml");
		
		supportedLanguages = new Vector<String>();
	}
	/**
	 * Synchronizes the program with the server. This method 
	 * performs network access and must not be called from 
	 * the UI thread.
	 * 
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public void synchronize(int clientId) throws IOException, ParserConfigurationException, SAXException {
	
		// build the request, based on the last merged response if it is usable
		String reqBody = null;
		if(!mergedSRPath.exists()) {
			reqBody = RequestFormatter.formatSynchReq(contentRoots, clientId);
		} else {
			RGCParser parser = new RGCParser();
			SynchResp lastSynchResp = parser.parseSynchRespFromStream(new FileInputStream(mergedSRPath));
			if(lastSynchResp == null) {
				LOGGER.warning("synchResp == null");
				reqBody = RequestFormatter.formatSynchReq(contentRoots, clientId);
			} else {
				boolean matches = true;
				// The list-and-default check is used only when both are configured; otherwise the
				// single-argument check decides.
				if(supportedLanguages.size() > 0 && defaultLanguage != null) {
					matches = RequestFormatter.currLanguageMatches(lastSynchResp.getLanguage(), supportedLanguages, defaultLanguage);
				} else {
					matches = RequestFormatter.currLanguageMatches(lastSynchResp.getLanguage());	
				}
				// A language mismatch discards all three files, so the reply replaces the old
				// response instead of being merged with content in another language.
				if(!matches) {
					newSRPath.delete();
					mergedSRPath.delete();
					oldSRPath.delete();
					reqBody = RequestFormatter.formatSynchReq(contentRoots, clientId);
				} else {
					if(lastSynchResp.getContents() == null) {
						LOGGER.warning("synchResp.getContents() == null");
						reqBody = RequestFormatter.formatSynchReq(contentRoots, clientId);
					} else if(lastSynchResp.getContents().size() == 0) {
						LOGGER.warning("synchResp.getContents().size == 0");
						reqBody = RequestFormatter.formatSynchReq(contentRoots, clientId);
					} else {
						// Only a usable previous response with at least one content yields a
						// request built from it.
						reqBody = RequestFormatter.formatSynchReq(lastSynchResp, contentRoots, clientId);
					}
				}
			}
		}
		
		// fetch the new response
		writeURLContentsToFile(serverURL, reqBody, user, password, newSRPath, null);
		
		// merge it with the previous one
		if(mergedSRPath.exists()) {
			// Clears any srOld.xml left by an earlier run so the rename can take the previous
			// merged response.
			if(oldSRPath.exists()) {
				oldSRPath.delete();
			}
			mergedSRPath.renameTo(oldSRPath);
			// New content blocks override old ones that share a connectorId; the result is written
			// back to srMerged.xml.
			SynchRespMerger.integrateNewContentFrom(newSRPath, oldSRPath, mergedSRPath);
		} else {
			// The first reply becomes the merged response as is.
			newSRPath.renameTo(mergedSRPath);
		}
		
		// parse the merged response and cache its resources
		FileInputStream fis = new FileInputStream(mergedSRPath);
		RGCParser parser = new RGCParser();
		SynchResp synchResp = parser.parseSynchRespFromStream(fis);
		
		// Without a response or its contents there is nothing to add to or cache, so the sync fails.
		if(synchResp == null) {
			LOGGER.warning("merged synchResp == null");
			throw new IOException("merged synchResp == null");
		} else if(synchResp.getContents() == null) {
			LOGGER.warning("merged synchResp.getContents() == null");
			throw new IOException("merged synchResp.getContents() == null");
		} else if(synchResp.getContents().size() == 0) {
			// An empty contents map is only logged; extra resources can still be added and caching
			// proceeds.
			LOGGER.warning("merged synchResp.getContents().size == 0");
		}
		
		// Each entry becomes a version-1 Content with an ImageScreen and is put under its
		// connectorId, replacing any server content with that id. These entries exist only in the
		// parsed object, not in srMerged.xml.
		if(additionalResources != null) {
			for(Map.Entry<String, String> item : additionalResources.entrySet()) {
				Content content = new Content();
				ImageScreen imageScreen = new ImageScreen();
				imageScreen.setUrl(item.getValue());
				content.setVersion(1);
				content.setScreen(imageScreen);
				content.setConnectorId(item.getKey());
				synchResp.getContents().put(item.getKey(), content);
			}
		}
		
		cacheAllResources(synchResp);
	}

	/**
	 * Protected so a subclass can change how the merged response is cached.
	 */
	protected void cacheAllResources(SynchResp synchResp) {
		ExternalResources.getInstance().cacheAllResourcesForSynchResp(synchResp, cacheListeners, user, password);
	}

	/**
	 * Sends a Basic-auth request, a POST with a UTF-8 body when reqBody is non-null, and stores
	 * the reply body in file.
	 */
	static void writeURLContentsToFile(URL url, String reqBody, String user, String password, File file, String charEncoding) throws IOException,
			UnsupportedEncodingException, FileNotFoundException,
			IllegalArgumentException {
			
		LOGGER.log(Level.INFO,"URL: " + url.toExternalForm());
		
		HttpURLConnection openConnection = (HttpURLConnection)url.openConnection();
		openConnection.setConnectTimeout(CONNECTION_TIMEOUT);
		openConnection.setReadTimeout(CONNECTION_TIMEOUT);
		
		String userpass = user + ":" + password;
		// For user "u" and password "p", the header is Basic plus the Base64 of "u:p", taken from
		// the platform-default bytes.
		String basicAuth = "Basic " + Base64.encodeBytes(userpass.getBytes());
		openConnection.setRequestProperty ("Authorization", basicAuth);
		OutputStreamWriter writer = null;
		if(reqBody != null) {
			
			openConnection.setDoOutput(true);
			OutputStream out = openConnection.getOutputStream();
			writer = new OutputStreamWriter(out, "UTF-8");
			writer.write(reqBody);
			writer.flush();
		}
		InputStream inStream = openConnection.getInputStream();
		InputStreamReader is = new InputStreamReader(inStream, "UTF-8");
		// Deleting and recreating the file makes the reply start from an empty file.
		if(file.exists()) {
			file.delete();
		}
		file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		int count;
		// Only whether charEncoding is null matters. Non-null decodes the reply as UTF-8 and
		// re-encodes it as UTF-8; null copies the raw bytes unchanged.
		if(charEncoding != null) {
			char[] buf = new char[1024];
			OutputStreamWriter os = new OutputStreamWriter(out, "UTF-8");
			while(true) {
				count = is.read(buf, 0, buf.length);
				if(count < 0) {
					os.close();
					break;
				}
				os.write(buf, 0, count);
			}
		} else {
			byte[] buf = new byte[1024];
			while(true) {
				count = inStream.read(buf, 0, buf.length);
				if(count < 0) {
					break;
				}
				out.write(buf, 0, count);
			}
		}
		if(writer != null)
			writer.close();
		is.close();
		out.close();
	}

	/**
	 * Returns null when no merged file exists. The result never includes the additional resources,
	 * which are not saved to the file.
	 */
	public SynchResp getLastSynchResp() throws IOException,
			ParserConfigurationException, SAXException {
		
		SynchResp lastSynchResp = null;
		if(mergedSRPath.exists()) {
			FileInputStream fis = new FileInputStream(mergedSRPath);
			RGCParser parser = new RGCParser();
			lastSynchResp = parser.parseSynchRespFromStream(fis);
		}
		return lastSynchResp;
	}
}
