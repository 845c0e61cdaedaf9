package com.telberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;

import com.telberel.activity.CallLogActivity;
import com.telberel.bean.CalllogBean;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
	private DataBaseAdapter db;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		db = new DataBaseAdapter(AppHost.context());
		db.open();
		db.insert(DataBaseAdapter.PRIVATE_CONTACT, new String[] { "Li", "13800000001", "0" });
		main = AppHost.login("abc");
	}

	/** A call lands in the phone's call log while the app watches. */
	private static void call(String number, long date, int type) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("date", date);
		values.put("type", type);
		values.put("duration", 30);
		AppHost.context().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		AppHost.idle();
	}

	private static int phoneCalls() {
		Cursor c = AppHost.context().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static List<Notification> notices() {
		return shadowOf((NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void privateCallsLeaveThePhone() {
		call("13800000001", 1000L, 1);
		call("13700000000", 2000L, 2);
		assertEquals(1, phoneCalls());
		List<CalllogBean> kept = db.queryCalllog();
		assertEquals(1, kept.size());
		CalllogBean cb = kept.get(0);
		assertEquals("Li|13800000001|1|1000", cb.getName() + "|" + cb.getNumber() + "|" + cb.getType() + "|" + cb.getTime());
		assertEquals(R.drawable.notify_private_call, notices().get(0).getSmallIcon().getResId());

		// A call put back with an old date is not taken again; the implicit icon is used when chosen.
		call("13800000001", 1000L, 1);
		assertEquals(2, phoneCalls());
		SharedPref.setCustomPrivateIcon_call(AppHost.context(), "1");
		call("+8613800000001", 3000L, 3);
		assertEquals(2, db.queryCalllog().size());
		assertEquals(1, notices().size());
		assertEquals(R.drawable.implicit_private_icon, notices().get(0).getSmallIcon().getResId());
	}

	@Test
	public void privateCallsAreListedNewestFirst() {
		CallLogActivity home = AppHost.tab(main, R.id.radio_phone, CallLogActivity.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoCalllogHint).getVisibility());

		call("13800000001", 1000L, 1);
		call("13800000001", 2000L, 2);
		call("13800000001", 3000L, 3);
		home = AppHost.tab(main, R.id.radio_phone, CallLogActivity.class);
		assertEquals(View.GONE, home.findViewById(R.id.tvNoCalllogHint).getVisibility());
		String shown = AppHost.texts(home.findViewById(R.id.lvCalllog));
		String time = "\\[\\d\\d/\\d\\d \\d\\d:\\d\\d\\] ";
		assertTrue(shown, shown.matches("Li\\|" + time + "未接\\|Li\\|" + time + "去电\\|Li\\|" + time + "来电\\|"));
	}

	@Test
	public void tappingACallOffersCallBackSmsAndDelete() {
		call("13800000001", 1000L, 1);
		CallLogActivity home = AppHost.tab(main, R.id.radio_phone, CallLogActivity.class);
		ListView list = (ListView) home.findViewById(R.id.lvCalllog);
		String[] expected = { Intent.ACTION_DIAL + " tel:13800000001", Intent.ACTION_SENDTO + " smsto:13800000001" };
		for (int item = 0; item < 2; item++) {
			shadowOf(list).performItemClick(0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(expected[item], intent.getAction() + " " + intent.getDataString());
		}
		shadowOf(list).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(0, db.queryCalllog().size());
		assertEquals("", AppHost.texts(list));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoCalllogHint).getVisibility());
	}
}
