package com.telberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.telberel.activity.MessageActivity;
import com.telberel.activity.MessageDetailActivity;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	private static final long DAY1 = 1700000000000L;
	private static final long DAY2 = DAY1 + 24 * 3600 * 1000L;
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

	/** A message lands in the phone's SMS store while the app watches. */
	private static void receive(String address, long date, int type, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("date", date);
		values.put("type", type);
		values.put("read", 0);
		values.put("body", body);
		AppHost.context().getContentResolver().insert(Uri.parse(type == 1 ? "content://sms/inbox" : "content://sms/sent"), values);
		AppHost.idle();
	}

	/** The phone's SMS store as "address:body" rows. */
	private static List<String> phone() {
		List<String> rows = new ArrayList<String>();
		Cursor c = AppHost.context().getContentResolver().query(Uri.parse("content://sms"), null, null, null, "date");
		while (c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndex("address")) + ":" + c.getString(c.getColumnIndex("body")));
		}
		c.close();
		return rows;
	}

	private static List<Notification> notices() {
		return shadowOf((NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	private static void longPress(Activity activity, int position) {
		ListView lv = (ListView) activity.findViewById(R.id.lvMessage);
		AppHost.texts(lv);
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position), position, position);
	}

	/** Holds a finger on a row until the long press fires, then lifts it, as the user does. */
	private static void holdAndLift(Activity activity, int position) {
		ListView lv = (ListView) activity.findViewById(R.id.lvMessage);
		AppHost.texts(lv);
		View row = lv.getChildAt(position);
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
		lv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle();
	}

	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private MessageActivity messages() {
		return AppHost.tab(main, R.id.radio_message, MessageActivity.class);
	}

	@Test
	public void privateMessagesLeaveThePhone() {
		receive("+8613800000001", DAY1, 1, "hi");
		receive("13700000000", DAY1 + 1, 1, "other");
		assertEquals("[13700000000:other]", phone().toString());
		List<String[]> kept = db.query(DataBaseAdapter.PRIVATE_MESSAGE);
		assertEquals(1, kept.size());
		String[] m = kept.get(0);
		assertEquals("13800000001|" + DAY1 + "|0|-1|1|hi", m[1] + "|" + m[3] + "|" + m[5] + "|" + m[6] + "|" + m[7] + "|" + m[10]);
		assertTrue(m[0] != null);
		assertEquals(1, notices().size());
		assertEquals(R.drawable.notify_private_sms, notices().get(0).getSmallIcon().getResId());

		// A message put back into the phone with its old date is not taken again.
		receive("13800000001", DAY1, 1, "restored");
		assertTrue(phone().contains("13800000001:restored"));

		SharedPref.setCustomPrivateIcon(AppHost.context(), "1");
		receive("13800000001", DAY2, 1, "new");
		assertEquals(2, db.query(DataBaseAdapter.PRIVATE_MESSAGE).size());
		assertEquals(R.drawable.implicit_private_icon, notices().get(0).getSmallIcon().getResId());
	}

	@Test
	public void threadsAreListedAndOpened() {
		MessageActivity home = messages();
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoMessageHint).getVisibility());

		receive("13800000001", DAY1, 1, "hi");
		receive("13800000001", DAY2, 1, "again");
		receive("13900000000", DAY2 + 1, 1, "not private");
		home = messages();
		assertEquals(View.GONE, home.findViewById(R.id.tvNoMessageHint).getVisibility());
		String shown = AppHost.texts(home.findViewById(R.id.lvMessage));
		assertTrue(shown, shown.matches("Li \\(2\\)\\|\\[\\d\\d/\\d\\d \\d\\d:\\d\\d\\] (hi|again)\\|"));

		shadowOf((ListView) home.findViewById(R.id.lvMessage)).performItemClick(0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void threadLongPressOffersViewReplyDialDeleteRestore() throws Exception {
		receive("13800000001", DAY1, 1, "hi");
		MessageActivity home = messages();
		holdAndLift(home, 0);
		assertEquals("Li", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(home).getNextStartedActivity());
		String[] expected = { null, "android.intent.action.SENDTO smsto:13800000001",
				"android.intent.action.DIAL tel:13800000001" };
		for (int item = 0; item < 3; item++) {
			longPress(home, 0);
			choose(item);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(item == 0 ? MessageDetailActivity.class.getName() : expected[item],
					item == 0 ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString());
		}

		longPress(home, 0);
		choose(4);
		assertEquals(home.getString(R.string.recover_message_to_phone_success), ShadowToast.getTextOfLatestToast());
		AppHost.idle();
		assertEquals("[13800000001:hi]", phone().toString());
		assertEquals(0, db.query(DataBaseAdapter.PRIVATE_MESSAGE).size());

		receive("13800000001", DAY2, 1, "later");
		home = messages();
		longPress(home, 0);
		choose(3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.delete_thread_confirm), shadowOf(confirm).getTitle());
		AppHost.press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, db.query(DataBaseAdapter.PRIVATE_MESSAGE).size());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoMessageHint).getVisibility());
	}

	private MessageDetailActivity detail() throws Exception {
		MessageActivity home = messages();
		shadowOf((ListView) home.findViewById(R.id.lvMessage)).performItemClick(0);
		return (MessageDetailActivity) AppHost.next(home).get();
	}

	@Test
	public void detailShowsDaysSendersAndSendsBack() throws Exception {
		receive("13800000001", DAY1, 1, "hi");
		receive("13800000001", DAY2, 2, "yo");
		MessageDetailActivity detail = detail();
		String shown = AppHost.texts(detail.findViewById(R.id.lvMessage));
		assertTrue(shown, shown.matches("\\d{4}-\\d\\d-\\d\\d\\|我: yo\\|\\d\\d:\\d\\d\\|\\d{4}-\\d\\d-\\d\\d\\|Li: hi\\|\\d\\d:\\d\\d\\|"));

		detail.findViewById(R.id.btnSendback).performClick();
		Intent back = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " smsto:13800000001", back.getAction() + " " + back.getDataString());
		detail.findViewById(R.id.titleLeftBtn).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void messageLongPressActsOnOneMessage() throws Exception {
		receive("13800000001", DAY1, 1, "hi");
		receive("13800000001", DAY2, 2, "yo");
		MessageDetailActivity detail = detail();

		// Row 0 is the sent "yo": forward, delete, restore.
		longPress(detail, 0);
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		choose(0);
		Intent forward = shadowOf(detail).getNextStartedActivity();
		assertEquals("smsto: yo", forward.getDataString() + " " + forward.getStringExtra("sms_body"));
		longPress(detail, 0);
		choose(2);
		AppHost.idle();
		assertEquals("[13800000001:yo]", phone().toString());

		// Now row 0 is the incoming "hi": reply, dial, forward, delete, restore.
		longPress(detail, 0);
		assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		choose(0);
		assertEquals("smsto:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
		longPress(detail, 0);
		choose(1);
		assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
		longPress(detail, 0);
		choose(3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.delete_message_confirm), shadowOf(confirm).getTitle());
		AppHost.press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, db.query(DataBaseAdapter.PRIVATE_MESSAGE).size());
		assertEquals("", AppHost.texts(detail.findViewById(R.id.lvMessage)));
	}
}
