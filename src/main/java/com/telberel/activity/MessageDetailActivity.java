/*
 * Shows the messages of one thread, read for the ThreadBean passed in the launching intent, and
 * offers actions on each message. onCreate opens the database and wires the views, and every
 * onResume calls fillData, which rereads the extra, queries the thread's messages and installs a
 * new MessageAdapter. The static threadBean field is shared with the static adapter, which uses it
 * to label incoming rows. A long press opens a menu chosen by message type, and both delete and
 * restore remove the row from PRIVATE_MESSAGE before fillData redraws the list.
 */
package com.telberel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.bean.SMSBean;
import com.telberel.bean.ThreadBean;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDetailActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	public DataBaseAdapter dataBaseAdapter;
	private SQLiteDatabase database;
	private MessageAdapter messageAdapter;
	private List<SMSBean> smsList;
	/**
	 * Static so that the static MessageAdapter can read the contact name. fillData assigns it
	 * before creating the adapter, and it holds the thread of whichever detail screen last
	 * resumed.
	 */
	private static ThreadBean threadBean;
	private Button titleLeftBtn, btnSendback;
	private ListView lvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_home);

		if (dataBaseAdapter == null) {
			dataBaseAdapter = new DataBaseAdapter(this);
		}
		database = dataBaseAdapter.open();

		findView();
	}

	private void findView() {
		titleLeftBtn = (Button) findViewById(R.id.titleLeftBtn);
		titleLeftBtn.setOnClickListener(this);
		titleLeftBtn.setText(R.string.back);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setBackgroundResource(R.drawable.title_back_bg);

		lvMessage = (ListView) findViewById(R.id.lvMessage);
		lvMessage.setOnItemLongClickListener(this);
	}

	private void fillData() {
		// Reread on every resume under the key that MessageActivity writes; the message query uses
		// this thread's id.
		threadBean = (ThreadBean) getIntent().getSerializableExtra("ThreadBean");
		smsList = dataBaseAdapter.queryMessage(threadBean
				.getThreadId());
		messageAdapter = new MessageAdapter(this, smsList);
		lvMessage.setAdapter(messageAdapter);
		
		btnSendback = (Button) findViewById(R.id.btnSendback);
		btnSendback.setOnClickListener(this);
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

	/**
	 * Both buttons share this listener and are told apart by view id; the reply uses the thread's
	 * number in an smsto: URI.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeftBtn: {
			finish();
			break;
		}
		case R.id.btnSendback: {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + threadBean.getNumber()));
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	public static class MessageAdapter extends BaseAdapter {

		public Context mContext;
		public List<SMSBean> smsList;
		public Map<Integer, Boolean> map;

		public MessageAdapter(Context mContext, List<SMSBean> smsList) {
			this.mContext = mContext;
			this.smsList = smsList;
			map = new HashMap<Integer, Boolean>();
			for (int i = 0; i < smsList.size(); i++) {
				map.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return smsList.size();
		}

		@Override
		public Object getItem(int position) {
			return smsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SMSBean sms = smsList.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.message_detail_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				viewHolder.tvBody = (TextView) convertView
						.findViewById(R.id.tvBody);
				viewHolder.tvDate = (TextView) convertView
						.findViewById(R.id.tvDate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// A date heading appears only when the formatted date differs from the previous row's.
			// For example, three messages formatted to the same day show the heading above the
			// first one only. Because this compares only adjacent rows, headings group correctly
			// only when same-day messages sit next to each other.
			String catalog = Util.formatMessageDate(Long.parseLong(sms.getDate()));
			// Visibility is set on every branch because a recycled view keeps whatever the
			// previous row left.
			if (position == 0) {
				viewHolder.tvCatalog.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setText(catalog);
			} else {
				String lastCatalog = Util.formatMessageDate(Long.parseLong(smsList.get(position - 1).getDate()));
				if (catalog.equals(lastCatalog)) {
					viewHolder.tvCatalog.setVisibility(View.GONE);
				} else {
					viewHolder.tvCatalog.setVisibility(View.VISIBLE);
					viewHolder.tvCatalog.setText(catalog); 
				}
			}
			// Type "1" is the SMS provider's inbox type, so these rows carry the contact's name;
			// any other type is labelled as sent by the user.
			if (sms.getType().equals("1")) {
				viewHolder.tvBody.setText(threadBean.getName() + ": " + sms.getBody());
			} else {
				viewHolder.tvBody.setText(mContext.getString(R.string.me) + ": " + sms.getBody());
			}
			// The date string is parsed again here for the per-message time; a non-numeric value
			// throws NumberFormatException.
			viewHolder.tvDate.setText(Util.formatMessageTime(Long.parseLong(sms.getDate())));
			return convertView;
		}

		static class ViewHolder {
			TextView tvCatalog;
			TextView tvBody;
			TextView tvDate;
		}
	}
	
	/**
	 * Builds a menu that depends on the message type, so the same index means different actions in
	 * the two branches.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final SMSBean sms = smsList.get(position);
		AlertDialog.Builder ab = new AlertDialog.Builder(MessageDetailActivity.this);
		if (sms.getType().equals("1")) {
			ab.setTitle(threadBean.getName());
			// Incoming-message menu, in R.array.message_operates2 order: 0 replies to the sender,
			// 1 dials the sender, 2 forwards the body, 3 deletes after confirmation, and 4
			// restores.
			ab.setItems(getResources().getStringArray(R.array.message_operates2), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms.getFrom()));
						startActivity(intent);
						break;
					}
					case 1: {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sms.getFrom()));
						startActivity(intent);
						break;
					}
					case 2: {
						// An empty smsto: recipient leaves the choice of recipient to the
						// messaging app, while sms_body prefills the forwarded text.
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
						intent.putExtra("sms_body", sms.getBody());
						startActivity(intent);
						break;
					}
					case 3: {
						AlertDialog.Builder alertb = new AlertDialog.Builder(MessageDetailActivity.this);
						alertb.setTitle(R.string.delete_message_confirm);
						alertb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								database.delete("PRIVATE_MESSAGE", "_id=?", new String[] { sms.getId() + "" });
								fillData();
							}
						});
						alertb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertb.show();
						break;
					}
					case 4: {
						recoverMessage(sms);
						fillData();
						break;
					}
					default:
						break;
					}
				}
			});
		} else {
			ab.setTitle(R.string.me);
			// Sent-message menu, in R.array.message_operates1 order: 0 forwards, 1 deletes after
			// confirmation, and 2 restores; there is no reply or dial entry.
			ab.setItems(getResources().getStringArray(R.array.message_operates1), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
						intent.putExtra("sms_body", sms.getBody());
						startActivity(intent);
						break;
					}
					case 1: {
						AlertDialog.Builder alertb = new AlertDialog.Builder(MessageDetailActivity.this);
						alertb.setTitle(R.string.delete_message_confirm);
						alertb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								database.delete("PRIVATE_MESSAGE", "_id=?", new String[] { sms.getId() + "" });
								fillData();
							}
						});
						alertb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertb.show();
						break;
					}
					case 2: {
						recoverMessage(sms);
						fillData();
						break;
					}
					default:
						break;
					}
				}
			});
		}
		ab.show();
		// Returns false, so the long press is reported as not handled; no item click listener is
		// set on this list.
		return false;
	}
	
	/**
	 * Copies one message into the system SMS provider, then deletes its private row by _id and
	 * shows a toast. Unlike the bulk restore, there is no try block, so an exception from insert
	 * ends the method before the delete and the row stays.
	 */
	private void recoverMessage(SMSBean sms) {
		ContentValues values = new ContentValues();   
        values.put("address", sms.getFrom());  
        values.put("person", sms.getPerson());   
        values.put("date", sms.getDate());  
        values.put("read", sms.isRead());  
        // Status -1 is the provider's value for no delivery status.
        values.put("status", -1);  
        values.put("type", sms.getType());  
        values.put("reply_path_present", sms.getReplyPathPresent());  
        values.put("body", sms.getBody());  
      getContentResolver().insert(Uri.parse("content://sms/"),values);  
      
      database.delete("PRIVATE_MESSAGE", "_id=?", new String[] { sms.getId() + "" });
      
      Toast.makeText(this, R.string.recover_message_to_phone_success, Toast.LENGTH_SHORT).show();
	}
}
