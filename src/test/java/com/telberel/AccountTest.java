/*
 * Drives the accounts feature end to end under Robolectric: the classify home, the editor and the
 * per-classify view. setUp starts the app host, opens a separate DataBaseAdapter on the same
 * context to check what was saved, and logs in with "abc". Each test then reaches AccountActivity
 * as a tab of the returned main activity. Helpers open the editor from the header row and then
 * fill and save it, so every test goes through the screens and checks both list texts and database
 * rows.
 */
package com.telberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.telberel.activity.AccountActivity;
import com.telberel.activity.AccountEditActivity;
import com.telberel.activity.AccountViewActivity;
import com.telberel.bean.AccountBean;
import com.telberel.db.DataBaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private DataBaseAdapter db;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		db = new DataBaseAdapter(AppHost.context());
		db.open();
		main = AppHost.login("abc");
	}

	/**
	 * Tests call this again after saving so they read a freshly built home list.
	 */
	private AccountActivity accounts() {
		return AppHost.tab(main, R.id.radio_setting, AccountActivity.class);
	}

	private static ListView list(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lvAccount);
		// idle() runs queued main-thread work so the rows exist before callers read them.
		AppHost.idle();
		return list;
	}

	/** Opens the editor from the header row. */
	private AccountEditActivity editor(AccountActivity home) throws Exception {
		shadowOf(list(home)).performItemClick(0);
		return (AccountEditActivity) AppHost.next(home).get();
	}

	/**
	 * classify is a spinner position; idle() after selecting lets a selection listener run before
	 * the texts are set, and the right title button saves.
	 */
	private static void fill(Activity editor, int classify, String account, String password, String remark) {
		((Spinner) editor.findViewById(R.id.spClassify)).setSelection(classify);
		AppHost.idle();
		((EditText) editor.findViewById(R.id.etAccount)).setText(account);
		((EditText) editor.findViewById(R.id.etPassword)).setText(password);
		((EditText) editor.findViewById(R.id.etRemark)).setText(remark);
		editor.findViewById(R.id.titleRightBtn).performClick();
	}

	@Test
	public void classifiesAreListedWithLogoAndCount() throws Exception {
		AccountActivity home = accounts();
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoAccountHint).getVisibility());
		// Position 0 yields QQ and 18 yields 土豆, as the texts asserted below show.
		fill(editor(home), 0, "a1", "p1", "");
		fill(editor(home), 0, "a2", "p2", "");
		fill(editor(home), 18, "t1", "p3", "");

		home = accounts();
		assertEquals(View.GONE, home.findViewById(R.id.tvNoAccountHint).getVisibility());
		ListView list = list(home);
		// Each row contributes its texts, each followed by '|': row 0 is the add-account header,
		// then one row per classify with its count.
		assertEquals("添加帐号|QQ|(2)个帐号|土豆|(1)个帐号|", AppHost.texts(list));
		ImageView logo = (ImageView) list.getChildAt(1).findViewById(R.id.ivLogo);
		assertEquals(R.drawable.ic_qq, shadowOf(logo.getDrawable()).getCreatedFromResId());
		logo = (ImageView) list.getChildAt(2).findViewById(R.id.ivLogo);
		assertEquals(R.drawable.ic_tudou, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void editorOffersTheClassifiesAndNeedsAnAccount() throws Exception {
		AccountActivity home = accounts();
		AccountEditActivity editor = editor(home);
		Spinner classify = (Spinner) editor.findViewById(R.id.spClassify);
		String[] seeded = home.getResources().getStringArray(R.array.account_classify);
		// One more than the seeded array, because the input-by-myself entry sits last.
		assertEquals(seeded.length + 1, classify.getCount());
		for (int i = 0; i < seeded.length; i++) {
			assertEquals(seeded[i], classify.getItemAtPosition(i));
		}
		assertEquals(home.getString(R.string.input_by_myself), classify.getItemAtPosition(seeded.length));

		// A blank account (here one space) is refused with a toast and the editor stays open;
		// position 7 then saves under Google with icon index 7.
		fill(editor, 7, " ", "p", "r");
		assertEquals(home.getString(R.string.input_account), ShadowToast.getTextOfLatestToast());
		assertTrue(!editor.isFinishing());

		fill(editor, 7, "me@gmail", "secret", "mail");
		assertTrue(editor.isFinishing());
		AccountBean saved = db.queryAccount("Google").get(0);
		assertEquals("7|me@gmail|secret|mail", saved.getIconIndex() + "|" + saved.getAccount() + "|" + saved.getPassword() + "|" + saved.getRemark());
		assertEquals("添加帐号|Google|(1)个帐号|", AppHost.texts(list(accounts())));
	}

	@Test
	public void aNewClassifyCanBeInput() throws Exception {
		AccountActivity home = accounts();
		AccountEditActivity editor = editor(home);
		Spinner classify = (Spinner) editor.findViewById(R.id.spClassify);
		// Choosing the last entry opens the input dialog; on OK the typed classify takes that
		// position, input-by-myself moves to last + 1, and the classify is stored.
		int last = classify.getCount() - 1;
		classify.setSelection(last);
		AppHost.idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.input_classify), shadowOf(ask).getTitle());
		((EditText) shadowOf(ask).getView()).setText("Bank");
		AppHost.press(ask, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Bank", classify.getItemAtPosition(last));
		assertEquals(home.getString(R.string.input_by_myself), classify.getItemAtPosition(last + 1));
		assertTrue(db.queryAccountClassify().contains("Bank"));

		fill(editor, last, "card", "1234", "");
		assertEquals(1, db.queryAccount("Bank").size());
		ListView list = list(accounts());
		assertEquals("添加帐号|Bank|(1)个帐号|", AppHost.texts(list));
		ImageView logo = (ImageView) list.getChildAt(1).findViewById(R.id.ivLogo);
		// A typed classify has no logo of its own, so the default icon shows.
		assertEquals(R.drawable.ic_default, shadowOf(logo.getDrawable()).getCreatedFromResId());

		// Cancelled, the dialog leaves no placeholder chosen: the account goes to the first classify.
		editor = editor(accounts());
		classify = (Spinner) editor.findViewById(R.id.spClassify);
		classify.setSelection(classify.getCount() - 1);
		AppHost.idle();
		AppHost.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		((EditText) editor.findViewById(R.id.etAccount)).setText("qq1");
		editor.findViewById(R.id.titleRightBtn).performClick();
		assertEquals(0, db.queryAccount(home.getString(R.string.input_by_myself)).size());
		AccountBean qq = db.queryAccount("QQ").get(0);
		assertEquals("0|qq1", qq.getIconIndex() + "|" + qq.getAccount());
	}

	@Test
	public void viewModifyAndDeleteTheAccountsOfAClassify() throws Exception {
		AccountActivity home = accounts();
		fill(editor(home), 0, "a1", "p1", "r1");
		fill(editor(home), 0, "a2", "p2", "r2");
		home = accounts();
		shadowOf(list(home)).performItemClick(1);
		AccountViewActivity view = (AccountViewActivity) AppHost.next(home).get();
		ListView accounts = list(view);
		assertEquals("a1|p1|r1|a2|p2|r2|", AppHost.texts(accounts));

		// Row 1 is a2; dialog item 0 is modify, which opens the editor prefilled with that
		// account.
		shadowOf(accounts).performItemClick(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity editor = AppHost.next(view).get();
		assertEquals("a2", ((EditText) editor.findViewById(R.id.etAccount)).getText().toString());
		assertEquals("p2", ((EditText) editor.findViewById(R.id.etPassword)).getText().toString());
		((EditText) editor.findViewById(R.id.etPassword)).setText("p2new");
		editor.findViewById(R.id.titleRightBtn).performClick();
		// Modify updates in place: still two QQ accounts, with the second now carrying the new
		// password.
		assertEquals(2, db.queryAccount("QQ").size());
		assertEquals("p2new", db.queryAccount("QQ").get(1).getPassword());

		// Item 1 is delete, which needs the confirm dialog's OK; the same ListView then shows only
		// a2, refilled by the activity.
		shadowOf(accounts).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(view.getString(R.string.delete_account_confirm), shadowOf(confirm).getTitle());
		AppHost.press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals("a2|p2new|r2|", AppHost.texts(accounts));
	}
}
