/*
 * Hosts five activities as tabs of one TabHost and switches between them from a footer RadioGroup.
 * Each radio ID maps to one tab tag in the checked-change listener. The tag strings serve as both
 * spec names and indicator labels.
 */
package com.telberel.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.telberel.R;

public class WrongMainActivity extends TabActivity{
	public static final String TAB_MESSAGE = "tab_message";
	public static final String TAB_CONTACT = "tab_contact";
	public static final String TAB_PHONE = "tab_phone";
	public static final String TAB_FILE = "tab_file";
	public static final String TAB_ACCOUNT = "tab_account";
	private RadioGroup mainbtGroup;
	private static final String TAG = "MainActivity";

	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, since requesting a window feature after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main);
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MESSAGE).setIndicator(TAB_MESSAGE)
				.setContent(new Intent(this, WrongMessageActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PHONE).setIndicator(TAB_PHONE)
				.setContent(new Intent(this, WrongCallLogActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_CONTACT).setIndicator(TAB_CONTACT)
				.setContent(new Intent(this, WrongContactActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FILE).setIndicator(TAB_FILE)
				.setContent(new Intent(this, WrongSecretFileActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ACCOUNT).setIndicator(TAB_ACCOUNT)
				.setContent(new Intent(this, WrongAccountActivity.class)));

		// rgFooter comes from R.layout.main; the switch below maps its five radio IDs onto the tab
		// tags, and an ID outside them changes nothing.
		mainbtGroup = (RadioGroup) findViewById(R.id.rgFooter);
		mainbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_message:
					mTabHost.setCurrentTabByTag(TAB_MESSAGE);
					break;
				case R.id.radio_phone:
					mTabHost.setCurrentTabByTag(TAB_PHONE);
					break;
				case R.id.radio_contact:
					mTabHost.setCurrentTabByTag(TAB_CONTACT);
					break;
				case R.id.radio_file:
					mTabHost.setCurrentTabByTag(TAB_FILE);
					break;
				case R.id.radio_setting:
					mTabHost.setCurrentTabByTag(TAB_ACCOUNT);
					break;
				}
			}

		});
		// check fires the listener above, so the contact tab is shown first at startup even though
		// it was added third.
		mainbtGroup.check(R.id.radio_contact);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the options menu empty.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		this.finish();
	}
}
