package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent, which is not served here: it records nothing and sends
 * nothing. Only the members the app calls.
 */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
