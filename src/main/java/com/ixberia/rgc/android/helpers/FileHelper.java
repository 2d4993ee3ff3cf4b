package com.ixberia.rgc.android.helpers;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileHelper {

	/**
	 * Deletes the file, or the folder with all it holds; a missing file is no error.
	 */
	public static void delete(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (file.exists() && !file.delete()) {
			throw new IOException("Could not delete " + file);
		}
	}
}
