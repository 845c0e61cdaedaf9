package com.telberel;

public class Constants {
	/**
	 * Folder name for photos; it holds no path separators or parent directory.
	 */
	public static final String PHOTO_DIR_NAME = "mmbangtoolbox";
}
