/*
 * Stand-in for Fabric (io.fabric.sdk.android, the crash reporting service's kit loader), written
 * for this project's build from the call in StartupActivity. It is not the real SDK: it keeps
 * the kits it is given and does nothing else.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric instance;

    private final List<Object> kits;

    private Fabric(Object[] kits) {
        this.kits = Arrays.asList(kits);
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        instance = new Fabric(kits);
        return instance;
    }
}
