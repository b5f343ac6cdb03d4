/* Stand-in for the device-id service's library loader (not the real SDK): there is no native library to load. */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    private static Context context;

    public static void InitEntry(Context base) {
        context = base;
    }
}
