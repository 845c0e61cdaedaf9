/*
 * Drives the file-hiding screen under Robolectric: each test logs in with the password abc, opens
 * the file tab and acts as the user would, through clicks, dialogs and activity results. setUp
 * opens the app's database for direct checks, marks external storage as mounted and creates a DCIM
 * folder, where picture writes the files that the camera or gallery answer with. add, grid and
 * contextMenu chain the user's steps. grid and contextMenu call AppHost.idle so adapter updates
 * land before the assertions. Tests check the moved files on disk, the database rows and the
 * intents the screen starts.
 */
package com.telberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.telberel.activity.SecretFileActivity;
import com.telberel.bean.SecretFileBean;
import com.telberel.db.DataBaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecretFileTest {
	/**
	 * Read directly to check the rows the screen writes, apart from what the grids show.
	 */
	private DataBaseAdapter db;
	private Activity main;
	private File dcim;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		db = new DataBaseAdapter(AppHost.context());
		db.open();
		// Mounted before the login so the screen finds an SD card;
		// twoGridsSwitchedByTheFooterAndNoSdCard later unmounts it to reach the refusal path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		// The activity returned by the login is the one files() opens the file tab from.
		main = AppHost.login("abc");
	}

	private SecretFileActivity files() {
		return AppHost.tab(main, R.id.radio_file, SecretFileActivity.class);
	}

	/** A small picture (or a stand-in video file) that the camera or gallery hands back. */
	private File picture(String name) throws Exception {
		File file = new File(dcim, name);
		FileOutputStream out = new FileOutputStream(file);
		// An 8 by 8 bitmap, so a loaded photo with an intrinsic width of 8 shows that this file
		// was decoded rather than a resource drawable.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Add, choose the item, and let the camera or gallery answer with the file. */
	private Intent add(SecretFileActivity files, int item, File answer) {
		// The title bar's right button opens the chooser. Items 0 to 3 are capture photo, pick
		// photo, capture video and pick video, as the asked array in addedFilesAreHiddenAndShown
		// checks.
		files.findViewById(R.id.titleRightBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent asked = shadowOf(files).getNextStartedActivity();
		// The answer carries the plain file path as its data, not a content URI, and is delivered
		// as RESULT_OK to the intent the screen started.
		shadowOf(files).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse(answer.getPath())));
		return asked;
	}

	private GridView grid(Activity files, int id) {
		GridView grid = (GridView) files.findViewById(id);
		// Idling lets queued work and adapter refreshes finish, so counts and children reflect the
		// latest adds or removals.
		AppHost.idle();
		return grid;
	}

	@Test
	public void twoGridsSwitchedByTheFooterAndNoSdCard() {
		SecretFileActivity files = files();
		TabHost tabs = ((TabActivity) files).getTabHost();
		assertEquals(SecretFileActivity.TAB_PHOTO, shadowOf(tabs).getCurrentTabSpec().getTag());
		files.findViewById(R.id.radio_vedio).performClick();
		assertEquals(SecretFileActivity.TAB_VEDIO, shadowOf(tabs).getCurrentTabSpec().getTag());
		files.findViewById(R.id.radio_photo).performClick();
		assertEquals(SecretFileActivity.TAB_PHOTO, shadowOf(tabs).getCurrentTabSpec().getTag());

		// With the card unmounted, pressing add shows the sdcard_out toast instead of the chooser.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		files = files();
		files.findViewById(R.id.titleRightBtn).performClick();
		assertEquals(files.getString(R.string.sdcard_out), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addedFilesAreHiddenAndShown() throws Exception {
		SecretFileActivity files = files();
		String[] asked = { MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_GET_CONTENT + " image/*",
				MediaStore.ACTION_VIDEO_CAPTURE, Intent.ACTION_GET_CONTENT + " video/*" };
		for (int item = 0; item < 4; item++) {
			File original = picture("f" + item + ".png");
			Intent intent = add(files, item, original);
			assertEquals(asked[item], intent.getAction() + (intent.getType() == null ? "" : " " + intent.getType()));
			// Adding moves the file: the DCIM file is gone and the same name appears under
			// .telberel/files on external storage.
			assertFalse(original.exists());
			File hidden = new File(Environment.getExternalStorageDirectory(), ".telberel/files/f" + item + ".png");
			assertTrue(hidden.exists());
			// Items 0 and 1 are photos and 2 and 3 are videos; the newest row is taken to be the
			// last one in the query result.
			List<SecretFileBean> rows = db.querySecretFile(item < 2 ? SecretFileBean.IMAGE : SecretFileBean.VIDEO);
			SecretFileBean row = rows.get(rows.size() - 1);
			assertEquals(original.getPath() + "|" + hidden.getPath() + "|f" + item + ".png",
					row.getOriginalPath() + "|" + row.getSecretPath() + "|" + row.getFileName());
			// lastUpdate is stored as a string that must parse to a positive number.
			assertTrue(Long.parseLong(row.getLastUpdate()) > 0);
		}
		GridView photos = grid(files, R.id.image_grid);
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals(2, grid(files, R.id.video_grid).getAdapter().getCount());

		// The photo shows once loaded off the main thread; a video with no thumbnail keeps the placeholder.
		ImageView photo = (ImageView) photos.getChildAt(0).findViewById(R.id.ivSecretPhoto);
		// Polls up to 100 times with 20 ms sleeps, about 2 seconds in all, while the drawable
		// still comes from a resource id; -1 means it was built from the decoded bitmap.
		for (int i = 0; i < 100 && shadowOf(photo.getDrawable()).getCreatedFromResId() != -1; i++) {
			Thread.sleep(20);
			AppHost.idle();
		}
		assertEquals(8, photo.getDrawable().getIntrinsicWidth());
		ImageView video = (ImageView) grid(files, R.id.video_grid).getChildAt(0).findViewById(R.id.ivSecretVedio);
		assertEquals(R.drawable.photo_default_img, shadowOf(video.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingOpensThePhotoOrTheVideo() throws Exception {
		SecretFileActivity files = files();
		add(files, 1, picture("p.png"));
		add(files, 3, picture("v.mp4"));
		String hidden = Environment.getExternalStorageDirectory() + "/.telberel/files/";

		shadowOf(grid(files, R.id.image_grid)).performItemClick(0);
		Intent view = shadowOf(files).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " file://" + hidden + "p.png image/*",
				view.getAction() + " " + view.getDataString() + " " + view.getType());
		shadowOf(grid(files, R.id.video_grid)).performItemClick(0);
		view = shadowOf(files).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " file://" + hidden + "v.mp4 video/*",
				view.getAction() + " " + view.getDataString() + " " + view.getType());
	}

	private static void contextMenu(GridView grid, int item) {
		// Always opens the menu on the first cell. Item 0 recovers and item 1 deletes, as
		// contextMenuRecoversOrDeletes shows.
		grid.showContextMenuForChild(grid.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppHost.idle();
	}

	@Test
	public void contextMenuRecoversOrDeletes() throws Exception {
		SecretFileActivity files = files();
		File photo = picture("p.png");
		add(files, 1, photo);
		add(files, 1, picture("q.png"));
		File hiddenQ = new File(Environment.getExternalStorageDirectory(), ".telberel/files/q.png");
		GridView photos = grid(files, R.id.image_grid);

		// Recovering the first photo, p.png, moves it back to its DCIM path, drops its row and
		// broadcasts a media scanner request.
		contextMenu(photos, 0);
		assertTrue(photo.exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".telberel/files/p.png").exists());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(files).getBroadcastIntents().get(0).getAction());
		assertEquals(1, photos.getAdapter().getCount());
		assertEquals(1, db.querySecretFile(SecretFileBean.IMAGE).size());

		// After the first recovery, q.png is the first cell. Delete only asks first; the file and
		// row go once the confirm dialog's positive button is pressed.
		contextMenu(photos, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(files.getString(R.string.delete_hint_text), shadowOf(confirm).getMessage());
		AppHost.press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertFalse(hiddenQ.exists());
		assertEquals(0, photos.getAdapter().getCount());
		assertEquals(0, db.querySecretFile(SecretFileBean.IMAGE).size());
	}
}
