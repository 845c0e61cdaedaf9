package com.telberel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.telberel.activity.AccountEditActivity;
import com.telberel.activity.CallLogActivity;
import com.telberel.activity.ContactLoadActivity;
import com.telberel.activity.SecretFileActivity;
import com.telberel.db.DataBaseAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import phonestore.PhoneStoreProvider;

/**
 * The host's part that Robolectric leaves to a run: Android's own providers (the stand-in of
 * stubs/), the app's launch, and the activity behind a tab, which its TabHost does not start.
 */
public class AppHost {

	/** Registers the phone's stores and clears the app's process-wide database handles. */
	public static PhoneStoreProvider start() {
		DataBaseAdapter.dataBase = null;
		ContactLoadActivity.dataBaseAdapter = null;
		CallLogActivity.dataBaseAdapter = null;
		SecretFileActivity.dataBaseAdapter = null;
		AccountEditActivity.dataBaseAdapter = null;
		PhoneStoreProvider provider = Robolectric.setupContentProvider(PhoneStoreProvider.class,
				PhoneStoreProvider.AUTHORITIES[0]);
		for (String authority : PhoneStoreProvider.AUTHORITIES) {
			ShadowContentResolver.registerProviderInternal(authority, provider);
		}
		return provider;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The activity that the manifest marks MAIN/LAUNCHER, created and resumed. */
	public static Activity launch() throws ClassNotFoundException {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Types the password on the login screen (and its confirmation on the first run) and confirms. */
	public static Activity login(String password) throws ClassNotFoundException {
		Activity login = launch();
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		EditText confirm = (EditText) login.findViewById(R.id.etPasswordConfirm);
		if (confirm != null) {
			confirm.setText(password);
		}
		login.findViewById(R.id.btnConfirm).performClick();
		return next(login).get();
	}

	/** The activity that from started last, created and resumed. */
	public static ActivityController<? extends Activity> next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Taps a footer button of a tab screen and starts the activity behind the tab it selects. Under
	 * Robolectric the tabs live on the TabHost that getTabHost() hands out.
	 */
	public static <T extends Activity> T tab(Activity main, int radioId, Class<T> expected) {
		((RadioButton) main.findViewById(radioId)).performClick();
		TabHost tabHost = ((TabActivity) main).getTabHost();
		Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		if (!intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("tab holds " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Taps a dialog's button; the dialog runs the click through the main looper. */
	public static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every text that a view tree shows, in order, once the main looper has run what it holds. */
	public static String texts(View view) {
		idle();
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
