/*
 * Creates or edits one saved account record made of a category, an account name, a password and a
 * remark. onCreate opens a database shared through static fields. It then builds the category
 * spinner from the stored categories plus a trailing "input by myself" entry. If an AccountBean
 * arrived as the "accountBean" extra, the form is prefilled from it. Saving inserts a new
 * secret_account row, or updates the row with the bean's id, and then closes the screen. Picking
 * the trailing entry opens a dialog that stores a new category and places it just ahead of that
 * entry.
 */
package com.telberel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.bean.AccountBean;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.Util;

import java.util.List;

public class AccountEditActivity extends Activity implements View.OnClickListener{

	/**
	 * Static, so every instance shares one adapter and the SQLiteDatabase that open() returns;
	 * only the first onCreate creates the adapter.
	 */
	public static DataBaseAdapter dataBaseAdapter;
	public static SQLiteDatabase database;
	
	private Button titleLeftBtn;
	private Button titleRightBtn;
	private TextView tvTitle;
	private Spinner spClassify;
	private EditText etAccount;
	private EditText etPassword;
	private EditText etRemark;
	private List<String> classifyList;
	private ArrayAdapter<String> classifyAdapter;
	private AccountBean accountBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_editor);
		
		if(dataBaseAdapter==null){
			dataBaseAdapter = new DataBaseAdapter(this);
		}
		database = dataBaseAdapter.open();
		findView();
		// fillData must run after findView, because setSelection needs the spinner's adapter
		// already in place.
		fillData();
	}

	private void findView(){
		titleLeftBtn = (Button)findViewById(R.id.titleLeftBtn);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setText(R.string.cancel);
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn = (Button)findViewById(R.id.titleRightBtn);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setText(R.string.save);
		titleRightBtn.setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.account_editor);
		
		spClassify = (Spinner)findViewById(R.id.spClassify);
		classifyList = dataBaseAdapter.queryAccountClassify();
		// The trailing entry stays last, because the dialog inserts new names before it;
		// classifyList.size()-1 therefore keeps pointing at it.
		classifyList.add(getResources().getText(R.string.input_by_myself).toString());
		classifyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,classifyList);
		classifyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spClassify.setAdapter(classifyAdapter);
		spClassify.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Only the trailing entry opens the dialog; choosing a stored category just
				// changes the selection.
				if(position==classifyList.size()-1){
					//弹出对话框，让用户自己输入账号分类
					createInputClassifyDialog();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		etAccount = (EditText)findViewById(R.id.etAccount);
		etPassword = (EditText)findViewById(R.id.etPassword);
		etRemark = (EditText)findViewById(R.id.etRemark);
	}
	
	private void fillData(){
		accountBean = (AccountBean) getIntent().getSerializableExtra("accountBean");
		if(accountBean!=null){
			// The stored icon index is the spinner position at save time, so it restores the same
			// entry only while the category list keeps its order.
			spClassify.setSelection(accountBean.getIconIndex());
			etAccount.setText(accountBean.getAccount());
			etPassword.setText(accountBean.getPassword());
			etRemark.setText(accountBean.getRemark());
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
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.titleLeftBtn:
			finish();
			break;
		case R.id.titleRightBtn:
			// 获取值
			int iconIndex = spClassify.getSelectedItemPosition();
			String classify = (String) spClassify.getItemAtPosition(iconIndex);
			String account = etAccount.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			String remark = etRemark.getText().toString().trim();
			// The account is trimmed before this check, so an account of only spaces is rejected.
			// The toast asks for input and the screen stays open.
			if (Util.isBlank(account)) {
				Toast toast = Toast.makeText(this,R.string.input_account, Toast.LENGTH_LONG);
				toast.show();
				return;
			}

			// 保存到数据库
			ContentValues values = new ContentValues();
			values.put("icon_index", iconIndex);
			values.put("classify", classify);
			values.put("account", account);
			values.put("password", password);
			values.put("remark", remark);
			// No bean means the screen was opened to create a record; otherwise the row matching
			// the bean's _id is overwritten.
			if(accountBean==null){
				database.insert("secret_account", null, values);
			}else{
				database.update("secret_account", values, "_id=?", new String[]{""+accountBean.getId()});
			}
			// 页面处理
			finish();
			break;
		}
	}
	
	/**
	 * 让用户自己输入账号分类弹出框
	 */
	private void createInputClassifyDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.input_classify);
		
		final EditText etClassify = new EditText(this);
		ab.setView(etClassify);
		ab.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses dismiss rather than cancel, so the cancel listener below does not
						// reset the selection.
						dialog.dismiss();
						String classify = etClassify.getText().toString().trim();
						
						ContentValues values = new ContentValues();
						values.put("classify", classify);
						database.insert("account_classify", null, values);
						// Inserting at size()-1 places the new name just before the trailing
						// entry. For example, with [A, B, input] and index 2 selected, adding C
						// gives [A, B, C, input], and index 2 now shows C.
						classifyList.add(classifyList.size()-1,classify);
						classifyAdapter.notifyDataSetChanged();
					}
				});
		ab.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel() triggers the OnCancelListener, so the Cancel button resets the
						// spinner the same way a back press does.
						dialog.cancel();
					}
				});
		// Cancelled, the spinner leaves the trailing entry for the classify it showed at start.
		ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				spClassify.setSelection(accountBean == null ? 0 : accountBean.getIconIndex());
			}
		});
		ab.show();
	}
	
}
