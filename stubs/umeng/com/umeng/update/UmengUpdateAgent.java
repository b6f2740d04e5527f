package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng self-update agent, which is not served here: it never finds an update
 * and shows nothing. Only the members the app calls.
 */
public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
