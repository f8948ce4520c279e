package com.bk.android.time.record;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.openNext;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.tapAt;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.record.RecordTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.activiy.ImagesActivity;
import com.bk.android.time.ui.activiy.PhotoActivity;
import com.bk.android.time.ui.activiy.PhotoAlbumActivity;
import com.bk.android.time.ui.activiy.PhotoDetectDemoActivity;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.ui.photo.PhotoChoiceActivity;
import com.bk.android.time.ui.photo.PhotoDirListActivity;
import com.bk.android.time.ui.photo.PhotoSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The folder picker lists the media store's folders, and a folder's photo picked comes back as the
 * selection; the grid picker shows all photos; the album screen hands over to the live picker.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoDirPickerTest {

	@Before
	public void media() {
		DeviceMedia.install();
	}

	@After
	public void closeScreensAndMedia() {
		TestScreens.closeScreens();
		DeviceMedia.uninstall();
	}

	@Test
	public void aFolderPhotoPickedIsReturned() throws Exception {
		String first = DeviceMedia.takePhoto("IMG_0201.jpg", 800, 600, 1715000000000L);
		DeviceMedia.takePhoto("IMG_0202.jpg", 800, 600, 1715100000000L);
		DeviceMedia.scan();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDirListActivity.class);
		intent.putExtra("imageHandler", ImageHandler.create(9, false, true));
		final PhotoDirListActivity dirs = open(PhotoDirListActivity.class, intent);
		final AdapterView<?> list = (AdapterView<?>) dirs.findViewById(R.id.photo_dir_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && rows(list).toString().contains("Camera")));
		int camera = rows(list).indexOf("Camera\n2\n");
		assertTrue("the Camera folder with its 2 photos", camera >= 0);

		tapAt(list, camera);
		PhotoChoiceActivity choice = openNext(dirs, PhotoChoiceActivity.class);
		GridView grid = find(choice.getWindow().getDecorView(), GridView.class);
		assertEquals(2, grid.getAdapter().getCount());
		tapAt(grid, 1);
		choice.finish();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());

		shadowOf(dirs).receiveResult(choice.getIntent(), Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		assertTrue(dirs.isFinishing());
		ArrayList<String> picked = PhotoDirListActivity.getSelectedPaths(shadowOf(dirs).getResultIntent());
		assertEquals(1, picked.size());
		assertEquals(first, picked.get(0));
	}

	@Test
	public void theGridPicksFromAllPhotosAndTheAlbumScreenOpensThePicker() throws Exception {
		String newest = DeviceMedia.takePhoto("IMG_0212.jpg", 800, 600, 1715100000000L);
		DeviceMedia.takePhoto("IMG_0211.jpg", 800, 600, 1715000000000L);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class);
		intent.putExtra("extra_name_photo_number_limit", 9);
		final PhotoActivity photos = open(PhotoActivity.class, intent);
		final GridView grid = (GridView) photos.findViewById(R.id.gridview);
		assertTrue(waitUntil(() -> grid.getAdapter().getCount() == 2));
		tapAt(grid, 0);
		assertEquals("已选1/9", ((TextView) photos.findViewById(R.id.text_count)).getText().toString());
		click(photos, R.id.base_head_right_but_tv);
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
		assertEquals(Arrays.asList(newest), shadowOf(photos).getResultIntent().getStringArrayListExtra("extra_name_photo_select_list"));

		Intent albums = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class);
		albums.putExtra("extra_name_photo_number_limit", 3);
		PhotoAlbumActivity album = open(PhotoAlbumActivity.class, albums);
		// It waits for the picker: a finished screen gets no result to hand on.
		assertFalse(album.isFinishing());
		ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(PhotoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(3, ((ImageHandler) pick.intent.getSerializableExtra("imageHandler")).getMaxCount());
		// The picker's selection is handed on to the album screen's caller.
		Intent picked = new Intent().putStringArrayListExtra("extra_name_photo_select_list", new ArrayList<String>(Arrays.asList(newest)));
		shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertEquals(Arrays.asList(newest), shadowOf(album).getResultIntent().getStringArrayListExtra("extra_name_photo_select_list"));
	}

	@Test
	public void aPhotoUncheckedInThePreviewIsNotReturned() throws Exception {
		// as on a device: a screen the manifest lacks can't be started
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		DeviceMedia.takePhoto("IMG_0221.jpg", 800, 600, 1715000000000L);
		DeviceMedia.takePhoto("IMG_0222.jpg", 800, 600, 1715100000000L);
		String newest = DeviceMedia.takePhoto("IMG_0223.jpg", 800, 600, 1715200000000L);
		DeviceMedia.scan();

		Intent albums = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class);
		PhotoAlbumActivity album = open(PhotoAlbumActivity.class, albums);
		ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
		final PhotoSelectActivity picker = open(PhotoSelectActivity.class, pick.intent);
		assertTrue(waitUntil(() -> picker.findViewById(R.id.gridview) != null || picker.findViewById(R.id.dir_lv) != null));
		click(picker, R.id.base_head_right_but_tv);
		tap((AdapterView<?>) picker.findViewById(R.id.dir_lv), "Camera");
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		tapAt(grid, 0);
		tapAt(grid, 1);
		tapAt(grid, 2);

		click(picker, R.id.preview_btn);
		ShadowActivity.IntentForResult previewRequest = shadowOf(picker).getNextStartedActivityForResult();
		ImagesActivity preview = open(ImagesActivity.class, delivered(previewRequest.intent));
		// the preview opens at the first photo picked, the newest
		click(find(preview.findViewById(R.id.viewflow), CheckBox.class));
		preview.onBackPressed();
		idle();
		shadowOf(picker).receiveResult(previewRequest.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

		click(picker, R.id.confirm_btn);
		ArrayList<String> picked = PhotoSelectActivity.extractPaths(shadowOf(picker).getResultIntent());
		assertEquals(2, picked.size());
		assertFalse("the photo unchecked in the preview", picked.contains(newest));
	}

	@Test
	public void aPhotoReplacedOnTheDeviceIsInTheDayGroups() throws Exception {
		String gone = DeviceMedia.takePhoto("IMG_0231.jpg", 800, 600, 1715000000000L);
		DeviceMedia.takePhoto("IMG_0232.jpg", 800, 600, 1715100000000L);
		DeviceMedia.scan();
		PhotoDetectDemoActivity demo = open(PhotoDetectDemoActivity.class, null);

		// one photo deleted and another taken: the count stays 2
		RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"_data=?", new String[] {gone});
		new File(gone).delete();
		String taken = DeviceMedia.takePhoto("IMG_0233.jpg", 800, 600, 1715200000000L);
		DeviceMedia.scan();

		((EditText) demo.findViewById(R.id.birthday_et)).setText("20240101");
		click(demo, R.id.button);
		ExpandableListAdapter groups = ((ExpandableListView) demo.findViewById(R.id.main_expandablelistview))
				.getExpandableListAdapter();
		ArrayList<String> grouped = new ArrayList<String>();
		for (int g = 0; g < groups.getGroupCount(); g++) {
			for (int c = 0; c < groups.getChildrenCount(g); c++) {
				grouped.add(((AddImgModel.BitmapInfo) groups.getChild(g, c)).mPath);
			}
		}
		assertTrue(grouped.toString(), grouped.contains(taken));
		assertFalse(grouped.toString(), grouped.contains(gone));
	}

	/** The intent as another screen gets it: through a Parcel, its extras copies. */
	private static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}
}
