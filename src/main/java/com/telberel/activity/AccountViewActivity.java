/*
 * Shows one classify's saved accounts and lets the user modify or delete each. onCreate opens the
 * database and reads the classify once. onResume fills the list through fillData, which swaps
 * abList and the adapter together, so a tapped position always indexes abList. A tap raises a
 * two-item dialog: modify hands the bean to AccountEditActivity, and delete asks again before
 * removing the row by its id and refilling.
 */
package com.telberel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.bean.AccountBean;
import com.telberel.db.DataBaseAdapter;

import java.util.List;

/**
 * Lists the accounts of the classify given as the "classify" extra; a tap offers modify and
 * delete.
 */
public class AccountViewActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	public DataBaseAdapter dataBaseAdapter;
	private String classify;
	private ListView lvAccount;
	private List<AccountBean> abList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_view);
		// The field is public and only filled when still null, and open() must run before
		// onResume's first fillData queries it.
		if (dataBaseAdapter == null) {
			dataBaseAdapter = new DataBaseAdapter(this);
		}
		dataBaseAdapter.open();
		// Null when the extra is missing; it goes to queryAccount unchanged.
		classify = getIntent().getStringExtra("classify");

		Button titleLeftBtn = (Button) findViewById(R.id.titleLeftBtn);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setText(R.string.back);
		titleLeftBtn.setBackgroundResource(R.drawable.title_back_bg);
		titleLeftBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.account_view);
		lvAccount = (ListView) findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener(this);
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
		// Reloaded on every resume so an edit saved in AccountEditActivity shows on return.
		fillData();
	}

	private void fillData() {
		// The adapter gets this same list object, so row p on screen is abList.get(p) in
		// onItemClick.
		abList = dataBaseAdapter.queryAccount(classify);
		lvAccount.setAdapter(new AccountViewAdapter(this, abList));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final AccountBean ab = abList.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ab.getAccount());
		builder.setItems(new String[] { getString(R.string.modify), getString(R.string.delete) },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Item 0 is modify and any other index is delete, matching the array order
						// above; the bean travels as a Serializable extra.
						if (which == 0) {
							Intent intent = new Intent(AccountViewActivity.this, AccountEditActivity.class);
							intent.putExtra("accountBean", ab);
							startActivity(intent);
						} else {
							confirmDelete(ab);
						}
					}
				});
		builder.show();
	}

	private void confirmDelete(final AccountBean ab) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_account_confirm);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Deletes by the bean's row id, not by its list position, then refills so abList
				// and the screen match the table again.
				dataBaseAdapter.delete(DataBaseAdapter.SECRET_ACCOUNT, "_id=?",
						new String[] { String.valueOf(ab.getId()) });
				fillData();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	public static class AccountViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<AccountBean> abList;

		public AccountViewAdapter(Context context, List<AccountBean> abList) {
			this.mContext = context;
			this.abList = abList;
		}

		public int getCount() {
			return abList.size();
		}

		public Object getItem(int position) {
			return abList.get(position);
		}

		/**
		 * The position doubles as the id; onItemClick looks rows up by position, not by this id.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one; all three texts are rewritten on every call,
			// so nothing from the row's earlier account remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.account_view_item, null);
			}
			AccountBean ab = abList.get(position);
			((TextView) convertView.findViewById(R.id.tvAccount)).setText(ab.getAccount());
			((TextView) convertView.findViewById(R.id.tvPassword)).setText(ab.getPassword());
			((TextView) convertView.findViewById(R.id.tvRemark)).setText(ab.getRemark());
			return convertView;
		}
	}
}
