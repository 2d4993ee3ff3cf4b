package unnamed;

import android.content.Context;

import java.io.File;
import java.net.URL;

/**
 * Tells asset urls (file:///android_asset/...) from others and names the folder that downloads
 * are cached in.
 */
class AssetUtils {

  static File getCacheDirectory(Context context) {
    return context.getCacheDir();
  }

  static boolean isAsset(URL url) {
    return "file".equals(url.getProtocol()) && url.getPath().startsWith("/android_asset/");
  }
}
