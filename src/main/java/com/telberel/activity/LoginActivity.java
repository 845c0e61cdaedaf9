/*
 * Password gate for the app. When SharedPref holds an empty password, the first-run layout asks
 * for the password twice and stores it once both entries match. The typed password is then
 * compared. If the "wrong face" option is on and its password matches, WrongMainActivity opens. If
 * the stored password matches, MainActivity opens. Otherwise a toast reports the error.
 */
package com.telberel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.util.SharedPref;
import com.telberel.util.Util;

/**
 * <p>
 * 文件名称：LoginActivity.java <br>
 * 摘    要：登录界面<br>
 * </p>
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText etPassword;
	private EditText etPasswordConfirm;
	private Button btnConfirm;
	private Button btnCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An empty stored password means none is set yet, and onClick tests the same thing to
		// choose between setup and login.
		if ("".equals(SharedPref.getPassword(this))) {
			setContentView(R.layout.login_first);
		} else {
			setContentView(R.layout.login);
		}

		
		
		findView();
		MobclickAgent.onError(this);
		MobclickAgent.update(this);
		MobclickAgent.setUpdateOnlyWifi(false);
	}

	private void findView() {
		etPassword = (EditText) findViewById(R.id.etPassword);
		// Read only on the first-run path, when login_first is the shown layout.
		etPasswordConfirm = (EditText) findViewById(R.id.etPasswordConfirm);
		
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 响应按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 取消
			case R.id.btnCancel:
				finish();
				break;
				
			case R.id.btnConfirm:
				String password = etPassword.getText().toString().trim();
				if (Util.isBlank(password)) {
					Toast.makeText(this, R.string.input_password, Toast.LENGTH_LONG).show();
				} else {
					if ("".equals(SharedPref.getPassword(this))) {
						String passwordConfirm = etPasswordConfirm.getText().toString().trim();
						if (password.equals(passwordConfirm)) {
							SharedPref.setPassword(this, password);
						} else {
							Toast.makeText(this, R.string.set_password_differ, Toast.LENGTH_LONG).show();
							// Leaves the switch, so a mismatch stores nothing and opens nothing.
							break;
						}
					}

					// The decoy password is checked before the real one, so if both are equal,
					// WrongMainActivity opens.
					if(SharedPref.isOpenWrongFace(this) && SharedPref.getOpenWrongFacePwd(this)!=null && SharedPref.getOpenWrongFacePwd(this).equals(password)){
						startActivity(new Intent(LoginActivity.this,WrongMainActivity.class));
						finish();
					}else if (SharedPref.getPassword(this).equals(password)) {
						startActivity(new Intent(LoginActivity.this,MainActivity.class));
						finish();
					} else {
						Toast.makeText(this, R.string.set_password_error, Toast.LENGTH_LONG).show();
					}
				}
				break;
				
			default:
					break;
		}
	}
}
