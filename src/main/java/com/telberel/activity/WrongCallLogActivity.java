package com.telberel.activity;

import com.telberel.R;

/** The decoy call-log tab, see WrongMessageActivity. */
public class WrongCallLogActivity extends WrongMessageActivity {

	@Override
	protected int homeLayout() {
		return R.layout.calllog_home;
	}
}
