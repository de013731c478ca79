/*
 * Forwards debug messages under a tag to android.util.Log.
 */
package com.alterix.tv.util;

import android.util.Log;

public class TLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
