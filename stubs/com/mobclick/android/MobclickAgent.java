package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the analytics and update-check service, which can't be had here. It does nothing:
 * no data is sent and no update is looked for.
 */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
