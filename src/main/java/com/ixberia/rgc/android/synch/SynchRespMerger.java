/*
 * Merges a newly downloaded synch response into the one stored earlier, working on the raw XML
 * text rather than on a parsed tree. integrateNewContentFrom reads both files as UTF-8 strings and
 * cuts each into its content blocks, keyed by their connectorId attribute. It then writes a
 * document made of the new file's header, every new block, the old blocks whose id no new block
 * carries, and a closing synchResp tag. The class keeps only constants, so calls share no state.
 */
package com.ixberia.rgc.android.synch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

public class SynchRespMerger {
	
	private static Logger LOGGER = Logger.getLogger(SynchRespMerger.class.getName());
	private static final int BUF_SIZE = 1024;
	private static final String FILE_ENCODING = "UTF-8";
	
	private static String SEPARATOR_START = "<content ";
	private static String SEPARATOR_END = "</content>";
	private static String SYNCH_RESP_END = "</synchResp>";
	private static String CONN_ID_START = "connectorId=\"";
	
	/**
	 * The output file is always rewritten. If the new file holds no content block, it receives the
	 * old response unchanged.
	 */
	public static void integrateNewContentFrom(File newContentFile, File synchRespFile, File updatedSRFile) throws IOException {
		
		String newContent = stringWithContentsOfFile(newContentFile);
		List<String> newContentParts = SynchRespMerger.extractContentTagsFrom(newContent);
		String synchRespContent = stringWithContentsOfFile(synchRespFile);
		StringBuilder updatedSR = new StringBuilder();
		if(newContentParts.size() > 0) {
			
			updatedSR.append(extractHeaderFrom(newContent));
			List<String> connectorIds = new Vector<String>();
			for(String newPart : newContentParts) {
				updatedSR.append(newPart);
				String connectorId = extractConnectorIdFrom(newPart);
				// A block without a readable connectorId is still written but claims no id, so it
				// never displaces an old block.
				if(connectorId != null) {
					connectorIds.add(connectorId);
				}
			}
			// keep old contents only if they were not replaced by new ones
			List<String> oldContentParts = SynchRespMerger.extractContentTagsFrom(synchRespContent);
			for(String oldPart : oldContentParts) {
				String connectorId = extractConnectorIdFrom(oldPart);
				// connectorIds never holds null, so an old block whose id cannot be read is always
				// kept. For example, new ids {a} with old blocks a and b yield new a followed by
				// old b.
				if(!connectorIds.contains(connectorId)) {
					updatedSR.append(oldPart);
				}
			}
			updatedSR.append(SYNCH_RESP_END);
			writeToFile(updatedSRFile, updatedSR.toString());
		} else {
			writeToFile(updatedSRFile, synchRespContent);
		}
	}
	
	/**
	 * Decodes the whole file as UTF-8 in 1024-char chunks. It returns null only when the reader
	 * could not be created.
	 */
	static String stringWithContentsOfFile(File file) throws IOException {
		
		FileInputStream in = new FileInputStream(file);
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(in, FILE_ENCODING);
		} catch (UnsupportedEncodingException e) {
			LOGGER.throwing(SynchRespMerger.class.getName(), "stringWithContentsOfFile", e);
		}
		
		String retVal = null;
		if(reader != null) {
			char[] buf = new char[BUF_SIZE];
			StringBuilder build = new StringBuilder();
			while(true) {
				int count = reader.read(buf, 0, BUF_SIZE);
				// read returns -1 at end of stream; any other count, zero included, is appended.
				if(count >= 0) {
					build.append(buf, 0, count);
				} else {
					break;
				}
			}
			
			reader.close();
			in.close();
			
			retVal = build.toString(); 
		} else {
			in.close();
		}
		
		return retVal;
	}
	
	/**
	 * Creates or truncates outFile, then copies the string into it as UTF-8 in 1024-char chunks.
	 */
	private static void writeToFile(File outFile, String inContent) throws IOException { 
		
		FileOutputStream out = new FileOutputStream(outFile);
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(out, FILE_ENCODING);
		} catch (UnsupportedEncodingException e) {
			LOGGER.throwing(SynchRespMerger.class.getName(), "writeToFile", e);
		}
		if(writer != null) {
			StringReader reader = new StringReader(inContent);
			char[] buf = new char[BUF_SIZE];
			while(true) {
				int count = reader.read(buf, 0, BUF_SIZE);
				if(count >= 0) {
					writer.write(buf, 0, count);
				} else {
					break;
				}
			}
			writer.flush();
			out.flush();
			writer.close();
			out.close();
			reader.close();
		}
	}
	
	/**
	 * Returns the text between connectorId=" and the next double quote: "" for connectorId="", or
	 * null with a warning when either marker is missing.
	 */
	private static String extractConnectorIdFrom(String synchRespContentPart) {
		String retVal = null;
		int index = synchRespContentPart.indexOf(CONN_ID_START);
		if(index == -1) {
			LOGGER.warning(String.format("%1$s not found in s: %2$s", CONN_ID_START, synchRespContentPart));
		} else {
			String connId = synchRespContentPart.substring(index + CONN_ID_START.length());
			index = connId.indexOf("\"");
			if(index != -1) {
				retVal = (index == 0) ? "" : connId.substring(0, index);
			} else {
				LOGGER.warning(String.format("\" not found in s: %1$s", connId));
			}
		}
		
		return retVal;
	}
	
	/**
	 * Splits on "<content " (no regex metacharacters), drops the text before the first block, and
	 * cuts each remaining piece at its first "</content>".
	 */
	private static List<String> extractContentTagsFrom(String synchRespContent) {
		
		List<String> retVal = new Vector<String>();
		String[] contentTags = synchRespContent.split(SEPARATOR_START);
		if(contentTags.length > 1) {
			for(int i = 1; i < contentTags.length; i++) {
				String synchRespPart = contentTags[i];
				String[] synchRespPartSplit = synchRespPart.split(SEPARATOR_END);
				StringBuilder build = new StringBuilder();
				// Rewraps the piece in its start and end markers. For example, piece
				// connectorId="a">x</content></synchResp> splits into connectorId="a">x and
				// </synchResp>, giving <content connectorId="a">x</content>.
				build.append(String.format("%1$s%2$s%3$s", SEPARATOR_START, synchRespPartSplit[0], SEPARATOR_END));
				retVal.add(build.toString());
			}
		}
		
		return retVal;
	}
	
	// everything up to and including the second '>' (XML declaration and opening synchResp tag)
	private static String extractHeaderFrom(String synchRespContent) {
		
		int firstClosingBracketIndex = synchRespContent.indexOf(">");
		int secondClosingBracketIndex = synchRespContent.indexOf(">", firstClosingBracketIndex + 1);
		// For <?xml version="1.0"?><synchResp lang="en"><content ...>, this returns <?xml
		// version="1.0"?><synchResp lang="en">.
		return synchRespContent.substring(0, secondClosingBracketIndex + 1);
	}
}
