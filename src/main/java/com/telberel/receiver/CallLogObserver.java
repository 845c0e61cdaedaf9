package com.telberel.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

import com.telberel.R;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.SharedPref;

import java.util.Map;

/**
 * Watches the phone's call log. Each call with a private contact's number that arrives while it
 * watches is moved into CALL_LOG and deleted from the phone, and a notification tells of it.
 */
public class CallLogObserver extends ContentObserver {
	private static final int NOTIFY_CALL = 2;

	private Context mContext;
	/** Newest date seen in the phone's call log; only calls after it are taken. */
	private long lastDate;

	public CallLogObserver(Handler handler, Context context) {
		super(handler);
		mContext = context;
		lastDate = SMSObserver.newestDate(context, CallLog.Calls.CONTENT_URI);
	}

	@Override
	public void onChange(boolean selfChange) {
		Map<String, String> contacts = SMSObserver.privateContacts(mContext);
		DataBaseAdapter dataBaseAdapter = new DataBaseAdapter(mContext);
		dataBaseAdapter.open();
		boolean moved = false;
		Cursor cur = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null,
				null, "date ASC");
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
				String number = SMSObserver.privateNumber(cur.getString(cur.getColumnIndex("number")));
				if (!contacts.containsKey(number)) {
					continue;
				}
				dataBaseAdapter.insert(DataBaseAdapter.CALL_LOG, new String[] { contacts.get(number),
						number, cur.getString(cur.getColumnIndex("type")), String.valueOf(date) });
				mContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=?",
						new String[] { cur.getString(cur.getColumnIndex("_id")) });
				moved = true;
			}
		} finally {
			cur.close();
		}
		if (moved) {
			SMSObserver.notify(mContext, NOTIFY_CALL, "1".equals(SharedPref.getCustomPrivateIcon_call(mContext))
					? R.drawable.implicit_private_icon : R.drawable.notify_private_call);
		}
	}
}
