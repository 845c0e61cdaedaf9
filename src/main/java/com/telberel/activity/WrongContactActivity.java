package com.telberel.activity;

import com.telberel.R;

/** The decoy contacts tab, see WrongMessageActivity. */
public class WrongContactActivity extends WrongMessageActivity {

	@Override
	protected int homeLayout() {
		return R.layout.contact_home;
	}
}
