/*
 * Forwards debug messages unchanged to Android's Log.d under the given tag.
 */
package com.anydo.cal.utils;

import android.util.Log;

public class CalLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
