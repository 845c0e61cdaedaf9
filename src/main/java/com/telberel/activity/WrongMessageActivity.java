package com.telberel.activity;

import android.app.Activity;
import android.os.Bundle;

import com.telberel.R;

/**
 * A decoy tab of WrongMainActivity: the look of its real twin's home screen with its empty hint,
 * reading and writing nothing private. The other decoy tabs extend it with their own layout.
 */
public class WrongMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(homeLayout());
	}

	protected int homeLayout() {
		return R.layout.message_home;
	}
}
