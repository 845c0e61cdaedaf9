/*
 * Lists the message threads returned by DataBaseAdapter.queryThread and lets the user open, text,
 * call, delete or restore each one. onCreate opens the database once, and every onResume runs
 * fillData, which queries the threads again, installs a fresh ThreadAdapter and shows the empty
 * hint when none come back. A tap hands the chosen ThreadBean to MessageDetailActivity, and a long
 * press opens a menu whose item index selects the action. Delete and restore both change the
 * PRIVATE_MESSAGE table and then call fillData, so the list is rebuilt from the table.
 */
package com.telberel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.bean.ThreadBean;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "MessageActivity";
	public DataBaseAdapter dataBaseAdapter;
	/**
	 * Handle returned by dataBaseAdapter.open(), used directly by deleteThread.
	 */
	private SQLiteDatabase database;
	public ListView lvMessage;
	public TextView tvNoMessageHint;
	private ThreadAdapter threadAdapter;
	private List<ThreadBean> tbList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_home);
		
		findView();
		
		if (dataBaseAdapter == null) {
			dataBaseAdapter = new DataBaseAdapter(this);
		}
		database = dataBaseAdapter.open();
	}
	
	private void findView() {
		lvMessage = (ListView) findViewById(R.id.lvMessage);
		tvNoMessageHint = (TextView) findViewById(R.id.tvNoMessageHint);
		lvMessage.setOnItemLongClickListener(this);
	}
	
	/**
	 * Builds a new adapter on each call rather than notifying the old one, so every row's checkbox
	 * state starts again at false.
	 */
	private void fillData() {
		tbList = dataBaseAdapter.queryThread();
		threadAdapter = new ThreadAdapter(this, tbList);
		lvMessage.setAdapter(threadAdapter);
		lvMessage.setOnItemClickListener(this);
		
		if (tbList.size() == 0) {
			tvNoMessageHint.setVisibility(View.VISIBLE);
		} else {
			tvNoMessageHint.setVisibility(View.GONE);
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
		
		// Reloading here rather than in onCreate refreshes the list each time the screen returns,
		// for example after a message was deleted or restored in the detail screen.
		fillData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ThreadBean tb = tbList.get(position);
		Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
		// MessageDetailActivity reads this extra back with getSerializableExtra under the same
		// "ThreadBean" key.
		intent.putExtra("ThreadBean", tb);
		startActivity(intent);
	}

	/**
	 * Binds one row per ThreadBean. map holds a checked flag for each position, all false at
	 * construction, and getView unboxes map.get(position), so every position below getCount needs
	 * an entry.
	 */
	public static class ThreadAdapter extends BaseAdapter {

		public Context mContext;
		public List<ThreadBean> tbList;
		public Map<Integer, Boolean> map;

		public ThreadAdapter(Context mContext, List<ThreadBean> tbList) {
			this.mContext = mContext;
			this.tbList = tbList;
			map = new HashMap<Integer, Boolean>();
			for (int i = 0; i < tbList.size(); i++) {
				map.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return tbList.size();
		}

		@Override
		public Object getItem(int position) {
			return tbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThreadBean tb = tbList.get(position);
			ViewHolder viewHolder = null;
			// Inflates a row only when no recycled view is offered; the ViewHolder kept in the tag
			// avoids repeated findViewById calls on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.thread_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvContactName = (TextView) convertView
						.findViewById(R.id.tvContactName);
				viewHolder.tvBody = (TextView) convertView
						.findViewById(R.id.tvBody);
				viewHolder.cbContact = (CheckBox) convertView
						.findViewById(R.id.cbContact);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvContactName.setText(tb.getName() + " ("
					+ tb.getMessageCount() + ")");
			// The snippet date is a numeric string handed to Long.parseLong, so a non-numeric
			// value throws NumberFormatException while the row is drawn.
			viewHolder.tvBody.setText("[" + Util.formatTime(Long.parseLong(tb.getSnippetDate())) + "] "
					+ tb.getSnippet());
			viewHolder.cbContact.setChecked(map.get(position));
			return convertView;
		}

		static class ViewHolder {
			TextView tvContactName;
			TextView tvBody;
			CheckBox cbContact;
		}
	}
	
	/**
	 * Removes every PRIVATE_MESSAGE row of the thread, with the id bound as a selection argument;
	 * the caller refreshes the list afterwards.
	 */
	private void deleteThread(String threadId) {
		database.delete("PRIVATE_MESSAGE", "THREAD_ID=?", new String[] { threadId });
	}
	
	/**
	 * Moves all private rows whose ADDRESS equals the number into the system SMS provider, then
	 * removes them from PRIVATE_MESSAGE. The array positions read below follow the column layout
	 * returned by dataBaseAdapter.query, so changing that query's column order breaks the mapping.
	 */
	private void recoverMessage(String dealNumber) {
		// sqlEscapeString wraps the value in single quotes and doubles any inner quote, so the
		// clause reads ADDRESS = 'number'; a null number becomes the text null.
		ArrayList<String[]> msgs = dataBaseAdapter.query("PRIVATE_MESSAGE", " ADDRESS = " + DatabaseUtils.sqlEscapeString(String.valueOf(dealNumber)) + " ");
		// With no matching rows, nothing is inserted or deleted and no toast is shown.
		if (msgs != null && msgs.size() > 0) {
			boolean flag = true;
			try {
				ContentValues[] contentValues = new ContentValues[msgs.size()];  
	            for(int i = 0; i < msgs.size(); i++) {  
	            	String[] message = msgs.get(i);
	                ContentValues values = new ContentValues();   
	                values.put("address", message[1]);  
	                values.put("person", message[2]);   
	                values.put("date", message[3]);  
	                values.put("read", message[5]);  
	                values.put("status", -1);  
	                values.put("type", message[7]);  
	                values.put("reply_path_present", message[8]);  
	                values.put("body", message[10]);  
	                contentValues[i]=values;  
	            }  
	          // All rows go in through one bulkInsert; if it throws, the error is only logged and
	          // flag turns false.
	          getContentResolver().bulkInsert(Uri.parse("content://sms/"),contentValues);  
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				flag = false;
			}
			// Private rows are deleted only after the insert succeeded, so a failed restore leaves
			// the messages in PRIVATE_MESSAGE.
			if (flag) {
				dataBaseAdapter.delete("PRIVATE_MESSAGE", " ADDRESS = " + DatabaseUtils.sqlEscapeString(String.valueOf(dealNumber)) + " ");
				Toast.makeText(this, R.string.recover_message_to_phone_success, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final ThreadBean tb = tbList.get(position);
		AlertDialog.Builder ab = new AlertDialog.Builder(MessageActivity.this);
		ab.setTitle(tb.getName());
		// The cases follow the order of R.array.thread_operates: 0 opens the thread, 1 composes an
		// SMS to its number, 2 dials it, 3 asks before deleting, and 4 restores. Reordering the
		// array changes which action a label runs.
		ab.setItems(getResources().getStringArray(R.array.thread_operates), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: {
					Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
					intent.putExtra("ThreadBean", tb);
					startActivity(intent);
					break;
				}
				case 1: {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tb.getNumber()));
					startActivity(intent);
					break;
				}
				case 2: {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tb.getNumber()));
					startActivity(intent);
					break;
				}
				case 3: {
					AlertDialog.Builder ab = new AlertDialog.Builder(MessageActivity.this);
					ab.setTitle(R.string.delete_thread_confirm);
					ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MessageActivity.this.deleteThread(tb.getThreadId());
							fillData();
						}
					});
					ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					ab.show();
					break;
				}
				case 4: {
					// Restores by the thread's number rather than its id, because recoverMessage
					// matches on ADDRESS; fillData then queries the list again.
					MessageActivity.this.recoverMessage(tb.getNumber());
					fillData();
					break;
				}
				default:
					break;
				}
			}
		});
		ab.show();
		// The long press is consumed, so no item click follows on release.
		return true;
	}

}
