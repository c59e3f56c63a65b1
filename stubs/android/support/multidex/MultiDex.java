package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex. Every runtime since API 21 loads all dex files of
 * an app itself, so install has nothing to do.
 */
public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
