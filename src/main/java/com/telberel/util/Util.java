package com.telberel.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	/** True for null, empty or spaces only. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** A phone number here is digits, optionally led by '+'. */
	public static boolean checkMobileNumber(String number) {
		return number != null && number.matches("\\+?\\d+");
	}

	/** Date and time of a call or a thread's latest message, e.g. 03/15 14:05. */
	public static String formatTime(long ms) {
		return new SimpleDateFormat("MM/dd HH:mm").format(new Date(ms));
	}

	/** The day of a message, the header of MessageDetailActivity's rows. */
	public static String formatMessageDate(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** The time of day of a message. */
	public static String formatMessageTime(long ms) {
		return new SimpleDateFormat("HH:mm").format(new Date(ms));
	}
}
