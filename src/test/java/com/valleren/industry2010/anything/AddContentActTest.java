/*
 * Drives the post-composing screen against the in-process test server: posting text with an album
 * picture and a camera picture, keeping a camera result across re-creation of the page, refusing
 * empty text, and showing a server refusal. setUp records the post and upload records present
 * before each test, logs in member 1, mounts external storage, calls Album.install and saves a
 * current location. tearDown removes only records added since, so seeded data stay. The helpers
 * start the screen with its text filled in and open the picture menu through the grid's last cell,
 * returning the activity request that menu choice started.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.anything.img.Album;
import com.valleren.industry2010.anything.img.GlobarParams;
import com.valleren.industry2010.anything.img.ImageHomeActivity;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.model.MemberUser;
import com.valleren.industry2010.util.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddContentActTest {
	private ShopServer server;
	private Application app;
	private List<JSONObject> kept;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// Records from both tables that existed before the test; tearDown removes any current
		// record not found in this list.
		kept = server.store().list("anyPosts");
		kept.addAll(server.store().list("anyUploads"));
		login(1);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Album.install();
		AnythingUtil.saveCurrentLocation(app, 30.27, 120.15, "杭州市西湖区文三路", "杭州市");
	}

	// the posts and pictures sent here leave the server with the test
	@After
	public void tearDown() {
		// as AddContentAct.onDestroy
		GlobarParams.uris.clear();
		// contains relies on equals, which JSONObject does not override, so a record is kept only
		// if it is the very same object the store held at setUp.
		for (String name : new String[] { "anyPosts", "anyUploads" }) {
			for (JSONObject r : server.store().list(name)) {
				if (!kept.contains(r)) {
					server.store().remove(name, r);
				}
			}
		}
	}

	private void login(long memberID) throws Exception {
		// Only memberID and name are set; postsTextWithAlbumAndCameraPictures expects aid 1 on the
		// stored post after login(1).
		JSONObject m = new JSONObject().put("memberID", memberID).put("name", "会员" + memberID);
		IndustryApplication.getInstance().setMemberUser(new MemberUser(m));
	}

	// as ContentFragment starts it: no extras
	private AddContentAct start(String text) {
		AddContentAct act = Robolectric.buildActivity(AddContentAct.class, new Intent(app, AddContentAct.class))
				.setup().get();
		((EditText) act.findViewById(R.id.edit_things)).setText(text);
		return act;
	}

	// the "+" cell, then a choice of the bottom menu
	private ShadowActivity.IntentForResult choose(AddContentAct act, int menuItem) {
		GridView grid = (GridView) act.findViewById(R.id.gv_dynamic_add_imageview);
		ListAdapter cells = grid.getAdapter();
		// The grid's last cell is the add cell; getView builds a view for that position and
		// performClick fires its listener, which opens the menu read back from the latest dialog.
		cells.getView(cells.getCount() - 1, null, grid).performClick();
		ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
		// The intent returned here is later paired with receiveResult to deliver the picker's or
		// camera's answer to the screen.
		return shadowOf(act).getNextStartedActivityForResult();
	}

	private int postCount() {
		return server.store().list("anyPosts").size();
	}

	@Test
	public void postsTextWithAlbumAndCameraPictures() throws Exception {
		// picked is the path whose bytes the first uploaded URL must match at the end.
		String picked = Album.add("bike.jpg", 300);
		AddContentAct act = start(" 出售二手自行车 ");

		ShadowActivity.IntentForResult album = choose(act, R.id.btn_qiuzhi);
		// The album request's own intent builds the picker screen, so the test checks one picture,
		// confirms, and hands the picker's result code and intent back to the composing screen.
		ImageHomeActivity picker = Robolectric.buildActivity(ImageHomeActivity.class, album.intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridViewFromMediaChooser);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.media_check).performClick();
		picker.findViewById(R.id.right_container).performClick();
		shadowOf(act).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// The camera choice must start ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri; the test
		// writes four bytes there as the camera would and reports RESULT_OK with no data, so the
		// screen must read the photo from the path it chose.
		ShadowActivity.IntentForResult camera = choose(act, R.id.btn_zhaopin);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(photo.getPath());
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		shadowOf(act).receiveResult(camera.intent, AddContentAct.RESULT_OK, null);
		// Three cells: the album picture, the camera photo and the add cell.
		assertEquals(3, ((GridView) act.findViewById(R.id.gv_dynamic_add_imageview)).getAdapter().getCount());

		int before = postCount();
		act.findViewById(R.id.right_container).performClick();
		// The post is sent asynchronously; await polls until the success toast appears, and only
		// then is the newest stored post checked.
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return ShadowToast.showedToast("发布成功！");
			}
		});
		List<JSONObject> posts = server.store().list("anyPosts");
		JSONObject post = posts.get(posts.size() - 1);
		assertEquals(before + 1, posts.size());
		// The text was typed with a leading and a trailing space, so this shows it is trimmed
		// before sending.
		assertEquals("出售二手自行车", post.getString("content"));
		assertEquals(1, post.getLong("aid"));
		assertEquals("杭州市西湖区文三路", post.getString("address"));
		// filePath holds the uploaded URLs joined by commas, album picture first, then camera
		// photo; each is fetched and compared byte for byte with the picked file and the four
		// written bytes.
		String[] urls = post.getString("filePath").split(",");
		assertEquals(2, urls.length);
		assertArrayEquals(FileUtil.readFile(picked), FileUtil.readStream(new URL(urls[0]).openStream()));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, FileUtil.readStream(new URL(urls[1]).openStream()));
		assertEquals("android.intent.action.SEND_POST",
				shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		assertTrue(act.isFinishing());
	}

	// 拍照时本页被系统重建: 照片照样加入
	@Test
	public void cameraPictureIsAddedAfterThePageWasRecreated() {
		// The camera request is made on the first instance; recreate replaces it and the result
		// goes to the new instance, and the check reads the static GlobarParams.uris, whose first
		// entry must be the camera's output path.
		ActivityController<AddContentAct> page = Robolectric.buildActivity(AddContentAct.class,
				new Intent(app, AddContentAct.class)).setup();
		ShadowActivity.IntentForResult camera = choose(page.get(), R.id.btn_zhaopin);
		AddContentAct act = page.recreate().get();
		shadowOf(act).receiveResult(camera.intent, AddContentAct.RESULT_OK, null);
		assertEquals(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), GlobarParams.uris.get(0));
	}

	@Test
	public void emptyTextIsRefused() {
		int before = postCount();
		AddContentAct act = start("");
		// No await follows the click: the refusal toast must appear within the click itself, and
		// the post count must not change.
		act.findViewById(R.id.right_container).performClick();
		assertEquals("说点什么吧~", ShadowToast.getTextOfLatestToast());
		assertEquals(before, postCount());
		assertFalse(act.isFinishing());
	}

	@Test
	public void refusedPostShowsServerMessage() throws Exception {
		// Member 99 is expected to be unknown to the server, whose refusal message must reach the
		// user as a toast while the screen stays open.
		login(99);
		final AddContentAct act = start("没有资料的会员");
		act.findViewById(R.id.right_container).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(act.isFinishing());
	}
}
