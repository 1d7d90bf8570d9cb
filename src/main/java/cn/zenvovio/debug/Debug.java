/*
 * Prints debug messages to logcat, and for toast also shows a long toast, but only while
 * Config.isDevDebug is set. startLocalDebug limits output to the one tag it is given until
 * stopLocalDebug clears it; otherwise every tag prints. The mode lives in static fields that all
 * callers share.
 */
package cn.zenvovio.debug;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.zenvovio.config.Config;

public class Debug {

	private static boolean isLocalDebug;
	private static String strLocalDebugTag;

	public static void startLocalDebug(String localDebugFlag) {
		strLocalDebugTag = localDebugFlag;
		isLocalDebug = true;
	}

	public static void stopLocalDebug() {
		strLocalDebugTag = null;
		isLocalDebug = false;
	}

	public static void log(String tag, String msg) {
		if (Config.isDevDebug) {
			if (isLocalDebug) {
				// Local mode needs a non-null tag from startLocalDebug, because that tag is the
				// receiver of equals here; a message under any other tag is dropped.
				if (strLocalDebugTag.equals(tag)) {
					Log.d(tag, "[Zenvovio Local Debug]:" + msg);
				}
			} else {
				Log.d(tag, "[Zenvovio Debug]:" + msg);
			}
		}
	}
	
	public static void toast(Context ctx,String tag, String msg) {
		if (Config.isDevDebug) {
			if (isLocalDebug) {
				if (strLocalDebugTag.equals(tag)) {
					Toast.makeText(ctx, "[Zenvovio Local Debug]["+tag+"]:" + msg, Toast.LENGTH_LONG)
							.show();
					Log.d(tag, "[Zenvovio Local Debug]:" + msg);
				}
			} else {
				Toast.makeText(ctx, "[Zenvovio Debug]:" + msg, Toast.LENGTH_LONG)
				.show();
				Log.d(tag, "[Zenvovio Debug]:" + msg);
			}
		}
	}
}
