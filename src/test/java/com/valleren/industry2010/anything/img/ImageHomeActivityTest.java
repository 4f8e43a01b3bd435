/*
 * Drives the picture chooser activity under Robolectric against an Album provider holding two
 * ten-byte pictures, b.jpg listed first as newest and a.jpg second. Each test starts the activity
 * with an intent giving how many pictures are already chosen and the cap, taps checkboxes taken
 * from the grid's adapter, and presses the done area. Assertions read the count button, the latest
 * toast and the result intent's "list" of paths. The size test changes a static limit and restores
 * it in finally, because that value is shared with every later test.
 */
package com.valleren.industry2010.anything.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.valleren.industry2010.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageHomeActivityTest {
	/**
	 * Paths returned by Album.add. Album.add inserts at the head of its list, so newest sits at
	 * grid position 0 and older at position 1.
	 */
	private String newest, older;

	@Before
	public void setUp() throws Exception {
		// The mounted state must be set before Album.add, which writes the files into external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// install clears the static path list, so each test starts with only the two pictures
		// added here.
		Album.install();
		older = Album.add("a.jpg", 10);
		newest = Album.add("b.jpg", 10);
	}

	// as PicAdapter opens the album: 7 of 8 pictures already chosen
	private ImageHomeActivity start(int selectNum) {
		return start(new Intent(RuntimeEnvironment.getApplication(), ImageHomeActivity.class)
				.putExtra("selectNum", selectNum).putExtra("MaxNum", 8));
	}

	private ImageHomeActivity start(Intent intent) {
		return Robolectric.buildActivity(ImageHomeActivity.class, intent).setup().get();
	}

	/**
	 * Each call builds a fresh row view from the adapter, so the checked state read through it
	 * comes from the adapter's current data, not from a reused view.
	 */
	private CheckBox check(ImageHomeActivity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridViewFromMediaChooser);
		return (CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.media_check);
	}

	@Test
	public void picksUpToTheLimitAndReturnsThePaths() {
		// 7 chosen with a cap of 8 leaves one place: picking position 1 fills it and the button
		// reads 8, and picking position 0 is then refused with the limit toast.
		ImageHomeActivity activity = start(7);
		check(activity, 1).performClick();
		assertEquals("已选择(8)", ((Button) activity.findViewById(R.id.im_see_image)).getText().toString());

		check(activity, 0).performClick();
		assertEquals(ImageHomeActivity.MAX_SELECT_COUNT_TOAST, ShadowToast.getTextOfLatestToast());
		assertFalse(check(activity, 0).isChecked());

		// un-picking frees a place
		check(activity, 1).performClick();
		// After position 1 is un-picked, only position 0 is chosen, so the returned list holds
		// just newest.
		check(activity, 0).performClick();
		assertTrue(check(activity, 0).isChecked());
		activity.findViewById(R.id.right_container).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<String> list = shadowOf(activity).getResultIntent().getStringArrayListExtra("list");
		assertEquals(1, list.size());
		assertEquals(newest, list.get(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void doneWithoutPictureAsksForOne() {
		ImageHomeActivity activity = start(0);
		activity.findViewById(R.id.right_container).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void tooLargePictureIsNotPicked() throws Exception {
		// A 0 MB limit makes even the ten-byte file too large, which the toast reports. The field
		// is reset to 20 in finally so the change cannot leak into other tests.
		MediaChooserConstants.SELECTED_IMAGE_SIZE_IN_MB = 0;
		try {
			ImageHomeActivity activity = start(0);
			check(activity, 0).performClick();
			assertEquals("文件大小超过  0 MB", ShadowToast.getTextOfLatestToast());
			assertFalse(check(activity, 0).isChecked());
		} finally {
			MediaChooserConstants.SELECTED_IMAGE_SIZE_IN_MB = 20;
		}
	}

	// 带着已选的图片打开: 再勾一张,两张都交回
	@Test
	public void preselectedPictureStaysPickedAndIsReturned() {
		// older is at grid position 1. Passed in as preselected with selectNum 1, it is expected
		// to show checked, and picking position 0 adds newest, so both paths come back.
		ArrayList<String> outer = new ArrayList<String>();
		outer.add(older);
		ImageHomeActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), ImageHomeActivity.class)
				.putExtra("selectNum", 1).putExtra("MaxNum", 8).putStringArrayListExtra("selected_list_outer", outer));
		check(activity, 0).performClick();
		assertTrue(check(activity, 1).isChecked());
		activity.findViewById(R.id.right_container).performClick();
		ArrayList<String> list = shadowOf(activity).getResultIntent().getStringArrayListExtra("list");
		assertEquals(2, list.size());
		assertTrue(list.contains(older) && list.contains(newest));
	}
}
