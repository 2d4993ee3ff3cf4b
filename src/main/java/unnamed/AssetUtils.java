package unnamed;

import android.content.Context;

import java.io.File;
import java.net.URL;

// SKELETON
class AssetUtils {

  static File getCacheDirectory(Context context) {
    throw new UnsupportedOperationException("skeleton");
  }

  static boolean isAsset(URL url) {
    throw new UnsupportedOperationException("skeleton");
  }
}
