/*
 * Builds a settings screen from R.xml.setting, stored in the "com.telberel_preferences" file, and
 * sends every click on its items through one onPreferenceClick dispatcher keyed on the preference
 * key. Clicks open a password dialog that validates input and stores it through SharedPref, two
 * icon dialogs, an about box, an SMS composer prefilled with share text, or the feedback screen.
 * In the icon dialogs, radio taps go through onCheckedChanged into static fields, and pressing OK
 * writes those fields. A change listener on set_wrong_pwd rejects any value equal to the stored
 * password.
 */
package com.telberel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.util.SharedPref;
import com.umeng.fb.UMFeedbackService;

import java.lang.reflect.Field;

/**
 * One DialogInterface.OnClickListener serves both icon dialogs. Its onClick writes the SMS and
 * call icon choices together, whichever dialog was confirmed; a choice never made is not written.
 */
public class SettingActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, 
			RadioGroup.OnCheckedChangeListener, 
				Preference.OnPreferenceClickListener ,DialogInterface.OnClickListener{
	public static final String TAG = "SettingActivity";
	private ListPreference iPrefAutoSmsContent;
	private Preference iPrefPasswd, iprivate_notify_sms,iprivate_notify_call ,iprivate_about ,iprivate_share_friend;
	private Preference feedback,set_wrong_pwd;
	private AlertDialog passwordDialog = null;
	private static String icon_choose_sms;
	private static String icon_choose_call;

	
	/**
	 * Pairs with onPause so MobclickAgent receives a resume call and a pause call for each period
	 * this screen is in front.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);       
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before addPreferencesFromResource so the preferences inflated from XML
		// read and write this named file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(
				"com.telberel_preferences");
		addPreferencesFromResource(R.xml.setting);
		iPrefAutoSmsContent = getListPrefAndRegListener("private_auto_sms_content");
		iPrefPasswd = getPreferenceScreen().findPreference(
				"private_pwd");
		// The null check means a key missing from R.xml.setting leaves this item without listeners
		// instead of failing.
		if (iPrefPasswd != null) {
			// The listener is registered on the whole preferences file, not just this key;
			// onSharedPreferenceChanged ignores every change it is told of.
			iPrefPasswd.getSharedPreferences()
					.registerOnSharedPreferenceChangeListener(this);
			iPrefPasswd.setOnPreferenceClickListener(this);
		}
		iprivate_notify_sms = getPreferenceScreen()
				.findPreference("user_custom_private_pic");
		if (iprivate_notify_sms != null) {
			iprivate_notify_sms.getSharedPreferences()
					.registerOnSharedPreferenceChangeListener(this);
			iprivate_notify_sms.setOnPreferenceClickListener(this);
		}
		iprivate_notify_call = getPreferenceScreen()
				.findPreference("user_custom_private_pic_call");
		if (iprivate_notify_call != null) {
			iprivate_notify_call.getSharedPreferences()
					.registerOnSharedPreferenceChangeListener(this);
			iprivate_notify_call.setOnPreferenceClickListener(this);
		}

		iprivate_about = getPreferenceScreen()
				.findPreference("private_about");
		if (iprivate_about != null) {
			iprivate_about.setOnPreferenceClickListener(this);
		}
		
		//意见反馈
		feedback = getPreferenceScreen().findPreference("feedback");
		feedback.setOnPreferenceClickListener(this);
		
		iprivate_share_friend = getPreferenceScreen()
				.findPreference("private_share_friend");
		if (iprivate_share_friend != null) {
			iprivate_share_friend.setOnPreferenceClickListener(this);
		}
		
		set_wrong_pwd = getPreferenceScreen()
				.findPreference("set_wrong_pwd");
		if (set_wrong_pwd != null) {
			// Returning false from onPreferenceChange stops the new value from being stored, so
			// the preference keeps its previous value.
			set_wrong_pwd.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue) {
					if(preference.getKey().equals("set_wrong_pwd") ){
						String newstr =  (String) newValue;
						// Example: if the stored password is "1234" and the user enters "1234"
						// here, the error toast shows and nothing is saved; any other string is
						// accepted.
						if(newstr.equals(SharedPref.getPassword(SettingActivity.this))){
							Toast.makeText(SettingActivity.this, R.string.wrong_pwd_error,
									Toast.LENGTH_LONG).show();
							return false;
						}
					}
					return true;
				}
			});
		}

	}

	/**
	 * Only finds the preference and casts it to ListPreference; no listener is attached here, and
	 * a key that is not found yields null.
	 */
	private ListPreference getListPrefAndRegListener(String preferenceName) {
		return (ListPreference) getPreferenceScreen()
				.findPreference(preferenceName);
	}

	/**
	 * The stored string is parsed as an index into the string array entriesId. For example, "2"
	 * shows the third entry as the summary. If the key is absent, "0" is used. A non-numeric value
	 * throws NumberFormatException, and an index past the array end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setListPrefSummary(ListPreference listPreference,
			String key, int entriesId) {
		// When no value exists yet, setValueIndex(0) stores the first entry value, so the read
		// below finds a stored string for this key.
		if (listPreference.getValue() == null)
			listPreference.setValueIndex(0);
		int i = Integer.parseInt(listPreference.getSharedPreferences()
				.getString(key, "0"));
		listPreference.setSummary(getResources().getStringArray(entriesId)[i]);
	}

	private void showChooseIcondDialog_call(){
		LayoutInflater factory = LayoutInflater.from(SettingActivity.this);
		View view = factory.inflate(R.layout.private_icon_choose_call, null);
		
		RadioGroup iconRadioGroup 		= (RadioGroup) view.findViewById(R.id.rdg_picc);
		RadioButton privateIconPicc 	= (RadioButton) view.findViewById(R.id.private_icon_picc);
		RadioButton privateIconPicc2	= (RadioButton) view.findViewById(R.id.private_icon_picc_2);
		
		// The listener is attached before the pre-check below, so setChecked itself fires
		// onCheckedChanged and copies the stored choice into icon_choose_call.
		iconRadioGroup.setOnCheckedChangeListener(this);
		
		// A stored "1" pre-checks the second button and any other non-empty value checks the
		// first; null or empty leaves both unchecked, and icon_choose_call keeps whatever it held
		// before.
		String iconId = SharedPref.getCustomPrivateIcon_call(SettingActivity.this);
		if(iconId!=null && iconId.length()>0){
			if(iconId.equals("1")){
				privateIconPicc2.setChecked(true);
			}else{
				privateIconPicc.setChecked(true);
			}
		}
		
		// The OK button uses this activity as its listener, so onClick saves both icon fields. The
		// dialog has no cancel button, so it can only be dismissed without saving by other means,
		// such as the back key.
		new AlertDialog.Builder(SettingActivity.this).setTitle(getString(R.string.phone_notify_icon))
				.setView(view).setPositiveButton(getString(R.string.ok), this).create().show();
	}
	
	/**
	 * Follows the same flow as the call dialog, but uses the SMS layout, the rdg_picm group and
	 * icon_choose_sms.
	 */
	private void showChooseIcondDialog_sms(){
		LayoutInflater factory = LayoutInflater.from(SettingActivity.this);
		View view = factory.inflate(R.layout.private_icon_choose_sms, null);
		
		RadioGroup iconRadioGroup 		= (RadioGroup) view.findViewById(R.id.rdg_picm);
		RadioButton privateIconPicm 	= (RadioButton) view.findViewById(R.id.private_icon_picm);
		RadioButton privateIconPicm2	= (RadioButton) view.findViewById(R.id.private_icon_picm_2);
		
		iconRadioGroup.setOnCheckedChangeListener(this);
		
		String iconId = SharedPref.getCustomPrivateIcon(SettingActivity.this);
		if(iconId!=null && iconId.length()>0){
			if(iconId.equals("1")){
				privateIconPicm2.setChecked(true);
			}else{
				privateIconPicm.setChecked(true);
			}
		}
		
		new AlertDialog.Builder(SettingActivity.this).setTitle(getString(R.string.message_notify_icon))
				.setView(view).setPositiveButton(getString(R.string.ok), this).create().show();
	}
	
	private void showPasswdDialog() {
		LayoutInflater factory = LayoutInflater.from(SettingActivity.this);
		View view = factory.inflate(R.layout.dialog_input_password_private,
				null);

		final EditText passwordEt = (EditText) view
				.findViewById(R.id.first_passwd_dipp);
		final EditText passwrodConfirmEt = (EditText) view
				.findViewById(R.id.second_passwd_dipp);
		final String currentPassword = SharedPref
				.getPassword(SettingActivity.this);

		// The current password pre-fills both fields, so pressing OK without edits stores the same
		// value again.
		if (currentPassword != null && currentPassword.length() > 0) {
			passwordEt.setText(currentPassword);
			passwrodConfirmEt.setText(currentPassword);
		}

		passwordDialog = new AlertDialog.Builder(SettingActivity.this)
				.setTitle(getString(R.string.modify_private_password))
				.setView(view)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Failures here are ignored; the dialog then closes as usual after
								// this handler returns, even if validation below fails.
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// 利用Java反射将mShowing设为false，使点击按钮后对话框不自动关闭
									field.set(dialog, false);
								} catch (Exception e) {
								}

								// Trimming happens before validation and storage, so "  ab  " is
								// checked and saved as "ab".
								String pwd = passwordEt.getText().toString()
										.trim();
								String pwdConfirm = passwrodConfirmEt.getText()
										.toString().trim();

								if (pwd != null && !"".equals(pwd)
										&& pwdConfirm != null
										&& !"".equals(pwdConfirm)
										&& pwd.equals(pwdConfirm)) {

									// The allowed length after trimming is 2 to 20 characters
									// inclusive. For example, "a" shows the too-short toast and a
									// 21-character entry shows the too-long toast; in both cases
									// the dialog stays open for another try.
									if (pwd.length() < 2) {
										Toast.makeText(SettingActivity.this,
												R.string.set_password_shot,
												Toast.LENGTH_SHORT).show();
									} else if (pwd.length() > 20) {
										Toast.makeText(SettingActivity.this,
												R.string.set_password_long,
												Toast.LENGTH_SHORT).show();
									} else {
										// The password is stored before the reflective close, so
										// it stays saved even if the close below throws.
										SharedPref.setPassword(
												SettingActivity.this, pwd);
										try {
											Field field = dialog
													.getClass()
													.getSuperclass()
													.getDeclaredField(
															"mShowing");
											field.setAccessible(true);
											// 恢复mShowing为true，使对话框可以被关闭
											field.set(dialog, true);

											// passwordDialog already refers to this dialog,
											// because show is only called after the field is
											// assigned.
											passwordDialog.dismiss();
										} catch (Exception e) {
											Log.e(TAG, String.valueOf(e.getMessage()));
										}
									}

								} else {
									Toast.makeText(SettingActivity.this,
											R.string.set_password_error,
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton(getString(R.string.cancel), null)
				.create();

		if (passwordDialog != null && !passwordDialog.isShowing()) {
			passwordDialog.show();
		}

	}

	private void showAbout() {
		new AlertDialog.Builder(SettingActivity.this)
				.setTitle(getString(R.string.about))
				.setMessage(getString(R.string.about_content))
				.setNegativeButton(getString(R.string.close), null).create().show();
	}

	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// IDs from both icon dialogs share this switch because both register this activity. Each
		// ID sets only its own field: "0" for the first icon and "1" for the second.
		switch(checkedId){
		case R.id.private_icon_picc:
			icon_choose_call = "0";
			break;
		case R.id.private_icon_picc_2:
			icon_choose_call = "1";
			break;
		
		case R.id.private_icon_picm:
			icon_choose_sms = "0";
			break;
		case R.id.private_icon_picm_2:
			icon_choose_sms = "1";
			break;
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Comparing with the constant first means a preference with a null key matches nothing
		// instead of throwing.
		if ("private_pwd".equals(preference.getKey())) {
			showPasswdDialog();
		}
		else if ("user_custom_private_pic".equals(preference.getKey())) {
			showChooseIcondDialog_sms();
		}else if ("user_custom_private_pic_call".equals(preference.getKey())) {
			showChooseIcondDialog_call();
		} else if ("private_about".equals(preference.getKey())) {
			showAbout();
		}else if("private_share_friend".equals(preference.getKey())){
			// "smsto:" with no number opens an SMS composer with no recipient; the share text
			// arrives through the "sms_body" extra.
			Uri smsToUri = Uri.parse("smsto:");
			Intent mIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);
			mIntent.putExtra("sms_body", SharedPref.getShareContent(this));
			startActivity(mIntent);
		}else if("feedback".equals(feedback.getKey())){
			UMFeedbackService.openUmengFeedbackSDK(this);
		}
		// Returning false reports the click as not consumed, so the preference's default click
		// handling still runs.
		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (icon_choose_sms != null) {
			SharedPref.setCustomPrivateIcon(SettingActivity.this, icon_choose_sms);
		}
		if (icon_choose_call != null) {
			SharedPref.setCustomPrivateIcon_call(SettingActivity.this, icon_choose_call);
		}
	}

}
