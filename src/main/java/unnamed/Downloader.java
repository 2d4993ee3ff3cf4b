package unnamed;

import android.content.Context;
import android.util.Base64;

import com.ixberia.rgc.android.RGCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Copies the file behind a url into a local file, with the web service's Basic credentials.
 */
class Downloader {

  static void download(URL url, File target, Context context) throws IOException {
    URLConnection connection = url.openConnection();
    String userpass = RGCApplication.WEBSERVICE_USERNAME + ":" + RGCApplication.WEBSERVICE_PASSWORD;
    connection.setRequestProperty("Authorization",
        "Basic " + Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP));
    // A missing file or refused request throws here, before the target is created.
    InputStream in = connection.getInputStream();
    OutputStream out = new FileOutputStream(target);
    try {
      byte[] buffer = new byte[8192];
      int count;
      while ((count = in.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
    } finally {
      out.close();
      in.close();
    }
  }
}
