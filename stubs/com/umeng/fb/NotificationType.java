package com.umeng.fb;

/** Stand-in for the feedback service's ways of telling of a new reply. */
public enum NotificationType {
	AlertDialog
}
