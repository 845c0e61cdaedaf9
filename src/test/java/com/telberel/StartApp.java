package com.telberel;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its Android host here: registers the stand-in for the phone's
 * providers, launches the activity that the manifest marks MAIN/LAUNCHER and prints that screen's
 * texts and fields. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.start();
		Activity activity = AppHost.launch();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), activity.getResources());
	}

	private static void print(View view, Resources res) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String id = view.getId() > 0 ? res.getResourceEntryName(view.getId()) : "-";
			TextView tv = (TextView) view;
			System.out.println((view instanceof EditText ? "  field " : "  text  ") + id + ": "
					+ (view instanceof EditText ? "[" + tv.getText() + "] hint " + tv.getHint() : tv.getText()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), res);
			}
		}
	}
}
