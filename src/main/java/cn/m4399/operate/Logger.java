/*
 * Writes debug messages to Logcat under the tag m4399_ope.
 */
package cn.m4399.operate;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("m4399_ope", message);
    }
}
