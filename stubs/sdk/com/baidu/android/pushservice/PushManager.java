// Stand-in for the push SDK's PushManager: it only keeps whether push work is started or stopped.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static boolean started;

	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
	}

	/**
	 * Empty here, while the real SDK turns on location-based push.
	 */
	public static void enableLbs(Context context) {
	}

	public static void stopWork(Context context) {
		started = false;
	}
}
