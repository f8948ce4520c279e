/*
 * Stand-in for android.support.multidex.MultiDex: there are no secondary dex files on the JVM, so
 * install does nothing. Written from this app's caller.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
