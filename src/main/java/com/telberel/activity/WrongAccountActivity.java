package com.telberel.activity;

import com.telberel.R;

/** The decoy accounts tab, see WrongMessageActivity. */
public class WrongAccountActivity extends WrongMessageActivity {

	@Override
	protected int homeLayout() {
		return R.layout.account_home;
	}
}
