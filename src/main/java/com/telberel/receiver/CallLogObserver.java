package com.telberel.receiver;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

import com.telberel.R;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.SharedPref;

/**
 * Watches the phone's call log. Each call with a private contact's number that arrives while it
 * watches is moved into CALL_LOG (the contact's name, the number, the type and the date in ms) and
 * deleted from the phone.
 */
public class CallLogObserver extends PhoneStoreObserver {

	public CallLogObserver(Handler handler, Context context) {
		super(handler, context, CallLog.Calls.CONTENT_URI, "number");
	}

	@Override
	protected void keep(DataBaseAdapter dataBaseAdapter, Cursor cur, String number, String name) {
		dataBaseAdapter.insert(DataBaseAdapter.CALL_LOG, new String[] { name, number,
				column(cur, "type"), column(cur, "date") });
	}

	@Override
	protected int notificationId() {
		return 2;
	}

	@Override
	protected int notificationIcon() {
		return "1".equals(SharedPref.getCustomPrivateIcon_call(mContext)) ? R.drawable.implicit_private_icon
				: R.drawable.notify_private_call;
	}
}
