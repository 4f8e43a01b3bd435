/*
 * Tests choosing where a member appears on the map: the live location or a saved address. setUp
 * logs in member 1, writes two saved addresses to that member's cache file and saves a current
 * location. tearDown restores the four lock fields of profile aid 1 in the server store from a
 * snapshot. Each test builds LocSetActivity from an intent shaped like the member page's, presses
 * confirm, and checks the "loc" extra and the stored profile.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.config.Constants;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LocSetActivityTest {
	/**
	 * Two saved addresses in the cache file's JSON shape. The second is the one locksASavedAddress
	 * picks.
	 */
	private static final String SAVED = "{\"list\":[{\"address\":\"杭州市拱墅区莫干山路\",\"lat\":30.2869,\"lng\":120.1621},"
			+ "{\"address\":\"杭州市滨江区网商路\",\"lat\":30.19,\"lng\":120.19}]}";
	private ShopServer server;
	private Application app;
	private String profile;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// Kept as text so tearDown can put back the fields the tests change.
		profile = server.store().find("anyProfiles", "aid", 1).toString();
		login(1);
		// This is the current location that live mode uses; locksTheCurrentLocation expects this
		// address in the profile.
		AnythingUtil.saveCurrentLocation(app, 30.27, 120.15, "杭州市西湖区文三路", "杭州市");
	}

	// the member's locked place as it was
	@After
	public void tearDown() throws Exception {
		JSONObject was = new JSONObject(profile);
		for (String key : new String[] { "lockAddressFlag", "address", "lat", "lng" }) {
			// Only these four keys are put back, onto the same store record the server reads.
			server.store().find("anyProfiles", "aid", 1).put(key, was.get(key));
		}
	}

	/**
	 * Shared with other tests in the package. It sets a member holding only memberID and rewrites
	 * that member's saved-address file, so calling it again undoes deletions. The file name
	 * includes the member id, so login(99) writes its own file.
	 */
	static File login(long memberID) throws Exception {
		IndustryApplication.getInstance().setMemberUser(new MemberUser(new JSONObject().put("memberID", memberID)));
		File saved = new File(Constants.CACHE_DIR + "LocSet_" + memberID + ".txt");
		saved.getParentFile().mkdirs();
		FileWriter out = new FileWriter(saved);
		out.write(SAVED);
		out.close();
		return saved;
	}

	// as UserFragment starts it: the lock mode and the member's Anything
	private LocSetActivity start(int lockFlag) throws Exception {
		// In the results and stored lockAddressFlag below, 1 means an assigned address and 0 the
		// live location. The same flag also goes in the "locset" extra, and most tests start in
		// one mode and switch to the other.
		JSONObject me = new JSONObject().put("showAid", 1).put("lockAddressFlag", lockFlag)
				.put("didiPerson_lat", 30.27).put("didiPerson_lng", 120.15)
				.put("profileSimple", new JSONObject().put("aid", 1).put("address", "杭州市西湖区文三路"));
		Bundle b = new Bundle();
		b.putSerializable("any", new Anything(me, true));
		Intent intent = new Intent(app, LocSetActivity.class).putExtra("locset", lockFlag).putExtra("b", b);
		return Robolectric.buildActivity(LocSetActivity.class, intent).setup().get();
	}

	/**
	 * Confirming saves through the server, so the test waits for finishing rather than checking at
	 * once.
	 */
	private void awaitFinish(final Activity activity) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void locksASavedAddress() throws Exception {
		LocSetActivity activity = start(0);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		activity.findViewById(R.id.loc_assign_view).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The adapter holds the two saved addresses plus one extra row at the bottom.
		assertEquals(2, list.getAdapter().getCount() - 1);
		// Position 1 is the second saved address, the one on 网商路 with lat 30.19.
		list.performItemClick(null, 1, 1);
		activity.findViewById(R.id.right_container).performClick();

		awaitFinish(activity);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// "loc" is 1 for an assigned address, matching the lockAddressFlag 1 now stored on the
		// profile.
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("loc", -1));
		JSONObject profile = server.store().find("anyProfiles", "aid", 1);
		assertEquals(1, profile.getInt("lockAddressFlag"));
		assertEquals("杭州市滨江区网商路", profile.getString("address"));
		assertEquals(30.19, profile.getDouble("lat"), 1e-9);
	}

	@Test
	public void locksTheCurrentLocation() throws Exception {
		LocSetActivity activity = start(1);
		activity.findViewById(R.id.loc_real_view).performClick();
		// In live mode the address list is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
		activity.findViewById(R.id.right_container).performClick();

		awaitFinish(activity);
		assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("loc", -1));
		JSONObject profile = server.store().find("anyProfiles", "aid", 1);
		assertEquals(0, profile.getInt("lockAddressFlag"));
		assertEquals("杭州市西湖区文三路", profile.getString("address"));
	}

	@Test
	public void assignedModeWithoutAddressAsksForOne() throws Exception {
		LocSetActivity activity = start(0);
		activity.findViewById(R.id.loc_assign_view).performClick();
		activity.findViewById(R.id.right_container).performClick();
		// Assigned mode with no address picked shows a toast and keeps the screen open.
		assertEquals("请选择一个详细地址", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void refusedChangeShowsNetworkError() throws Exception {
		// The test expects the server to refuse the change for member 99. The screen then shows
		// "网络出错" and stays open.
		login(99);
		LocSetActivity activity = start(0);
		activity.findViewById(R.id.right_container).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "网络出错".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deletesASavedAddressAndAddsThroughAddLoc() throws Exception {
		// Calls login again to get the file path, with the file holding both addresses.
		File saved = login(1);
		LocSetActivity activity = start(1);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// 底部的添加行没有删除
		ShadowLooper.idleMainLooper();
		// Child 2 is the bottom row; a long press on it opens no dialog.
		list.getChildAt(2).performLongClick();
		assertNull(ShadowDialog.getLatestDialog());
		deleteRow(list, 0);
		// Deleting row 0 rewrites the saved file without the 莫干山路 address.
		assertFalse(FileUtil.readFileSdcardFile(saved.getPath()).contains("莫干山路"));
		assertEquals(1, list.getAdapter().getCount() - 1);

		// After the delete, row 1 is the bottom row. Its button is expected to start
		// AddLocActivity for result.
		list.getAdapter().getView(1, null, list).findViewById(R.id.button).performClick();
		Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AddLocActivity.class.getName(), add.getComponent().getClassName());
	}

	// long-press a row, then "删除" in its context menu
	static void deleteRow(ListView list, int row) {
		ShadowLooper.idleMainLooper();
		// performLongClick returns true only when a listener consumed the press, here the one that
		// opens the context menu.
		assertTrue(list.getChildAt(row).performLongClick());
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Checks that item 0 is "删除" before clicking it, so a reordered menu fails here instead of
		// clicking something else.
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		menu.getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
	}
}
