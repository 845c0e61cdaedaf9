package com.telberel.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hides files in the secret folder and brings them back, and loads the grid's thumbnails off the
 * main thread.
 */
public class FileUtil {

	private static final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/** The hidden folder, SecretFileActivity's SECRETFILEPATH. */
	private static File secretFolder() {
		return new File(Environment.getExternalStorageDirectory(), ".telberel/files");
	}

	/**
	 * hide: copies path/fileName into the hidden folder, created when missing. Otherwise copies
	 * the hidden fileName back to path, the file's original full path.
	 */
	public static void copyFile(String path, String fileName, boolean hide) throws IOException {
		File from;
		File to;
		if (hide) {
			from = new File(path, fileName);
			to = new File(secretFolder(), fileName);
		} else {
			from = new File(secretFolder(), fileName);
			to = new File(path);
		}
		to.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static Intent getVideoFileIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path), "video/*");
		return intent;
	}

	/** The cached photo, or null while a scaled-down copy loads and goes to the callback. */
	public static Drawable fetchDrawableFromSD(final String path, final ImageCallback callback) {
		return fetch(path, callback, new Loader() {
			public Drawable load() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			}
		});
	}

	/** The cached video thumbnail, or null while it loads and goes to the callback. */
	public static Drawable fetchVedioFromSD(final Context context, final String path,
			final ImageCallback callback) {
		return fetch(path, callback, new Loader() {
			public Drawable load() {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
						MediaStore.Images.Thumbnails.MINI_KIND);
				return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
			}
		});
	}

	private interface Loader {
		Drawable load();
	}

	private static Drawable fetch(final String path, final ImageCallback callback, final Loader loader) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(path);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			public void run() {
				final Drawable drawable = loader.load();
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(path, new SoftReference<Drawable>(drawable));
					}
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, path);
					}
				});
			}
		}.start();
		return null;
	}
}
