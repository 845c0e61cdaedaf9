package com.telberel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telberel.R;

/**
 * Reads and writes the preferences file that SettingActivity binds its screen to, under the keys
 * of res/xml/setting.xml.
 */
public class SharedPref {
	public static final String PREFERENCES_NAME = "com.telberel_preferences";
	private static final String PASSWORD = "private_pwd";
	private static final String OPEN_WRONG_FACE = "open_wrong_face";
	private static final String WRONG_FACE_PWD = "set_wrong_pwd";
	private static final String PRIVATE_ICON_SMS = "user_custom_private_pic";
	private static final String PRIVATE_ICON_CALL = "user_custom_private_pic_call";
	private static final String SHARE_CONTENT = "share_content";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** The login password, "" when none is set yet. */
	public static String getPassword(Context context) {
		return prefs(context).getString(PASSWORD, "");
	}

	public static void setPassword(Context context, String password) {
		put(context, PASSWORD, password);
	}

	/** Whether the decoy screen is switched on. */
	public static boolean isOpenWrongFace(Context context) {
		return prefs(context).getBoolean(OPEN_WRONG_FACE, false);
	}

	/** The decoy password, null when unset. */
	public static String getOpenWrongFacePwd(Context context) {
		return prefs(context).getString(WRONG_FACE_PWD, null);
	}

	/** The SMS notice icon: "1" the implicit icon, else "0". */
	public static String getCustomPrivateIcon(Context context) {
		return prefs(context).getString(PRIVATE_ICON_SMS, "0");
	}

	public static void setCustomPrivateIcon(Context context, String icon) {
		put(context, PRIVATE_ICON_SMS, icon);
	}

	/** The call notice icon: "1" the implicit icon, else "0". */
	public static String getCustomPrivateIcon_call(Context context) {
		return prefs(context).getString(PRIVATE_ICON_CALL, "0");
	}

	public static void setCustomPrivateIcon_call(Context context, String icon) {
		put(context, PRIVATE_ICON_CALL, icon);
	}

	/** The text that "share to a friend" puts in the SMS. */
	public static String getShareContent(Context context) {
		return prefs(context).getString(SHARE_CONTENT, context.getString(R.string.share_msg));
	}
}
