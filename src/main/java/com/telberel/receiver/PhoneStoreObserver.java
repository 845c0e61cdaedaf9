package com.telberel.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.telberel.R;
import com.telberel.activity.LoginActivity;
import com.telberel.bean.ContactBean;
import com.telberel.db.DataBaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches one of the phone's stores (SMS or call log). Each row with a private contact's number
 * that arrives while it watches (dated after the newest it has seen) is kept by the subclass and
 * deleted from the phone; then one notification tells of it.
 */
public abstract class PhoneStoreObserver extends ContentObserver {
	private static final String CHANNEL_ID = "private";

	protected final Context mContext;
	private final Uri storeUri;
	private final String numberColumn;
	/** Newest date seen in the phone's store; only rows after it are taken. */
	private long lastDate;

	protected PhoneStoreObserver(Handler handler, Context context, Uri storeUri, String numberColumn) {
		super(handler);
		mContext = context;
		this.storeUri = storeUri;
		this.numberColumn = numberColumn;
		Cursor cur = context.getContentResolver().query(storeUri, new String[] { "max(date)" }, null,
				null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				lastDate = cur.getLong(0);
			}
			cur.close();
		}
	}

	/** Copies one row of the phone's store, whose number is a private contact's, into the app. */
	protected abstract void keep(DataBaseAdapter dataBaseAdapter, Cursor cur, String number, String name);

	/** The notification's id and icon, as chosen in settings. */
	protected abstract int notificationId();

	protected abstract int notificationIcon();

	@Override
	public void onChange(boolean selfChange) {
		Cursor cur = mContext.getContentResolver().query(storeUri, null, null, null, "date ASC");
		if (cur == null) {
			return;
		}
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(mContext);
		dataBaseAdapter.open();
		Map<String, String> contacts = new HashMap<String, String>();
		for (ContactBean cb : dataBaseAdapter.querySecretContacts(null, null)) {
			contacts.put(cb.getNumber(), cb.getName());
		}
		boolean moved = false;
		try {
			while (cur.moveToNext()) {
				long date = cur.getLong(cur.getColumnIndex("date"));
				if (date <= lastDate) {
					continue;
				}
				lastDate = date;
				String number = privateNumber(column(cur, numberColumn));
				if (contacts.containsKey(number)) {
					keep(dataBaseAdapter, cur, number, contacts.get(number));
					mContext.getContentResolver().delete(storeUri, "_id=?", new String[] { column(cur, "_id") });
					moved = true;
				}
			}
		} finally {
			cur.close();
		}
		if (moved) {
			notifyPrivate();
		}
	}

	protected static String column(Cursor cur, String name) {
		return cur.getString(cur.getColumnIndex(name));
	}

	/** An address led by +86 is kept by its last 11 digits, as ContactLoadActivity stores it. */
	private static String privateNumber(String address) {
		if (address != null && address.startsWith("+86") && address.length() >= 14) {
			return address.substring(address.length() - 11);
		}
		return address;
	}

	private void notifyPrivate() {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent intent = PendingIntent.getActivity(mContext, 0,
				new Intent(mContext, LoginActivity.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(mContext, CHANNEL_ID)
				.setSmallIcon(notificationIcon())
				.setContentTitle(mContext.getString(R.string.app_name))
				.setContentText(mContext.getString(R.string.new_content_notify))
				.setContentIntent(intent)
				.setAutoCancel(true)
				.build();
		manager.notify(notificationId(), notification);
	}
}
