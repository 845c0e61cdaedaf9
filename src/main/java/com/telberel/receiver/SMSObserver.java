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
import com.telberel.util.SharedPref;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the phone's SMS store. Each message from a private contact that arrives while it watches
 * is moved into PRIVATE_MESSAGE and deleted from the phone, and one notification tells of it.
 */
public class SMSObserver extends ContentObserver {
	private static final Uri SMS_URI = Uri.parse("content://sms/");
	private static final String CHANNEL_ID = "private";
	private static final int NOTIFY_SMS = 1;

	private Context mContext;
	/** Newest date seen in the phone's store; only messages after it are taken. */
	private long lastDate;

	public SMSObserver(Handler handler, Context context) {
		super(handler);
		mContext = context;
		lastDate = newestDate(context, SMS_URI);
	}

	@Override
	public void onChange(boolean selfChange) {
		Map<String, String> contacts = privateContacts(mContext);
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(mContext);
		dataBaseAdapter.open();
		boolean moved = false;
		Cursor cur = mContext.getContentResolver().query(SMS_URI, null, null, null, "date ASC");
		if (cur == null) {
			return;
		}
		try {
			while (cur.moveToNext()) {
				long date = cur.getLong(cur.getColumnIndex("date"));
				if (date <= lastDate) {
					continue;
				}
				lastDate = date;
				String number = privateNumber(cur.getString(cur.getColumnIndex("address")));
				if (!contacts.containsKey(number)) {
					continue;
				}
				dataBaseAdapter.insert(DataBaseAdapter.PRIVATE_MESSAGE, new String[] {
						column(cur, "thread_id"), number, column(cur, "person"),
						column(cur, "date"), column(cur, "protocol"), column(cur, "read"),
						column(cur, "status"), column(cur, "type"),
						column(cur, "reply_path_present"), column(cur, "subject"),
						column(cur, "body"), column(cur, "service_center") });
				mContext.getContentResolver().delete(SMS_URI, "_id=?",
						new String[] { column(cur, "_id") });
				moved = true;
			}
		} finally {
			cur.close();
		}
		if (moved) {
			notify(mContext, NOTIFY_SMS, "1".equals(SharedPref.getCustomPrivateIcon(mContext))
					? R.drawable.implicit_private_icon : R.drawable.notify_private_sms);
		}
	}

	private static String column(Cursor cur, String name) {
		return cur.getString(cur.getColumnIndex(name));
	}

	/** The newest "date" in a phone store, 0 when it is empty or absent. */
	static long newestDate(Context context, Uri uri) {
		long newest = 0;
		Cursor cur = context.getContentResolver().query(uri, new String[] { "max(date)" }, null,
				null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				newest = cur.getLong(0);
			}
			cur.close();
		}
		return newest;
	}

	/** Private contacts by number, each with its name. */
	static Map<String, String> privateContacts(Context context) {
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(context);
		dataBaseAdapter.open();
		Map<String, String> contacts = new HashMap<String, String>();
		for (ContactBean cb : dataBaseAdapter.querySecretContacts(null, null)) {
			contacts.put(cb.getNumber(), cb.getName());
		}
		return contacts;
	}

	/** An address led by +86 is kept by its last 11 digits, as ContactLoadActivity stores it. */
	static String privateNumber(String address) {
		if (address != null && address.startsWith("+86") && address.length() >= 14) {
			return address.substring(address.length() - 11);
		}
		return address;
	}

	static void notify(Context context, int id, int icon) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				new Intent(context, LoginActivity.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.new_content_notify))
				.setContentIntent(intent)
				.setAutoCancel(true)
				.build();
		manager.notify(id, notification);
	}
}
