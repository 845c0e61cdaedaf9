/*
 * Hosts five tabs, each an Intent to another activity, switched by the footer RadioGroup whose
 * button ids map to tab tags; the contact tab is checked at start. onCreate also swaps the SMS and
 * call-log content observers kept on SecretApplication. It unregisters any earlier ones, then
 * register makes new ones and stores them back, so a repeated onCreate leaves only the latest pair
 * registered.
 */
package com.telberel.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.telberel.R;
import com.telberel.SecretApplication;
import com.telberel.receiver.CallLogObserver;
import com.telberel.receiver.SMSObserver;

public class MainActivity extends TabActivity {

	public static final String TAB_MESSAGE = "tab_message";
	public static final String TAB_PHONE = "tab_phone";
	public static final String TAB_CONTACT = "tab_contact";
	public static final String TAB_FILE = "tab_file";
	public static final String TAB_ACCOUNT = "tab_account";
    private final static String TAG = "MainActivity";
    private RadioGroup mainbtGroup;
	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requesting the window feature fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		mTabHost = getTabHost();
		
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MESSAGE).setIndicator(TAB_MESSAGE).setContent(new Intent(this, MessageActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PHONE).setIndicator(TAB_PHONE).setContent(new Intent(this, CallLogActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_CONTACT).setIndicator(TAB_CONTACT).setContent(new Intent(this, ContactActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FILE).setIndicator(TAB_FILE).setContent(new Intent(this, SecretFileActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ACCOUNT).setIndicator(TAB_ACCOUNT).setContent(new Intent(this, AccountActivity.class)));

		mainbtGroup = (RadioGroup) findViewById(R.id.rgFooter);
		mainbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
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
        // Checking the button fires the listener above, which shows the contact tab first.
        mainbtGroup.check(R.id.radio_contact);
        SMSObserver smsObserver =   ((SecretApplication)this.getApplicationContext()).getSmsObserver();
        CallLogObserver callLogObserver =   ((SecretApplication)this.getApplicationContext()).getCallLogObserver();
        // Removing the earlier observers first keeps only one of each registered across
        // re-creations.
        if(smsObserver!=null) this.getContentResolver().unregisterContentObserver(smsObserver);
        if(callLogObserver!=null) this.getContentResolver().unregisterContentObserver(callLogObserver);
        register();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	
	@Override
	protected void onDestroy()
	{
		Log.i(TAG,"onDestroy");
		
		super.onDestroy();
		
		finish();
		
	}
	

	/**
	 * 注册短信内容监视器、通话记录监视器
	 * 
	 * */
	private void register() {
		SMSObserver smsObserver = new SMSObserver(
				new Handler(), this);
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
		CallLogObserver callLogObserver = new CallLogObserver(
				new Handler(), this);
		this.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, callLogObserver);
	
		((SecretApplication)this.getApplicationContext()).setSmsObserver(smsObserver);	
		((SecretApplication)this.getApplicationContext()).setCallLogObserver(callLogObserver);	
	}
}
