package com.telberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.telberel.activity.ContactActivity;
import com.telberel.activity.ContactEditActivity;
import com.telberel.activity.ContactLoadActivity;
import com.telberel.activity.SettingActivity;
import com.telberel.bean.ContactBean;
import com.telberel.db.DataBaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	private DataBaseAdapter db;

	@Before
	public void setUp() {
		AppHost.start();
		db = new DataBaseAdapter(AppHost.context());
		db.open();
	}

	private ContactActivity contacts() throws Exception {
		return AppHost.tab(AppHost.login("abc"), R.id.radio_contact, ContactActivity.class);
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.lvContact);
	}

	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private List<ContactBean> stored() {
		return db.querySecretContacts(null, "name");
	}

	/** Opens the manual editor from the header row, fills it in and saves. */
	private ContactEditActivity addByHand(ContactActivity home, String number, String name, int handling)
			throws Exception {
		shadowOf(list(home)).performItemClick(0);
		choose(3);
		ContactEditActivity editor = (ContactEditActivity) AppHost.next(home).get();
		((EditText) editor.findViewById(R.id.etNumber)).setText(number);
		((EditText) editor.findViewById(R.id.etName)).setText(name);
		((Spinner) editor.findViewById(R.id.spModel)).setSelection(handling);
		editor.findViewById(R.id.titleRightBtn).performClick();
		return editor;
	}

	@Test
	public void listsContactsByNameWithTheirHandling() throws Exception {
		ContactActivity home = contacts();
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoContactHint).getVisibility());

		db.insert(DataBaseAdapter.PRIVATE_CONTACT, new String[] { "Zhao", "13800000002", "1" });
		db.insert(DataBaseAdapter.PRIVATE_CONTACT, new String[] { "Li", "13800000001", "0" });
		home = contacts();
		assertEquals(View.GONE, home.findViewById(R.id.tvNoContactHint).getVisibility());
		assertEquals("添加私密联系人|Li|13800000001|正常接听|Zhao|13800000002|直接挂断|",
				AppHost.texts(list(home)));
	}

	@Test
	public void tappingAContactOffersCallSmsModifyAndDelete() throws Exception {
		db.insert(DataBaseAdapter.PRIVATE_CONTACT, new String[] { "Li", "13800000001", "1" });
		ContactActivity home = contacts();

		shadowOf(list(home)).performItemClick(1);
		choose(0);
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());

		shadowOf(list(home)).performItemClick(1);
		choose(1);
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());

		shadowOf(list(home)).performItemClick(1);
		choose(2);
		Activity editor = AppHost.next(home).get();
		assertEquals("Li", ((EditText) editor.findViewById(R.id.etName)).getText().toString());
		assertEquals("13800000001", ((EditText) editor.findViewById(R.id.etNumber)).getText().toString());
		assertEquals(1, ((Spinner) editor.findViewById(R.id.spModel)).getSelectedItemPosition());

		shadowOf(list(home)).performItemClick(1);
		choose(3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.delete_contact_confirm), shadowOf(confirm).getTitle());
		AppHost.press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, stored().size());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoContactHint).getVisibility());
	}

	@Test
	public void manualInputChecksTheNumberAndSaves() throws Exception {
		ContactActivity home = contacts();

		ContactEditActivity editor = addByHand(home, "138-0000", "Li", 0);
		assertEquals(home.getString(R.string.numberUncorrect), ShadowToast.getTextOfLatestToast());
		assertTrue(!editor.isFinishing());

		editor = addByHand(home, "13800000001", "", 1);
		assertEquals(home.getString(R.string.addSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		ContactBean saved = stored().get(0);
		assertEquals("13800000001", saved.getName());
		assertEquals("1", saved.getOpreateType());

		editor = addByHand(home, "13800000001", "Li", 0);
		assertEquals(home.getString(R.string.numberExistError), ShadowToast.getTextOfLatestToast());
		assertTrue(!editor.isFinishing());
		assertEquals(1, stored().size());

		shadowOf(home).receiveResult(new Intent(home, ContactEditActivity.class), Activity.RESULT_OK, null);
		assertTrue(AppHost.texts(list(home)).contains("13800000001|13800000001|直接挂断"));
	}

	@Test
	public void modifyRenamesOrRenumbersTheContact() throws Exception {
		db.insert(DataBaseAdapter.PRIVATE_CONTACT, new String[] { "Li", "13800000001", "0" });
		ContactActivity home = contacts();

		shadowOf(list(home)).performItemClick(1);
		choose(2);
		Activity editor = AppHost.next(home).get();
		((EditText) editor.findViewById(R.id.etName)).setText("Lily");
		editor.findViewById(R.id.titleRightBtn).performClick();
		assertEquals(home.getString(R.string.modifySuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("Lily", stored().get(0).getName());
		assertEquals(1, stored().size());

		home = contacts();
		shadowOf(list(home)).performItemClick(1);
		choose(2);
		editor = AppHost.next(home).get();
		((EditText) editor.findViewById(R.id.etNumber)).setText("13900000009");
		editor.findViewById(R.id.titleRightBtn).performClick();
		assertEquals(1, stored().size());
		assertEquals("13900000009", stored().get(0).getNumber());
		assertEquals("Lily", stored().get(0).getName());

		// A number that another contact holds is refused, and that contact stays.
		db.insert(DataBaseAdapter.PRIVATE_CONTACT, new String[] { "Wang", "13700000007", "0" });
		home = contacts();
		shadowOf(list(home)).performItemClick(1);
		choose(2);
		editor = AppHost.next(home).get();
		((EditText) editor.findViewById(R.id.etNumber)).setText("13700000007");
		editor.findViewById(R.id.titleRightBtn).performClick();
		assertEquals(home.getString(R.string.numberExistError), ShadowToast.getTextOfLatestToast());
		assertEquals("Lily|13900000009|Wang|13700000007", stored().get(0).getName() + "|" + stored().get(0).getNumber()
				+ "|" + stored().get(1).getName() + "|" + stored().get(1).getNumber());
	}

	@Test
	public void importsFromPhoneContactsSmsThreadsAndCallLog() throws Exception {
		ContactActivity home = contacts();
		ContentValues phone = new ContentValues();
		phone.put("data1", "13911112222");
		phone.put("display_name", "Wang");
		home.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), phone);
		ContentValues sms = new ContentValues();
		sms.put("address", "+8613911112222");
		sms.put("date", 1000L);
		sms.put("body", "hello");
		sms.put("type", 1);
		home.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		sms.put("address", "+8610086");
		sms.put("date", 500L);
		sms.put("body", "service");
		home.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		ContentValues call = new ContentValues();
		call.put("number", "13700001111");
		call.put("date", 1000L);
		call.put("type", 3);
		call.put("duration", 3725);
		home.getContentResolver().insert(Uri.parse("content://call_log/calls"), call);

		String[] expected = { "Wang|13911112222|", "Wang|hello|", "13700001111|[" };
		String[] ending = { "", "|+8610086|service|", "] 未接 时长1:2:5|" };
		for (int source = 0; source < 3; source++) {
			shadowOf(list(home)).performItemClick(0);
			choose(source);
			ContactLoadActivity load = (ContactLoadActivity) AppHost.next(home).get();
			ListView rows = list(load);
			String shown = AppHost.texts(rows);
			assertTrue(shown, shown.startsWith(expected[source]) && shown.endsWith(ending[source]));
			shadowOf(rows).performItemClick(0);
			load.findViewById(source == 2 ? R.id.btnCancel : R.id.btnOk).performClick();
			assertTrue(load.isFinishing());
		}
		// Phone contacts and SMS threads gave the ticked Wang twice; the call log was cancelled.
		assertEquals(2, stored().size());
		for (ContactBean cb : stored()) {
			assertEquals("Wang|13911112222|0", cb.getName() + "|" + cb.getNumber() + "|" + cb.getOpreateType());
		}
	}

	@Test
	public void settingsButtonOpensSettings() throws Exception {
		ContactActivity home = contacts();
		home.findViewById(R.id.btnSetting).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
