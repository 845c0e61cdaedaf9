/*
 * Shows the saved private contacts in a list and lets the user add, call, text, edit or delete
 * them. onCreate opens the database adapter before fillData queries it, and fillData rebuilds the
 * adapter on every reload. Row 0 of the list is an inflated header that opens the add-contact
 * menu, and every other row opens an action menu for one contact. Adding and editing run in other
 * activities started for a result, and onActivityResult reloads the list whatever they return. The
 * scroll listener records the first visible position so each reload can restore it.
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
import android.widget.AbsListView;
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
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Operate-type values stored per contact; they match ContactEditActivity, which saves the
	 * spinner position as a string, so position 0 gives "0" (normal) and position 1 gives "1"
	 * (hang-up).
	 */
	public static final String NORMAL_OPREATE = "0";
	public static final String HANGUP_OPREATE = "1";

	private Button btnSetting;
	private ListView lvContact;
	private TextView tvNoContactHint;

	public DataBaseAdapter dataBaseAdapter;
	private List<ContactBean> contactList;
	private ContactAdapter contactAdapter;

	/**
	 * Intent extra keys shared with ContactEditActivity, which reads them to prefill its form and
	 * to decide between creating and editing.
	 */
	public static final String OPREATE_TYPE = "OPREATE_TYPE";
	public static final String CONATACT_NAME = "conatact_name";
	public static final String PHONE_NUMBER = "phone_number";

	/**
	 * Request codes for startActivityForResult; onActivityResult does not look at them and reloads
	 * for any request.
	 */
	public static final int CONTACT_EDITOR = 1;
	public static final int ADD_CONTACT = 2;

	/**
	 * First visible list position, saved when scrolling stops and handed to setSelection in
	 * fillData so a reload keeps the user's place.
	 */
	private int OldListY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_home);
		// The adapter is created once per activity instance and opened before fillData queries it.
		if (dataBaseAdapter == null) {
			dataBaseAdapter = new DataBaseAdapter(this);
		}
		dataBaseAdapter.open();
		findView();
		fillData();
		/*
		 * 弹出式反馈
		 */
		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.AlertDialog);
	}

	private void findView() {
		btnSetting = (Button) findViewById(R.id.btnSetting);
		btnSetting.setVisibility(View.VISIBLE);
		btnSetting.setOnClickListener(this);

		lvContact = (ListView) findViewById(R.id.lvContact);
		// The header becomes list position 0, so onItemClick must subtract one from every other
		// position to reach the adapter's index.
		View header = LayoutInflater.from(this).inflate(R.layout.contact_header_item,
				null);// 为ListView添加表头
		lvContact.addHeaderView(header);
		lvContact.setOnCreateContextMenuListener(this);
		lvContact.setOnItemClickListener(this);
		lvContact.setOnScrollListener(ScrollLis);
		tvNoContactHint = (TextView) findViewById(R.id.tvNoContactHint);
	}

	private void fillData() {
		// An empty selection with " NAME ASC" ordering loads the contacts sorted by name; a new
		// ContactAdapter is built each time, so its checkbox map restarts with every entry false.
		contactList = dataBaseAdapter.querySecretContacts("", " NAME ASC");
		contactAdapter = new ContactAdapter(this, contactList);
		lvContact.setAdapter(contactAdapter);
		lvContact.setSelection(OldListY);
		// The hint appears only when the query returned no rows; the header row still shows so a
		// contact can be added.
		if (contactList.size() == 0) {
			tvNoContactHint.setVisibility(View.VISIBLE);
		} else {
			tvNoContactHint.setVisibility(View.GONE);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is the header; for example, tapping position 3 opens the menu for adapter
		// item 2.
		if (position == 0) {
			createAddContactDialog();
		} else {
			createClickItemDialog((ContactBean) contactAdapter.getItem(position - 1));
		}
	}

	private void createAddContactDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.new_contact);
		// Five menu entries; "cancel" is index 4 and falls to the default branch, which only
		// dismisses the dialog.
		ab.setItems(new String[] { getString(R.string.inputFromContact),
				getString(R.string.inputFromMessageLog),
				getString(R.string.inputFromCallLog),
				getString(R.string.manual_input), getString(R.string.cancel) },
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						switch (which) {
						case 0:
							intent.setClass(ContactActivity.this,
									ContactLoadActivity.class);
							// The three import choices open the same activity and differ only in
							// the inputType extra.
							intent.putExtra("inputType",
									ContactLoadActivity.INPUTTYPE.FROMCONTACT);
							startActivityForResult(intent, ADD_CONTACT);
							break;
						case 1:
							intent.setClass(ContactActivity.this,
									ContactLoadActivity.class);
							intent.putExtra("inputType",
									ContactLoadActivity.INPUTTYPE.FROMMESSAGELOG);
							startActivityForResult(intent, ADD_CONTACT);
							break;
						case 2:
							intent.setClass(ContactActivity.this,
									ContactLoadActivity.class);
							intent.putExtra("inputType",
									ContactLoadActivity.INPUTTYPE.FROMCALLLOG);
							startActivityForResult(intent, ADD_CONTACT);
							break;
						case 3:
							intent.setClass(ContactActivity.this,
									ContactEditActivity.class);
							// Manual entry passes no extras, so ContactEditActivity starts in
							// create mode.
							startActivityForResult(intent, CONTACT_EDITOR);
							break;
						default:
							break;
						}
					}
				});
		ab.show();
	}

	private void createClickItemDialog(ContactBean cb) {
		// Copied into final locals so the anonymous listeners can read them after this method has
		// returned.
		final String dealName = cb.getName();
		final String dealNumber = cb.getNumber();
		final String dealType = cb.getOpreateType();
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(cb.getName());
		ab.setItems(
				new String[] { getString(R.string.call),
						getString(R.string.sendMessage),
						getString(R.string.modify), getString(R.string.delete) },
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent;
						switch (which) {
						case 0:
							// ACTION_DIAL opens the dialer with the number filled in rather than
							// placing the call.
							intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + dealNumber));
							startActivity(intent);
							break;
						case 1:
							intent = new Intent(Intent.ACTION_SENDTO,
									Uri.parse("smsto:" + dealNumber));
							startActivity(intent);
							break;
						case 2:
							intent = new Intent(ContactActivity.this,
									ContactEditActivity.class);
							// A non-empty name extra is what puts ContactEditActivity into edit
							// mode.
							intent.putExtra(CONATACT_NAME, dealName);
							intent.putExtra(PHONE_NUMBER, dealNumber);
							intent.putExtra(OPREATE_TYPE, dealType);
							startActivityForResult(intent, CONTACT_EDITOR);
							break;
						case 3:
							// Deletion waits for a second confirmation dialog; only its positive
							// button changes the database.
							AlertDialog.Builder ab = new AlertDialog.Builder(
									ContactActivity.this);
							ab.setTitle(R.string.delete_contact_confirm);
							ab.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// quotes are doubled so the number stays a literal
											dataBaseAdapter
													.delete("PRIVATE_CONTACT",
															" NUMBER = '"
																	+ String.valueOf(dealNumber).replace("'", "''")
																	+ "' ");
											// The delete matches on NUMBER, so every row with that
											// number is removed; reloading then redraws the list
											// at the saved scroll position.
											fillData();
										}
									});
							ab.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							ab.show();
							break;
						default:
							break;
						}
					}
				});
		ab.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request and result code, including a cancelled editor, so the list always
		// reflects the database.
		fillData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSetting:
			startActivity(new Intent().setClass(this, SettingActivity.class));
			break;
		}
	}

	/**
	 * Only the change to the idle state matters; onScroll is left empty.
	 */
	private AbsListView.OnScrollListener ScrollLis = new AbsListView.OnScrollListener() {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// remember the position once scrolling has stopped
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				OldListY = view.getFirstVisiblePosition();
			}
		}
	};

	/**
	 * List adapter over the contact beans, with a map from position to checkbox state that getView
	 * applies to each row.
	 */
	public static class ContactAdapter extends BaseAdapter {
		public List<ContactBean> cbList;
		public Context mContext;
		public Map<Integer, Boolean> map;

		public ContactAdapter(Context context, List<ContactBean> cbList) {
			mContext = context;
			this.cbList = cbList;
			map = new HashMap<Integer, Boolean>();
			// getView unboxes map.get(position), so every position needs an entry; each one starts
			// as false.
			for (int i = 0; i < cbList.size(); i++) {
				map.put(i, false);
			}
		}

		public int getCount() {
			return cbList.size();
		}

		public Object getItem(int position) {
			return cbList.get(position);
		}

		/**
		 * The id is the position itself, which is what onItemClick receives.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			ContactBean cb = cbList.get(position);
			// A recycled row already carries its ViewHolder as a tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.contact_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvContactName = (TextView) convertView
						.findViewById(R.id.tvContactName);
				viewHolder.tvPhoneNumber = (TextView) convertView
						.findViewById(R.id.tvPhoneNumber);
				viewHolder.tvOperateType = (TextView) convertView
						.findViewById(R.id.tvOperateType);
				viewHolder.cbContact = (CheckBox) convertView
						.findViewById(R.id.cbContact);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvContactName.setText(cb.getName());
			viewHolder.tvPhoneNumber.setText(cb.getNumber());
			// Only the value "1" shows the hang-up label; any other value, null included, shows
			// the normal label.
			viewHolder.tvOperateType.setText(HANGUP_OPREATE.equals(cb
					.getOpreateType()) ? mContext
					.getString(R.string.hangUpOpreate) : mContext
					.getString(R.string.normalOpreate));
			viewHolder.cbContact.setChecked(map.get(position));
			return convertView;
		}

		static class ViewHolder {
			TextView tvContactName;
			TextView tvPhoneNumber;
			TextView tvOperateType;
			CheckBox cbContact;
		}
	}
}
