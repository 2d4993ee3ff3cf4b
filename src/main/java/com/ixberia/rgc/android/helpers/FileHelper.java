package com.ixberia.rgc.android.helpers;

import java.io.File;
import java.io.IOException;

// SKELETON
public class FileHelper {

	public static void delete(File file) throws IOException {
		throw new UnsupportedOperationException("skeleton");
	}
}
