package com.telberel.receiver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.telberel.R;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.SharedPref;

/**
 * Watches the phone's SMS store. Each message from a private contact that arrives while it watches
 * is moved into PRIVATE_MESSAGE, whose columns are the SMS store's own, and deleted from the phone.
 */
public class SMSObserver extends PhoneStoreObserver {

	public SMSObserver(Handler handler, Context context) {
		super(handler, context, Uri.parse("content://sms/"), "address");
	}

	@Override
	protected void keep(DataBaseAdapter dataBaseAdapter, Cursor cur, String number, String name) {
		dataBaseAdapter.insert(DataBaseAdapter.PRIVATE_MESSAGE, new String[] {
				column(cur, "thread_id"), number, column(cur, "person"), column(cur, "date"),
				column(cur, "protocol"), column(cur, "read"), column(cur, "status"),
				column(cur, "type"), column(cur, "reply_path_present"), column(cur, "subject"),
				column(cur, "body"), column(cur, "service_center") });
	}

	@Override
	protected int notificationId() {
		return 1;
	}

	@Override
	protected int notificationIcon() {
		return "1".equals(SharedPref.getCustomPrivateIcon(mContext)) ? R.drawable.implicit_private_icon
				: R.drawable.notify_private_sms;
	}
}
