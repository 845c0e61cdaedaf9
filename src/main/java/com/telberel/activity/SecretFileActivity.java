/*
 * Lets the user hide photos and videos: the chosen file is handed to FileUtil.copyFile, deleted
 * from its old place, dropped from the system media index and recorded in the SECRET_FILE table.
 * onCreate opens the shared database, records the screen width and sets up the tabs, grids and the
 * hidden folder path. onResume fills two grid adapters from that table. The Add button opens a
 * picker dialog whose result comes back through onActivityResult, which inserts a row and appends
 * it to the matching adapter. A long press stores which grid was pressed, and the selected menu
 * item then restores or deletes that file by its list position and row id.
 */
package com.telberel.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.telberel.R;
import com.telberel.bean.SecretFileBean;
import com.telberel.db.DataBaseAdapter;
import com.telberel.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Serves as the click listener for the Add button and the item listener for both grids; both grids
 * also send their long presses here for the context menu.
 */
public class SecretFileActivity extends TabActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private final static String TAG = "SecretFileActivity";
	/**
	 * Tags passed to createDeleteDialog so it knows which adapter to remove the row from.
	 */
	private static final int FILE_IMAGE = 0;
	private static final int FILE_VEDIO = 1;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to pick the
	 * media kind and the MediaStore table to clean.
	 */
	private final static int RESULT_CAPTURE_IMAGE = 1;
	private final static int RESULT_GET_IMAGE_CONTENT = 2;
	private final static int RESULT_CAPTURE_VIDEO = 3;
	private final static int RESULT_GET_VIDEO_CONTENT = 4;
	
	/**
	 * Item ids for the long-press menu, read back through MenuItem.getItemId.
	 */
	private final static int MENU_RECOVER=0;
	private final static int MENU_DELETE=1;
	/**
	 * Screen width in pixels, set in onCreate; it is static so the static adapter classes can size
	 * their cells from it.
	 */
	private static int mWidth;
	
	/**
	 * Static so the adapters' image callbacks can find views by tag without a reference to the
	 * activity.
	 */
	static GridView imagesGridView;
	static GridView  vediosGridView;
	private Button btnAdd;
	private ImageAdapter imageAdapter;
	private VedioAdapter vedioAdapter;
	private TabHost mTabHost;
	
	public static final String TAB_PHOTO = "tab_photo";
	public static final String TAB_VEDIO = "tab_vedio";
	
	/**
	 * Stays null when external storage is not mounted; onClick and onActivityResult check it and
	 * show the sdcard_out toast instead of going on.
	 */
	private static String SECRETFILEPATH=null;
	private RadioGroup mainbtGroup;
	/**
	 * Static and shared by every instance; created once, reopened in each onCreate and closed in
	 * onDestroy.
	 */
	public static DataBaseAdapter dataBaseAdapter;
	public static SQLiteDatabase database;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.file_home);
		// Reuses the adapter left from an earlier instance and only opens it again.
		if(dataBaseAdapter==null){
			dataBaseAdapter=new DataBaseAdapter(this);
		}
		database=dataBaseAdapter.open();
		// The width is read before findView, so it is set before any grid cell is built in
		// onResume.
		mWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		findView();
		// The folder path is only set when storage is mounted; the code here does not create a
		// directory on disk.
		createSecretFolder();
	}

	/**
	 * 
	 * 说明：设置隐藏文件目录
	 *
	 */
	private void createSecretFolder() {
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){  //判断是否插入SD卡
			// With storage at /mnt/sdcard this gives /mnt/sdcard/.telberel/files/, ending in a
			// slash, so a file name can be appended directly.
			SECRETFILEPATH=Environment.getExternalStorageDirectory().getPath()+"/.telberel/files/";
			
		}else{
			Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_LONG).show();
		}
	}

	private void findView() {
		
		// The two tabs show the llPhoto and llVedio layouts; tabs are switched through the footer
		// radio group, not through the tab indicators.
		mTabHost=getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PHOTO).setIndicator(TAB_PHOTO).setContent(R.id.llPhoto)); 
		mTabHost.addTab(mTabHost.newTabSpec(TAB_VEDIO).setIndicator(TAB_VEDIO).setContent(R.id.llVedio)); 
		//radioButton绑定监听
		mainbtGroup=(RadioGroup)findViewById(R.id.rgFooter);
		// Keeps the visible tab in step with the checked footer radio button.
		mainbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {//控制radiobutton跟tab同步
					case R.id.radio_photo:
						mTabHost.setCurrentTabByTag(TAB_PHOTO);
						break;
					case R.id.radio_vedio:
						mTabHost.setCurrentTabByTag(TAB_VEDIO);
						break;
					default:
						break;
				}
			}
			
		});
		// Checking the photo button runs the listener above, so the photo tab opens first.
		mainbtGroup.check(R.id.radio_photo); //设置默认选中radio id
		
		btnAdd = (Button)findViewById(R.id.titleRightBtn);
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.setText(R.string.add);
		btnAdd.setOnClickListener(this);
		
		//相片
		imagesGridView = (GridView) findViewById(R.id.image_grid);
		imagesGridView.setClipToPadding(false);
		imagesGridView.setOnItemClickListener(this);
		// Registering the activity as the menu listener routes each long press to
		// onCreateContextMenu with the grid as the view.
		imagesGridView.setOnCreateContextMenuListener(this);
		
		//视频
		vediosGridView=(GridView) findViewById(R.id.video_grid);
		vediosGridView.setClipToPadding(false);
		vediosGridView.setOnItemClickListener(this);
		vediosGridView.setOnCreateContextMenuListener(this);
	
	}

	/**
	 * Both adapters are rebuilt from SECRET_FILE on every resume, so the grids always match the
	 * table, including rows added or removed while the activity was paused.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// querySecretFile filters by file type, so each grid only gets rows of its own kind.
		imageAdapter = new ImageAdapter(this,dataBaseAdapter.querySecretFile(SecretFileBean.IMAGE));
		imagesGridView.setAdapter(imageAdapter);
		
		vedioAdapter=new VedioAdapter(this, dataBaseAdapter.querySecretFile(SecretFileBean.VIDEO));
		vediosGridView.setAdapter(vedioAdapter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleRightBtn:
				// Without a hidden folder path there is nowhere to record, so the dialog is not
				// shown.
				if(SECRETFILEPATH==null){
					Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_LONG).show();
				}else{
					createAddSecretFileDialog();
				}
					
				break;
			default:
				break;
		}
	}

	/**
	 * 
	 * 说明：创建隐藏选项对话框
	 *
	 */
	private void createAddSecretFileDialog() {
		// The item index depends on the order of entries in R.array.add_file: 0 take photo, 1 pick
		// image, 2 record video, 3 pick video.
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setItems(this.getResources().getStringArray(R.array.add_file), new DialogInterface.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				//相机拍照
				case 0:  
					// No output URI is given, so the photo's location is read from the URI
					// returned in the result data.
					Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
					break;
				//系统相册选择
				case 1:  
					intent=new Intent(Intent.ACTION_GET_CONTENT);
					// CATEGORY_OPENABLE limits the picker to content that can be opened as a
					// stream; setType narrows it to images or videos.
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, RESULT_GET_IMAGE_CONTENT);
					break;
				//摄像机摄影
				case 2:  
					intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					startActivityForResult(intent, RESULT_CAPTURE_VIDEO);
					break;
				//系统视频选择
				case 3: 
					intent=new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("video/*");
					startActivityForResult(intent, RESULT_GET_VIDEO_CONTENT);
					break;
				default:
					break;
				}
			}
		});
		ab.show();
	}

	/**
	 * The four cases share one sequence: resolve the path and date, hand the file to copyFile,
	 * delete the file, remove its MediaStore entry, insert a row and add it to the grid. Any
	 * exception, such as null result data, is logged and that file is skipped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Storage can be removed while the camera or picker is open, so the path is checked again
		// here.
		if(SECRETFILEPATH==null){
			Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_LONG).show();
		}else{
			if(resultCode==RESULT_OK){
				ContentValues values;
				long rowId;
				Uri uri;
				Cursor cur;
				File imageFile;
				
				String original_path=null;
				String last_update = null;
				// These are the MediaStore column names for the file path and the capture time.
				final String DATA = "_data";
				final String DATETAKEN = "datetaken";
				switch (requestCode) {
					case RESULT_CAPTURE_IMAGE:
						try {
							uri = data.getData();
							cur = this.getContentResolver().query(uri, null, null, null, null);
							// When the provider returns a row, the real file path and capture time
							// come from it; otherwise the URI string is used as the path.
							if (cur != null && cur.moveToFirst()) {
								final int dateTakenColumn = cur.getColumnIndex(DATETAKEN);
								final int dataColumn = cur.getColumnIndex(DATA);
								original_path=cur.getString(dataColumn);
								last_update= cur.getString(dateTakenColumn);
								
								imageFile = new File(original_path);
							}else{
								original_path = uri.toString();
								imageFile = new File(original_path);
							}
							if(cur!=null){
								cur.close();
							}
							// Fallback for a missing or empty capture time: the file's modified
							// time in milliseconds as a string, or "0" when the file does not
							// exist.
							if(last_update==null || "".equals(last_update)){
								last_update=String.valueOf(imageFile.lastModified());
							}
							// true is passed when hiding; the restore path passes false with the
							// original path instead.
							FileUtil.copyFile(imageFile.getParent(), imageFile.getName(), true);
							imageFile.delete();
							//删除相片
							this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DATA + "=?", new String[] {original_path});
							//添加至隐藏数据库
							values=new ContentValues();
							// secret_path is built from SECRETFILEPATH plus the same file name, so
							// two hidden files with the same name get the same secret_path.
							values.put("original_path", original_path);
							values.put("secret_path", SECRETFILEPATH+imageFile.getName());
							values.put("file_name", imageFile.getName());
							values.put("file_type",SecretFileBean.IMAGE);
							values.put("last_update", last_update);
							// insert returns the new _id, or -1 if the insert failed; that id is
							// used to read back the full bean for the grid.
							rowId=database.insert("SECRET_FILE", "_id", values);
							imageAdapter.addPhoto(dataBaseAdapter.querySecretFileById(rowId));
						} catch (Exception e) {
							Log.e(TAG, "照片拍摄："+e.getMessage());
						}
							break;
					// Same steps as the camera case, for an image picked from the gallery.
					case RESULT_GET_IMAGE_CONTENT:
						try {
						  	uri = data.getData();
							cur = this.getContentResolver().query(uri, null, null, null, null);
							if (cur != null && cur.moveToFirst()) {
								final int dateTakenColumn = cur.getColumnIndex(DATETAKEN);
								final int dataColumn = cur.getColumnIndex(DATA);
								original_path=cur.getString(dataColumn);
								last_update= cur.getString(dateTakenColumn);
								imageFile = new File(original_path);
							}else{
								original_path = uri.toString();
								imageFile = new File(original_path);
							}
							if(cur!=null){
								cur.close();
							}
							if(last_update==null || "".equals(last_update)){
								last_update=String.valueOf(imageFile.lastModified());
							}
							FileUtil.copyFile(imageFile.getParent(), imageFile.getName(), true);
							imageFile.delete();
							//删除相片
							this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DATA + "=?", new String[] {original_path});
							values=new ContentValues();
							values.put("original_path", original_path);
							values.put("secret_path", SECRETFILEPATH+imageFile.getName());
							values.put("file_name", imageFile.getName());
							values.put("file_type",SecretFileBean.IMAGE);
							values.put("last_update", last_update);
							rowId=database.insert("SECRET_FILE", "_id", values);
							imageAdapter.addPhoto(dataBaseAdapter.querySecretFileById(rowId));
						} catch (Exception e) {
							Log.e(TAG, "相册选择"+e.getMessage());
						}
							break;
					// Same steps for a recorded video, except that the video table is cleaned and
					// the row is typed VIDEO and added to the video adapter.
					case RESULT_CAPTURE_VIDEO:
						try {
							uri = data.getData();
							cur = this.getContentResolver().query(uri, null, null, null, null);
							if (cur != null && cur.moveToFirst()) {
								final int dateTakenColumn = cur.getColumnIndex(DATETAKEN);
								final int dataColumn = cur.getColumnIndex(DATA);
								original_path=cur.getString(dataColumn);
								last_update= cur.getString(dateTakenColumn);
								imageFile = new File(original_path);
							}else{
								original_path = uri.toString();
								imageFile = new File(original_path);
							}
							if(cur!=null){
								cur.close();
							}
							if(last_update==null || "".equals(last_update)){
								last_update=String.valueOf(imageFile.lastModified());
							}
							FileUtil.copyFile(imageFile.getParent(), imageFile.getName(), true);
							imageFile.delete();
							//删除视频
							this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, DATA + "=?", new String[] {original_path});
							//添加至隐藏数据库
							values=new ContentValues();
							values.put("original_path", original_path);
							values.put("secret_path", SECRETFILEPATH+imageFile.getName());
							values.put("file_name", imageFile.getName());
							values.put("file_type",SecretFileBean.VIDEO);
							values.put("last_update", last_update);
							rowId=database.insert("SECRET_FILE", "_id", values);
							vedioAdapter.addVedio(dataBaseAdapter.querySecretFileById(rowId));
						} catch (Exception e) {
							Log.e(TAG, "视频拍摄："+e.getMessage());
						}
							break;
					// Same as the recorded-video case, for a video picked with the picker.
					case RESULT_GET_VIDEO_CONTENT:
						try {
							uri = data.getData();
							cur = this.getContentResolver().query(uri, null, null, null, null);
							if (cur != null && cur.moveToFirst()) {
								final int dateTakenColumn = cur.getColumnIndex(DATETAKEN);
								final int dataColumn = cur.getColumnIndex(DATA);
								original_path=cur.getString(dataColumn);
								last_update= cur.getString(dateTakenColumn);
								imageFile = new File(original_path);
							}else{
								original_path = uri.toString();
								imageFile = new File(original_path);
							}
							if(cur!=null){
								cur.close();
							}
							if(last_update==null || "".equals(last_update)){
								last_update=String.valueOf(imageFile.lastModified());
							}
							FileUtil.copyFile(imageFile.getParent(), imageFile.getName(), true);
							imageFile.delete();
							//删除视频
							this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, DATA + "=?", new String[] {original_path});
							values=new ContentValues();
							values.put("original_path", original_path);
							values.put("secret_path", SECRETFILEPATH+imageFile.getName());
							values.put("file_name", imageFile.getName());
							values.put("file_type",SecretFileBean.VIDEO);
							values.put("last_update", last_update);
							rowId=database.insert("SECRET_FILE", "_id", values);
							vedioAdapter.addVedio(dataBaseAdapter.querySecretFileById(rowId));
						} catch (Exception e) {
							Log.e(TAG, "视频选择："+e.getMessage());
						}
							break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.image_grid:
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(Uri.parse("file://"+((SecretFileBean)parent.getAdapter().getItem(position)).getSecretPath()), "image/*");
		        startActivity(intent);
				break;
			case R.id.video_grid:
				intent = FileUtil.getVideoFileIntent(((SecretFileBean)parent.getAdapter().getItem(position)).getSecretPath());
				startActivity(intent);
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Set in onCreateContextMenu and read in onContextItemSelected, because the menu item itself
	 * does not say which grid it came from.
	 */
	int contextMenuID;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.opreateType));
		menu.add(0, MENU_RECOVER, 0, getString(R.string.recover));
		menu.add(0, MENU_DELETE,0, getString(R.string.delete));
		// The grid's id is stored so the next onContextItemSelected looks in the right adapter.
		contextMenuID=view.getId();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		AdapterView.AdapterContextMenuInfo menuInfo;
		// The position in AdapterContextMenuInfo is the pressed item's index in the grid's adapter
		// list.
		menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int i=menuInfo.position;
		SecretFileBean secretFileBean;
		// The switch is on the grid saved at long press; if contextMenuID matches neither grid,
		// nothing happens and true is still returned.
		switch (contextMenuID) {
			case R.id.image_grid:
				secretFileBean= (SecretFileBean) imagesGridView.getAdapter().getItem(i);
				try {
					switch (item.getItemId()) {
						case MENU_RECOVER:
							// Restore: the file is handed back to its original path, then the
							// media scanner is told so it shows up in the gallery again.
							FileUtil.copyFile(secretFileBean.getOriginalPath(), secretFileBean.getFileName(), false);
							fileScan(secretFileBean.getOriginalPath());
							File temp = new File(secretFileBean.getSecretPath());
							// Only after the restore has run is the hidden copy deleted, the list
							// entry removed by position and the row deleted by _id.
							temp.delete();
							imageAdapter.removeImage(i);
							// The row is deleted through an unquoted where clause; getId is
							// numeric, so this matches only that one row.
							dataBaseAdapter.delete("SECRET_FILE", "_id="+secretFileBean.getId());
							break;
						case MENU_DELETE:
							createDeleteDialog(secretFileBean, i,FILE_IMAGE);
							break;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case R.id.video_grid:
				secretFileBean= (SecretFileBean) vediosGridView.getAdapter().getItem(i);
				try {
					switch (item.getItemId()) {
						case MENU_RECOVER:
							FileUtil.copyFile(secretFileBean.getOriginalPath(), secretFileBean.getFileName(), false);
							fileScan(secretFileBean.getOriginalPath());
							File temp = new File(secretFileBean.getSecretPath());
							temp.delete();
							vedioAdapter.removeVedio(i);
							dataBaseAdapter.delete("SECRET_FILE", "_id="+secretFileBean.getId());
							break;
						case MENU_DELETE:
							//删除
							createDeleteDialog(secretFileBean, i,FILE_VEDIO);
							break;
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
				}
				return true;
			}
	
	
	/**
	 * 
	 * @param secretFileBean
	 * @param i
	 * @param fileType  0代表相片，1代表视频
	 * 
	 */
	private void createDeleteDialog(final SecretFileBean secretFileBean,final int i,final int fileType){
		// Asks for confirmation first; only the OK button deletes the hidden file, the grid entry
		// and the database row, and Cancel leaves all three as they are.
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.hint_text);
		ab.setMessage(R.string.delete_hint_text);
		ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// exists is checked because the hidden file may already be gone; the list entry
				// and row are removed either way.
				File temp = new File(secretFileBean.getSecretPath());
				if(temp.exists()){
					temp.delete();
				}
				if(fileType==FILE_IMAGE){
					imageAdapter.removeImage(i);
				}else if(fileType==FILE_VEDIO){
					vedioAdapter.removeVedio(i);
				}
				// The row is deleted after the list entry, both by values captured when the dialog
				// was built; if the list changes before OK is pressed, position i may point to
				// another entry.
				dataBaseAdapter.delete("SECRET_FILE", "_id="+secretFileBean.getId());
			}
		});

		ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		ab.show();	
		}
	
	
	/**
	 * Asks the media scanner to index one file so a restored file shows up again in gallery apps.
	 */
	public void fileScan(String file){
		Uri data = Uri.fromFile(new File(file));	
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}
	
	
	/**
	 * Holds the image rows shared with the grid; removeImage and addPhoto change the list and then
	 * call notifyDataSetChanged so the grid redraws.
	 */
	static class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private List<SecretFileBean> secretFileList;
		
		public ImageAdapter(Context c,List<SecretFileBean> secretFileList) {
			mContext=c;
			this.secretFileList=secretFileList;
		}
		
		/**
		 * index must be a valid position in the list, otherwise List.remove throws.
		 */
		public void removeImage(int index){
			 secretFileList.remove(index);
	         this.notifyDataSetChanged();
		}
		
		public void addPhoto(SecretFileBean secretFileBean){
			secretFileList.add(secretFileBean);
			this.notifyDataSetChanged();
		}
		
		public int getCount() {
			return secretFileList.size();
		}

		public Object getItem(int position) {
			return secretFileList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are reused through a ViewHolder kept in the view tag; the image size is set only
		 * when a cell is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.image_item, null);
				viewHolder=new ViewHolder();
				viewHolder.ivPhoto=(ImageView)convertView.findViewById(R.id.ivSecretPhoto);
				
	            ViewGroup.LayoutParams lp = viewHolder.ivPhoto.getLayoutParams();
	            // Three columns with a small gap: at a width of 720, each side is 720/3-2 = 238
	            // pixels.
	            lp.width = mWidth/3-2;
	            lp.height = mWidth/3-2;
	            viewHolder.ivPhoto.setLayoutParams(lp);
	            convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();  
			}
			SecretFileBean secretFileBean=secretFileList.get(position);
			// The path tag lets a later callback find this ImageView; once the cell is reused for
			// another file, the tag changes and the old result finds no view.
			viewHolder.ivPhoto.setTag(secretFileBean.getSecretPath());
			Drawable cachedImage = FileUtil.fetchDrawableFromSD(secretFileBean.getSecretPath(), new FileUtil.ImageCallback() {				
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// The view is looked up by path tag instead of using viewHolder, so a recycled
					// cell is never given another file's image.
					ImageView imageViewByTag = (ImageView) imagesGridView.findViewWithTag(imageUrl);
					 if (imageViewByTag != null && imageDrawable!=null) {  
						 imageViewByTag.setImageDrawable(imageDrawable);  
                     }  
				}
			});  
			// If fetchDrawableFromSD returns a drawable it is shown right away; otherwise the
			// placeholder stays until the callback sets the image.
			if (cachedImage != null) {  
				viewHolder.ivPhoto.setImageDrawable(cachedImage);  
            }else{
            	viewHolder.ivPhoto.setImageResource(R.drawable.photo_default_img);
            }

			return convertView;

		}

		static class ViewHolder {
			ImageView ivPhoto;
		}
	}
	
	/**
	 * Works the same as ImageAdapter for video rows, with removeVedio and addVedio changing the
	 * list.
	 */
	static class VedioAdapter extends BaseAdapter {
		private Context mContext;
		private List<SecretFileBean> secretFileList;
		
		public VedioAdapter(Context c,List<SecretFileBean> secretFileList) {
			mContext=c;
			this.secretFileList=secretFileList;
		}
		
		public void removeVedio(int index){
			 secretFileList.remove(index);
	         this.notifyDataSetChanged();
		}
		
		public void addVedio(SecretFileBean secretFileBean){
			secretFileList.add(secretFileBean);
			this.notifyDataSetChanged();
		}
		
		public int getCount() {
			return secretFileList.size();
		}

		public Object getItem(int position) {
			return secretFileList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.vedio_item, null);
				viewHolder=new ViewHolder();
				viewHolder.ivVedio=(ImageView)convertView.findViewById(R.id.ivSecretVedio);
				
	            ViewGroup.LayoutParams lp = viewHolder.ivVedio.getLayoutParams();
	            lp.width = mWidth/3-2;
	            lp.height = mWidth/3-2;
	            viewHolder.ivVedio.setLayoutParams(lp);
	            convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();  
			}
			SecretFileBean secretFileBean=secretFileList.get(position);
			viewHolder.ivVedio.setTag(secretFileBean.getSecretPath());
			// fetchVedioFromSD also takes a Context, unlike the image loader; the result is shown
			// or the placeholder used in the same way.
			Drawable cachedImage = FileUtil.fetchVedioFromSD(mContext,secretFileBean.getSecretPath(), new FileUtil.ImageCallback() {				
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) vediosGridView.findViewWithTag(imageUrl);
					 if (imageViewByTag != null && imageDrawable!=null) {  
						 imageViewByTag.setImageDrawable(imageDrawable);  
                     }  
				}
			});  
			if (cachedImage != null) {  
				viewHolder.ivVedio.setImageDrawable(cachedImage);  
            }else{
            	viewHolder.ivVedio.setImageResource(R.drawable.photo_default_img);
            }

			return convertView;

		}

		static class ViewHolder {
			ImageView ivVedio;
		}
	}

	/**
	 * Closes the database handle and the shared adapter; the next onCreate keeps the adapter and
	 * calls open again.
	 */
	protected void onDestroy() {
		super.onDestroy();
		database.close();
		dataBaseAdapter.close();
	}
}
