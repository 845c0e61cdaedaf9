/*
 * Drives the settings screen under Robolectric, reached through the contact tab's settings button
 * after logging in with abc. click finds a preference row by key through the list adapter and
 * performs the item click, as a user tap would, then idles so dialogs are showing before the test
 * reads them. Tests fill the dialogs, press their buttons through AppHost.press and then check
 * what SharedPref holds, which toasts appeared and which activity a later login opens.
 */
package com.telberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.telberel.activity.ContactActivity;
import com.telberel.activity.SettingActivity;
import com.telberel.activity.WrongMainActivity;
import com.telberel.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		ContactActivity contacts = AppHost.tab(AppHost.login("abc"), R.id.radio_contact, ContactActivity.class);
		contacts.findViewById(R.id.btnSetting).performClick();
		// AppHost.next(contacts).get() yields the activity the settings button started, and every
		// test acts on it.
		settings = (SettingActivity) AppHost.next(contacts).get();
	}

	/** Taps the preference row with this key, as the user does. */
	@SuppressWarnings("deprecation")
	private Preference click(String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		Preference preference = settings.findPreference(key);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compares by identity, since the adapter holds the Preference objects themselves; a
			// key with no row in the list ends in the AssertionError below.
			if (adapter.getItem(i) == preference) {
				shadowOf(list).performItemClick(i);
				AppHost.idle();
				return preference;
			}
		}
		throw new AssertionError("no row " + key);
	}

	private static void changePassword(AlertDialog dialog, String first, String second) {
		((EditText) dialog.findViewById(R.id.first_passwd_dipp)).setText(first);
		((EditText) dialog.findViewById(R.id.second_passwd_dipp)).setText(second);
		AppHost.press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void changePasswordChecksAndStores() throws Exception {
		click("private_pwd");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog opens with the current password filled into both fields.
		assertEquals("abc", ((EditText) dialog.findViewById(R.id.first_passwd_dipp)).getText().toString());
		assertEquals("abc", ((EditText) dialog.findViewById(R.id.second_passwd_dipp)).getText().toString());

		// Each refused pair keeps the dialog open and the password at abc: empty or mismatched
		// input gives set_password_error, one letter gives set_password_shot and 21 letters give
		// set_password_long.
		String[][] refused = { { "", "" }, { "abcd", "abce" }, { "a", "a" }, { "abcdefghijklmnopqrstu", "abcdefghijklmnopqrstu" } };
		int[] toast = { R.string.set_password_error, R.string.set_password_error, R.string.set_password_shot, R.string.set_password_long };
		for (int i = 0; i < refused.length; i++) {
			changePassword(dialog, refused[i][0], refused[i][1]);
			assertEquals(settings.getString(toast[i]), ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());
			assertEquals("abc", SharedPref.getPassword(settings));
		}
		// Accepted input closes the dialog and makes newpass the login password.
		changePassword(dialog, "newpass", "newpass");
		assertFalse(dialog.isShowing());
		assertEquals("MainActivity", AppHost.login("newpass").getClass().getSimpleName());
	}

	@Test
	public void noticeIconsAreChosen() {
		String[] keys = { "user_custom_private_pic", "user_custom_private_pic_call" };
		// For each key, index 0 is the radio for the stored value 0 and index 1 the radio for 1,
		// as the SharedPref checks below show.
		int[][] radios = { { R.id.private_icon_picm, R.id.private_icon_picm_2 }, { R.id.private_icon_picc, R.id.private_icon_picc_2 } };
		for (int k = 0; k < 2; k++) {
			click(keys[k]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Both icons start at the first radio; choosing the second stores 1.
			assertTrue(((RadioButton) dialog.findViewById(radios[k][0])).isChecked());
			((RadioButton) dialog.findViewById(radios[k][1])).performClick();
			AppHost.press(dialog, AlertDialog.BUTTON_POSITIVE);
		}
		assertEquals("1", SharedPref.getCustomPrivateIcon(settings));
		assertEquals("1", SharedPref.getCustomPrivateIcon_call(settings));

		// Setting the SMS icon back to 0 leaves the call icon at 1, so the two values are stored
		// apart.
		click(keys[0]);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((RadioButton) dialog.findViewById(radios[0][1])).isChecked());
		((RadioButton) dialog.findViewById(radios[0][0])).performClick();
		AppHost.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", SharedPref.getCustomPrivateIcon(settings));
		assertEquals("1", SharedPref.getCustomPrivateIcon_call(settings));
	}

	@Test
	public void callIconAloneKeepsTheStoredSmsIcon() throws Exception {
		// As in a new process: neither icon dialog opened yet.
		for (String name : new String[] { "icon_choose_sms", "icon_choose_call" }) {
			// Clears the static fields the activity keeps for the two choices, so the call dialog
			// runs as if the SMS dialog had never been opened in this process.
			Field field = SettingActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		SharedPref.setCustomPrivateIcon(settings, "1");
		click("user_custom_private_pic_call");
		// Confirming the call dialog without a new choice stores 0 for the call icon, and the SMS
		// icon already stored as 1 must stay.
		AppHost.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", SharedPref.getCustomPrivateIcon(settings));
		assertEquals("0", SharedPref.getCustomPrivateIcon_call(settings));
	}

	@Test
	public void aboutShareAndFeedback() {
		click("private_about");
		assertEquals(settings.getString(R.string.about_content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		click("private_share_friend");
		Intent share = shadowOf(settings).getNextStartedActivity();
		// Share starts an SMS compose intent with an empty smsto: address and the share_msg text
		// in sms_body.
		assertEquals(Intent.ACTION_SENDTO + " smsto: " + settings.getString(R.string.share_msg),
				share.getAction() + " " + share.getDataString() + " " + share.getStringExtra("sms_body"));

		click("feedback");
		// The feedback call only writes a log line, so the first log under its tag shows it was
		// made.
		assertEquals("openUmengFeedbackSDK", ShadowLog.getLogsForTag("UMFeedbackService").get(0).msg);
	}

	private void setDecoyPassword(String password) {
		// Clicking the row shows the preference's dialog; the text goes into its edit field and
		// the positive button commits it.
		EditTextPreference decoy = (EditTextPreference) click("set_wrong_pwd");
		decoy.getEditText().setText(password);
		AppHost.press((AlertDialog) decoy.getDialog(), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void decoyPasswordIsSetApartFromThePassword() throws Exception {
		click("open_wrong_face");
		assertTrue(SharedPref.isOpenWrongFace(settings));

		// A decoy equal to the real password abc is refused with wrong_pwd_error, and nothing is
		// stored.
		setDecoyPassword("abc");
		assertEquals(settings.getString(R.string.wrong_pwd_error), ShadowToast.getTextOfLatestToast());
		assertNull(SharedPref.getOpenWrongFacePwd(settings));

		setDecoyPassword("xyz");
		assertEquals("xyz", SharedPref.getOpenWrongFacePwd(settings));
		// With the decoy set, logging in with it opens WrongMainActivity.
		Activity decoy = AppHost.login("xyz");
		assertEquals(WrongMainActivity.class, decoy.getClass());
	}
}
