/*
 * Shows call records kept in the app's own database and offers to dial, message or delete each
 * one. onCreate opens a database adapter shared through a static field. onResume reloads the
 * records into a new CalllogAdapter and shows a hint when there are none. Tapping a row opens a
 * dialog titled with the contact's name, whose three items map to dial, SMS and delete. Deleting
 * removes the CALL_LOG row by id and reloads the list at once.
 */
package com.telberel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.bean.CalllogBean;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Static and created only once, so every instance of this screen shares the same adapter.
	 */
	public static DataBaseAdapter dataBaseAdapter;

	private ListView lvCalllog;
	private TextView tvNoCalllogHint;
	private List<CalllogBean> cbList;
	private CalllogAdapter calllogAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_home);
		if (dataBaseAdapter == null) {
			dataBaseAdapter = new DataBaseAdapter(this);
		}
		dataBaseAdapter.open();
		findView();
	}

	private void findView() {
		lvCalllog = (ListView) findViewById(R.id.lvCalllog);
		tvNoCalllogHint = (TextView) findViewById(R.id.tvNoCalllogHint);
	}

	private void fillData() {
		cbList = dataBaseAdapter.queryCalllog();
		calllogAdapter = new CalllogAdapter(this, cbList);
		lvCalllog.setAdapter(calllogAdapter);
		// Unlike the account list there is no header, so the tapped position indexes the adapter
		// directly.
		lvCalllog.setOnItemClickListener(this);
		if (cbList.size() == 0) {
			tvNoCalllogHint.setVisibility(View.VISIBLE);
		} else {
			tvNoCalllogHint.setVisibility(View.GONE);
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
		fillData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		createClickItemDialog((CalllogBean) calllogAdapter.getItem(position));
	}

	/**
	 * 创建点击条目对话框
	 */
	private void createClickItemDialog(final CalllogBean cb) {
		final String dealNumber = cb.getNumber();
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(cb.getName());
		// The order of these labels fixes the which values handled below: 0 is dial, 1 is message
		// and 2 is delete.
		ab.setItems(new String[] { getString(R.string.call), getString(R.string.sendMessage),getString(R.string.delete) }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dealNumber));
					startActivity(intent);
					break;
				case 1:
					Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dealNumber));
					startActivity(i);
					break;
				case 2:
					// The list is reloaded right after the delete because the current adapter's
					// list still holds the removed record.
					dataBaseAdapter.delete("CALL_LOG", "_id=?",new String[] { "" + cb.getId() });
					fillData();
					break;
				}
			}
		});
		ab.show();
	}

	public static class CalllogAdapter extends BaseAdapter {

		public Context mContext;
		public List<CalllogBean> cbList;
		/**
		 * Checked state keyed by row position. The constructor starts every position at false, and
		 * getView reads it to set each row's CheckBox.
		 */
		public Map<Integer, Boolean> map;

		static class ViewHolder {
			TextView tvContactName;
			TextView tvCalllog;
			CheckBox cbContact;
		}

		public CalllogAdapter(Context context, List<CalllogBean> cbList) {
			this.mContext = context;
			this.cbList = cbList;
			map = new HashMap<Integer, Boolean>();
			for (int i = 0; i < cbList.size(); i++) {
				map.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return cbList.size();
		}

		@Override
		public Object getItem(int position) {
			return cbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CalllogBean cb = cbList.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.calllog_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);
				viewHolder.tvCalllog = (TextView) convertView.findViewById(R.id.tvCalllog);
				viewHolder.cbContact = (CheckBox) convertView.findViewById(R.id.cbContact);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvContactName.setText(cb.getName());
			// The stored time must parse as a decimal long; otherwise parseLong throws
			// NumberFormatException.
			viewHolder.tvCalllog.setText("[" + Util.formatTime(Long.parseLong(cb.getTime())) + "] " + getTypeDisplay(cb.getType()));
			viewHolder.cbContact.setChecked(map.get(position));
			return convertView;
		}

		public String getTypeDisplay(String type) {
			// Maps type codes "1", "2" and "3" to the income, outcome and unPickUp strings; any
			// other code shows as empty text.
			return type.equals("1") ? mContext.getString(R.string.income) : type.equals("2") ? mContext.getString(R.string.outcome) : type.equals("3") ? mContext.getString(R.string.unPickUp) : "";
		}

	}

}
