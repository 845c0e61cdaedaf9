package com.telberel.activity;

import com.telberel.R;

/** The decoy files tab, see WrongMessageActivity. */
public class WrongSecretFileActivity extends WrongMessageActivity {

	@Override
	protected int homeLayout() {
		return R.layout.file_home;
	}
}
