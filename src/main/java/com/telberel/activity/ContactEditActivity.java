/*
 * Form for creating a private contact or editing one, with a name, a number and an operate mode
 * picked in a spinner. fillData reads the extras passed by ContactActivity, and a non-empty name
 * extra switches the form from create to edit mode. On save the number must pass
 * Util.checkMobileNumber and an empty name falls back to the number. Create mode rejects a number
 * that already exists, while edit mode removes the old row and inserts a new one. The activity
 * finishes only after a successful save; errors show a centred toast and keep the form open.
 */
package com.telberel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.Util;

public class ContactEditActivity extends Activity implements View.OnClickListener {

	private Button titleLeftBtn;
	private Button titleRightBtn;
	private TextView tvTitle;
	private EditText etName;
	private EditText etNumber;
	private Spinner spModel;

	private DataBaseAdapter dataBaseAdapter;
	private String dealModel;
	private String contactName;
	private String phoneNumber;
	/**
	 * Stays true unless a non-empty name extra arrives, so a number-only extra prefills the form
	 * but still creates a new contact.
	 */
	private boolean isCreate = true;

	public static final int CONTACT_UPDATE = 1;
	public static final int CONTACT_INSERT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_editor);
		findView();
		fillData();
	}

	private void findView() {
		titleLeftBtn = (Button) findViewById(R.id.titleLeftBtn);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setText(R.string.cancel);
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn = (Button) findViewById(R.id.titleRightBtn);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setText(R.string.save);
		titleRightBtn.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.manual_input);
		etNumber = (EditText) findViewById(R.id.etNumber);
		etName = (EditText) findViewById(R.id.etName);
		spModel = (Spinner) findViewById(R.id.spModel);
		// The item order fixes the saved value: position 0 is normal ("0") and position 1 is
		// hang-up ("1"), matching ContactActivity's constants.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] {
						getString(R.string.normalOpreate),
						getString(R.string.hangUpOpreate) });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spModel.setAdapter(adapter);
	}

	private void fillData() {
		// Kept as the original number so onClick can tell whether an edit changed it.
		phoneNumber = getIntent().getStringExtra(ContactActivity.PHONE_NUMBER);
		if (phoneNumber != null && !"".equals(phoneNumber)) {
			etNumber.setText(phoneNumber);
		}
		contactName = getIntent().getStringExtra(
				ContactActivity.CONATACT_NAME);
		if (contactName != null && !"".equals(contactName)) {
			isCreate = false;
			etName.setText(contactName);
		}
		dealModel = getIntent().getStringExtra(ContactActivity.OPREATE_TYPE);
		if (dealModel != null && !"".equals(dealModel)) {
			// Any value other than "1" leaves the spinner on its default position 0, normal.
			if (ContactActivity.HANGUP_OPREATE.equals(dealModel)) {
				spModel.setSelection(1);
			}
		}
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeftBtn:
			finish();
			break;
		case R.id.titleRightBtn:
			String number = etNumber.getText().toString().trim();
			String name = etName.getText().toString().trim();
			// quotes are doubled so the values stay SQL literals
			String sqlNumber = number.replace("'", "''");
			// An invalid number only shows a toast; nothing is written and the activity stays
			// open.
			if (!Util.checkMobileNumber(number)) {
				Toast toast = Toast.makeText(this, getString(R.string.numberUncorrect),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 50);
				toast.show();
			} else {
				if (name == null || "".equals(name)) {
					name = number;
				}
				// The database adapter is created and opened on the first save attempt, not in
				// onCreate.
				if (dataBaseAdapter == null) {
					dataBaseAdapter = new DataBaseAdapter(this);
				}
				dataBaseAdapter.open();
				if (!isCreate) {
					// With the number unchanged, any row holding it is removed first, so the
					// insert below replaces it rather than adding a second row.
					if (number.equals(phoneNumber)) {
						dataBaseAdapter.delete("PRIVATE_CONTACT",
								" number = '" + sqlNumber + "' ");
					} else {
						// The number was changed, so the save is refused if the new number already
						// exists; otherwise the row under the old number is deleted before the
						// insert.
						if (dataBaseAdapter.query("PRIVATE_CONTACT",
								" number = '" + sqlNumber + "' ").size() != 0) {
							Toast toast = Toast.makeText(this,
									getString(R.string.numberExistError), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 50);
							toast.show();
							// Leaves the switch before finish(), so the user can correct the
							// number.
							break;
						} else {
							dataBaseAdapter.delete("PRIVATE_CONTACT",
									" number = '" + phoneNumber.replace("'", "''") + "' ");
						}
					}
					// Columns go in the order name, number, mode; for example, choosing hang-up
					// stores "1".
					dataBaseAdapter
							.insert("PRIVATE_CONTACT", new String[] {
									name,
									number,
									String.valueOf(spModel
											.getSelectedItemPosition()) });
					Toast toast = Toast.makeText(this, getString(R.string.modifySuccess),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 50);
					toast.show();
				} else {
					// Create mode refuses any number that already has a row, so each number is
					// stored only once.
					if (dataBaseAdapter.query("PRIVATE_CONTACT",
							" number = '" + sqlNumber + "' ").size() != 0) {
						Toast toast = Toast.makeText(this,
								getString(R.string.numberExistError), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 50);
						toast.show();
						break;
					} else {
						dataBaseAdapter
								.insert("PRIVATE_CONTACT", new String[] {
										name,
										number,
										String.valueOf(spModel
												.getSelectedItemPosition()) });
						Toast toast = Toast.makeText(this, getString(R.string.addSuccess),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 50);
						toast.show();
					}
				}
				// No result code is set; ContactActivity reloads its list on any result.
				finish();
			}
			break;
		}
	}
}
