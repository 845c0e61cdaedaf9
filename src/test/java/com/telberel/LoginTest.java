package com.telberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.telberel.activity.AccountActivity;
import com.telberel.activity.CallLogActivity;
import com.telberel.activity.ContactActivity;
import com.telberel.activity.MainActivity;
import com.telberel.activity.MessageActivity;
import com.telberel.activity.SecretFileActivity;
import com.telberel.activity.WrongAccountActivity;
import com.telberel.activity.WrongCallLogActivity;
import com.telberel.activity.WrongContactActivity;
import com.telberel.activity.WrongMainActivity;
import com.telberel.activity.WrongMessageActivity;
import com.telberel.activity.WrongSecretFileActivity;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		AppHost.start();
	}

	private static void type(Activity login, String password, String confirm) {
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		if (confirm != null) {
			((EditText) login.findViewById(R.id.etPasswordConfirm)).setText(confirm);
		}
		login.findViewById(R.id.btnConfirm).performClick();
	}

	@Test
	public void firstRunSetsThePassword() throws Exception {
		Activity login = AppHost.launch();
		assertNotNull(login.findViewById(R.id.etPasswordConfirm));

		type(login, "  ", "  ");
		assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());

		type(login, "abc", "abd");
		assertEquals(login.getString(R.string.set_password_differ), ShadowToast.getTextOfLatestToast());
		assertEquals("", SharedPref.getPassword(login));
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, "abc", "abc");
		assertEquals("abc", SharedPref.getPassword(login));
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void laterRunsAskForThePassword() throws Exception {
		SharedPref.setPassword(AppHost.context(), "abc");
		Activity login = AppHost.launch();
		assertNull(login.findViewById(R.id.etPasswordConfirm));

		type(login, "abx", null);
		assertEquals(login.getString(R.string.set_password_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, "abc", null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		Activity again = AppHost.launch();
		again.findViewById(R.id.btnCancel).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void decoyPasswordOpensTheDecoyScreens() throws Exception {
		SharedPref.setPassword(AppHost.context(), "abc");
		AppHost.context().getSharedPreferences(SharedPref.PREFERENCES_NAME, 0).edit()
				.putBoolean("open_wrong_face", true).putString("set_wrong_pwd", "xyz").commit();
		DataBaseAdapter db = new DataBaseAdapter(AppHost.context());
		db.open();
		db.insert(DataBaseAdapter.PRIVATE_CONTACT, new String[] { "Li", "13800000000", "0" });

		Activity decoy = AppHost.login("xyz");
		assertEquals(WrongMainActivity.class, decoy.getClass());
		TabHost tabHost = ((TabActivity) decoy).getTabHost();
		for (String tag : new String[] { "tab_message", "tab_phone", "tab_contact", "tab_file", "tab_account" }) {
			assertNotNull(tag, shadowOf(tabHost).getSpecByTag(tag));
		}
		int[] radios = { R.id.radio_message, R.id.radio_phone, R.id.radio_file, R.id.radio_setting };
		Class<?>[] decoys = { WrongMessageActivity.class, WrongCallLogActivity.class, WrongSecretFileActivity.class,
				WrongAccountActivity.class };
		int[] hints = { R.id.tvNoMessageHint, R.id.tvNoCalllogHint, R.id.image_grid, R.id.tvNoAccountHint };
		for (int i = 0; i < radios.length; i++) {
			Activity tab = AppHost.tab(decoy, radios[i], decoys[i].asSubclass(Activity.class));
			assertEquals(View.VISIBLE, tab.findViewById(hints[i]).getVisibility());
		}
		WrongContactActivity contacts = AppHost.tab(decoy, R.id.radio_contact, WrongContactActivity.class);
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.tvNoContactHint).getVisibility());
		assertEquals(0, ((android.widget.ListView) contacts.findViewById(R.id.lvContact)).getCount());
		assertEquals(View.GONE, contacts.findViewById(R.id.btnSetting).getVisibility());
	}

	@Test
	public void mainScreenHoldsFiveTabsAndTheObservers() throws Exception {
		Activity main = AppHost.login("abc");
		TabHost tabHost = ((TabActivity) main).getTabHost();
		assertEquals(MainActivity.TAB_CONTACT, shadowOf(tabHost).getCurrentTabSpec().getTag());

		assertEquals(MessageActivity.class, AppHost.tab(main, R.id.radio_message, MessageActivity.class).getClass());
		assertEquals(MainActivity.TAB_MESSAGE, shadowOf(tabHost).getCurrentTabSpec().getTag());
		AppHost.tab(main, R.id.radio_phone, CallLogActivity.class);
		assertEquals(MainActivity.TAB_PHONE, shadowOf(tabHost).getCurrentTabSpec().getTag());
		AppHost.tab(main, R.id.radio_file, SecretFileActivity.class);
		assertEquals(MainActivity.TAB_FILE, shadowOf(tabHost).getCurrentTabSpec().getTag());
		AppHost.tab(main, R.id.radio_setting, AccountActivity.class);
		assertEquals(MainActivity.TAB_ACCOUNT, shadowOf(tabHost).getCurrentTabSpec().getTag());
		AppHost.tab(main, R.id.radio_contact, ContactActivity.class);
		assertEquals(MainActivity.TAB_CONTACT, shadowOf(tabHost).getCurrentTabSpec().getTag());

		SecretApplication app = (SecretApplication) main.getApplication();
		Object sms = app.getSmsObserver();
		Object calls = app.getCallLogObserver();
		assertEquals(1, observers("content://sms/"));
		assertEquals(1, observers(CallLog.Calls.CONTENT_URI.toString()));

		Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		assertNotSame(sms, app.getSmsObserver());
		assertNotSame(calls, app.getCallLogObserver());
		assertEquals(1, observers("content://sms/"));
		assertEquals(1, observers(CallLog.Calls.CONTENT_URI.toString()));
	}

	private static int observers(String uri) {
		return shadowOf(AppHost.context().getContentResolver()).getContentObservers(Uri.parse(uri)).size();
	}
}
