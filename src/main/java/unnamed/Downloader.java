package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URL;

// SKELETON
class Downloader {

  static void download(URL url, File target, Context context) throws IOException {
    throw new UnsupportedOperationException("skeleton");
  }
}
