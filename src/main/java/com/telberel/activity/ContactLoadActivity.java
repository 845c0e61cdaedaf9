/*
 * Lists people from one of three sources (phone contacts, SMS conversations or the call log), lets
 * the user tick rows, and on OK writes each ticked row's name and number into the PRIVATE_CONTACT
 * table. The "inputType" extra picks the source. onCreate opens the shared DataBaseAdapter,
 * findView wires the views, and fillData fills contactList from the chosen loader and wraps it in
 * ContactAdapter. The adapter's position-to-checked map is the shared selection state. onItemClick
 * writes it, getView reads it, and the OK branch of onClick walks it by index into contactList, so
 * the map and the list must keep the same size and order.
 */
package com.telberel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.bean.ContactBean;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactLoadActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private final static String TAG = "ContactLoadActivity";
	private ListView listView;
	private Button titleLeftBtn;
	private TextView tvTitle;
	private Button btnOk, btnCancel;
	private List<ContactBean> contactList;
	private ContactAdapter mContactAdapter;

	/**
	 * Static, so the first onCreate creates it and later instances of this activity reuse the same
	 * object; each onCreate opens it again.
	 */
	public static DataBaseAdapter dataBaseAdapter;
	// SDK 版本号，用于兼容旧版联系人接口
	private int version;

	/**
	 * Order matters: loadContact reads the number from index 1 and the display name from index 2.
	 */
	public static final String[] PEOPLE_PROJECTTION = new String[] {
			"_id", "data1", "display_name" };

	// for message
	public static final Uri MMSSMS_FULL_CONVERSATION_URI = Uri.parse("content://mms-sms/conversations");
	/**
	 * The conversations URI with simple=true; loadMessage reads one row per thread from it.
	 */
	public static final Uri CONVERSATION_URI = MMSSMS_FULL_CONVERSATION_URI.buildUpon().appendQueryParameter("simple", "true").build();
	/**
	 * Positions in ALL_THREADS_PROJECTION (3 is recipient_ids, 4 is snippet), so they must change
	 * together with that array.
	 */
	private static final int RECIPIENT_IDS = 3;
	private static final int SNIPPET = 4;
	private static final String[] ALL_THREADS_PROJECTION = {
			"_id", "date", "message_count", "recipient_ids", "snippet", "snippet_cs",
			"read", "error", "has_attachment"
	};
	
	// 输入列表类型的枚举类
	public static enum INPUTTYPE {
		/**
		 * The caller passes one of these under the "inputType" extra, and fillData switches on it.
		 */
		FROMCONTACT, FROMMESSAGELOG, FROMCALLLOG
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.contact_load);

		if (dataBaseAdapter == null) {
			dataBaseAdapter = new DataBaseAdapter(this);
		}
		dataBaseAdapter.open();

		// Build.VERSION.SDK is a string, so it is parsed to compare with VERSION_CODES;
		// getContactDisplayName relies on this field.
		version = Integer.valueOf(Build.VERSION.SDK);

		findView();

		// Must follow findView, since fillData writes tvTitle and listView.
		fillData();

	}

	private void findView() {
		listView = (ListView) findViewById(R.id.lvContact);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		titleLeftBtn = (Button) findViewById(R.id.titleLeftBtn);
		titleLeftBtn.setOnClickListener(this);
		titleLeftBtn.setText(R.string.back);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setBackgroundResource(R.drawable.title_back_bg);

		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	private void fillData() {
		contactList = new ArrayList<ContactBean>();

		Intent intent = getIntent();

		// The extras must hold an INPUTTYPE under "inputType"; with no extras, no such key or
		// another type, this line throws.
		switch ((INPUTTYPE) (intent.getExtras().get("inputType"))) {
		case FROMCONTACT:
			tvTitle.setText(R.string.inputFromContact);
			loadContact();
			break;

		case FROMMESSAGELOG:
			tvTitle.setText(R.string.inputFromMessageLog);
			loadMessage();
			break;

		case FROMCALLLOG:
			tvTitle.setText(R.string.inputFromCallLog);
			loadCallLog();
			break;

		}

		// Built after loading, so the adapter's constructor puts one false entry in its map for
		// each loaded row.
		mContactAdapter = new ContactAdapter(ContactLoadActivity.this,
				contactList);

		listView.setAdapter(mContactAdapter);
		listView.setOnItemClickListener(this);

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

	/**
	 * 通过view.findViewById(int id)方法取到子项中的CheckBox实例，
	 * 调用CheckBox的toggle函数改变其状态，并将选中状态记录到adapter的HashMap中。
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Checkbox状态
		CheckBox ck = (CheckBox) view.findViewById(R.id.cbContact);
		// 修改CheckBox的状态
		ck.toggle();
		// 将CheckBox的选中状况记录下来
		mContactAdapter.map.put(position, ck.isChecked());
	}

	private void loadContact() {
		
		version = Integer.valueOf(Build.VERSION.SDK);
		
		Cursor cursor = null;
		// DONUT is API level 4; up to that level the old Contacts.People provider is read, and
		// later levels read the phones data URI with PEOPLE_PROJECTTION.
		if (version <= Build.VERSION_CODES.DONUT) {
			cursor = getContentResolver().query(Contacts.People.CONTENT_URI, null, null,
					null, "name COLLATE LOCALIZED");
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor
						.getColumnIndex("name"));
				String number = cursor.getString(cursor
						.getColumnIndex("number"));
				// The number goes in twice, so the row's second text line also shows the number.
				contactList.add(new ContactBean(name, number, number));
			}

		} else {
			cursor = getContentResolver().query(
					Uri.parse("content://com.android.contacts/data/phones"),
					PEOPLE_PROJECTTION, null, null,
					" display_name COLLATE LOCALIZED ");

			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor
						.getColumnIndex(PEOPLE_PROJECTTION[2]));
				String number = cursor.getString(cursor
						.getColumnIndex(PEOPLE_PROJECTTION[1]));
				contactList.add(new ContactBean(name, number, number));
			}
		}
		cursor.close();

	}

	/** 读取通话记录 */
	private void loadCallLog() {

		// Sorted by date descending, so the newest calls come first.
		Cursor cursor = getContentResolver().query(Calls.CONTENT_URI, null,
				null, null, "date desc");
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			// If the call log has no name for the call, the number is shown as the name.
			if (name == null) {
				name = cursor.getString(cursor.getColumnIndex("number"));
			}

			StringBuffer infor = new StringBuffer();
			// The time looks like "[03/07 09:05]", followed by the call direction when the type is
			// one of the three handled below.
			SimpleDateFormat sfd = new SimpleDateFormat("MM/dd hh:mm");
			Date date = new Date(cursor.getLong(cursor
					.getColumnIndex("date")));
			String time = sfd.format(date);
			infor.append("[" + time + "]");

			// Call types other than incoming, outgoing and missed add no label.
			switch (cursor.getInt(cursor.getColumnIndex("type"))) {
			case Calls.INCOMING_TYPE:
				infor.append(" " + getString(R.string.income) + " ");
				break;

			case Calls.OUTGOING_TYPE:
				infor.append(" " + getString(R.string.outcome) + " ");
				break;

			case Calls.MISSED_TYPE:
				infor.append(" " + getString(R.string.unPickUp) + " ");
				break;
			}
			int duration = cursor.getInt(cursor
					.getColumnIndex("duration"));
			if (duration != 0) {
				// Duration is in seconds and is written as hours:minutes:seconds without zero
				// padding; for example, 3725 gives 1:2:5. Zero-length calls get no duration.
				infor.append(getString(R.string.duration) + duration / 3600
						+ ":" + (duration % 3600) / 60 + ":" + (duration % 60));
			}
			String number = cursor.getString(cursor
					.getColumnIndex("number"));
			contactList.add(new ContactBean(name, number, infor.toString()));
		}
		cursor.close();
	}

	/** 从短信箱里面读取联系人 */
	private void loadMessage() {
		// Threads come newest first; the projection order fixes the RECIPIENT_IDS and SNIPPET
		// indexes.
		Cursor cursor = getContentResolver().query(CONVERSATION_URI,
				ALL_THREADS_PROJECTION, null, null,
				" date desc");
		while (cursor.moveToNext()) {
			String recipIDs = cursor.getString(RECIPIENT_IDS);
			String snippet = cursor.getString(SNIPPET);
			String number = null;

			// The projection string carries a select on canonical_addresses for this thread's
			// recipient id, so column 0 of the result is that recipient's address.
			Cursor addressCursor = getContentResolver()
					.query(Uri
							.parse("content://sms"),
							new String[] { "canonical_addresses.address from canonical_addresses where canonical_addresses._id ='" + recipIDs + "' --" },
							null, null, null);

			if (addressCursor.moveToFirst()) {
				number = addressCursor.getString(0);
				// A number starting with +86 is cut to its last 11 characters. "+86" followed by
				// 11 digits gives those 11 digits; a shorter one stays as it is.
				if (number.startsWith("+86") && number.length() >= 14) {
					number = number.substring(number.length() - 11);
				}
			}
			addressCursor.close();
			
			// The number stays null when no address row came back; threads whose number
			// Util.isBlank reports are not listed.
			if (!Util.isBlank(number)) {
				contactList.add(new ContactBean(
						getContactDisplayName(number), number, snippet));
			}
		}
		cursor.close();
	}

	/**
	 * Builds a phone-lookup filter URI for the number (the old Contacts.Phones URI up to DONUT,
	 * PhoneLookup after), takes the first display_name, and returns the number itself when nothing
	 * matches. It relies on version having been set in onCreate.
	 */
	public String getContactDisplayName(String phoneNumber) {
		Uri uri ;
		if (version <= Build.VERSION_CODES.DONUT) {
			uri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,
					Uri.encode(phoneNumber));
		} else {
			uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
		}
		String[] projection = new String[] { "display_name" };

		String name = null;
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		if (cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		cursor.close();

		if (name == null) {
			name = phoneNumber;
		}
		return name;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeftBtn:
			finish();
			break;

		case R.id.btnOk:
			// The keys run from 0 to size-1 because the constructor filled them, so this index
			// loop reaches every row, and it lines up with contactList.
			Map<Integer, Boolean> checkMap = mContactAdapter.map;

			for (int i = 0; i < checkMap.size(); i++) {
				if (checkMap.get(i)) {
					try {
						ContactBean cb = contactList.get(i);
						// Each ticked row is stored as name, number and "0". A failed insert is
						// printed, and the loop goes on with the next row.
						dataBaseAdapter.insert("PRIVATE_CONTACT",
								new String[] { cb.getName(), cb.getNumber(),
										"0" });
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			finish();
			break;

		case R.id.btnCancel:
			finish();
			break;
		}
	}

	/**
	 * Adapts a ContactBean list for the ListView; map holds each position's checked state apart
	 * from the recycled row views.
	 */
	public static class ContactAdapter extends BaseAdapter {

		public List<ContactBean> cbList = null;
		public Context mContext = null;
		public Map<Integer, Boolean> map;

		public ContactAdapter(Context c, List<ContactBean> cbList) {
			this.mContext = c;
			this.cbList = cbList;
			// Seeding false for every index lets getView and onClick unbox map values without
			// hitting null.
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

		/**
		 * Reuses convertView through the ViewHolder tag and sets the checkbox from map each time,
		 * because a recycled view still shows the previous row's checkbox.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			ContactBean cb = cbList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.contact_load_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvContactName = (TextView) convertView
						.findViewById(R.id.tvContactName);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				viewHolder.cbContact = (CheckBox) convertView
						.findViewById(R.id.cbContact);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvContactName.setText(cb.getName());
			viewHolder.tvContent.setText(cb.getOpreateType());
			viewHolder.cbContact
					.setChecked(map.get(position));
			return convertView;
		}

		static class ViewHolder {
			TextView tvContactName;
			TextView tvContent;
			CheckBox cbContact;
		}

	}
	
}
