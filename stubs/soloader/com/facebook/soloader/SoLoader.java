// Stand-in for Facebook's SoLoader (served, but it can't run here): the real one reads the app's
// native library folder, which Robolectric leaves unset, and loads Android's .so files, which the
// JVM can't. Fresco calls init as it starts; AdvenchaApp turns Fresco's native code off, so
// nothing is loaded afterwards.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, int flags) {
    }
}
