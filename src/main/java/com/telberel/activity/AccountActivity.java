/*
 * Lists saved account categories from the local database and routes taps to the editor or the
 * per-category viewer. onCreate opens the database adapter and wires up the list. onResume reloads
 * the categories each time the screen returns, so entries saved in the editor show up on return.
 * The list has a header row at position 0 that starts AccountEditActivity. Category rows start
 * AccountViewActivity with the category name as the "classify" extra. AccountAdapter draws each
 * category with a logo picked from icons by its stored icon index.
 */
package com.telberel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.bean.AccountBean;
import com.telberel.db.DataBaseAdapter;

import java.util.List;

public class AccountActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Indexed by the icon_index column, which the editor stores as the spinner position of the
	 * chosen category. getView falls back to ic_default for indices at or past the end of this
	 * array.
	 */
	public static int[] icons = {R.drawable.ic_qq,R.drawable.ic_xinlang,R.drawable.ic_renren,R.drawable.ic_kaixin,R.drawable.ic_douban
			,R.drawable.ic_wangyi,R.drawable.ic_souhu,R.drawable.ic_google,R.drawable.ic_baidu,R.drawable.ic_360
			,R.drawable.ic_taobao,R.drawable.ic_alipay,R.drawable.ic_jingdong,R.drawable.ic_dangdang,R.drawable.ic_mogujie
			,R.drawable.ic_meilishuo,R.drawable.ic_dianping,R.drawable.ic_youku,R.drawable.ic_tudou};
	
	private ListView lvAccount;
	private TextView tvNoAccountHint;
	private List<AccountBean> abList;
	private AccountAdapter accountAdapter;
	public DataBaseAdapter dataBaseAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_home);
		if(dataBaseAdapter==null){
			dataBaseAdapter = new DataBaseAdapter(this);
		}
		dataBaseAdapter.open();
		findView();
	}
	
	private void findView(){
		lvAccount = (ListView)findViewById(R.id.lvAccount);
		View header = LayoutInflater.from(this).inflate(R.layout.account_header_item, null);
		// The header is added here in onCreate, before setAdapter first runs in onResume. It
		// pushes every category row down by one position, which onItemClick has to undo.
		lvAccount.addHeaderView(header);
		lvAccount.setOnItemClickListener(this);
		tvNoAccountHint = (TextView)findViewById(R.id.tvNoAccountHint);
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
	
	private void fillData(){
		// A new adapter is built on every resume rather than refreshed in place, so the list
		// always matches the current table.
		abList = dataBaseAdapter.queryAccount();
		accountAdapter = new AccountAdapter(this, abList);
		lvAccount.setAdapter(accountAdapter);
		
		// The hint shows only when no category exists; the header row stays in the list either
		// way.
		if(abList.size()==0){
			tvNoAccountHint.setVisibility(View.VISIBLE);
		}else{
			tvNoAccountHint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header and category rows start at 1, so tapping the first category
		// (position 1) reads adapter item 0.
		if(position==0){
			Intent i = new Intent(this,AccountEditActivity.class);
			startActivity(i);
		}else{
			Intent i = new Intent(this,AccountViewActivity.class);
			i.putExtra("classify", ((AccountBean)accountAdapter.getItem(position-1)).getClassify());
			startActivity(i);
		}
	}
	
	/**
	 * Keeps the list passed in and never re-queries it, so the activity replaces the whole adapter
	 * to show new data.
	 */
	public static class AccountAdapter extends BaseAdapter{
		
		public Context mContext;
		public List<AccountBean> abList;
		
		static class ViewHolder {
			ImageView ivLogo;
			TextView tvName;
			TextView tvContent;
		}
		
		public AccountAdapter(Context context,List<AccountBean> abList){
			this.mContext = context;
			this.abList = abList;
		}

		@Override
		public int getCount() {
			return abList.size();
		}

		@Override
		public Object getItem(int position) {
			return abList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AccountBean cb = abList.get(position);
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored in their tag, which skips the three
			// findViewById lookups.
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.account_item, null);
				viewHolder = new ViewHolder();
				viewHolder.ivLogo = (ImageView)convertView.findViewById(R.id.ivLogo);
				viewHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
				viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if(cb.getIconIndex()<icons.length){
				viewHolder.ivLogo.setImageResource(icons[cb.getIconIndex()]);
			}else{
				viewHolder.ivLogo.setImageResource(R.drawable.ic_default);
			}
			viewHolder.tvName.setText(cb.getClassify());
			// Shows the category's account count in parentheses before the label; for example, a
			// count of 3 renders as "(3)".
			viewHolder.tvContent.setText("("+cb.getCount()+")个帐号");
			return convertView;
		}
		
	}

}
