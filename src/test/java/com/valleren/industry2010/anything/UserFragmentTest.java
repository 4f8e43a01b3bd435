/*
 * Tests the member page, tab 3 of the DidiTab module, against profile aid 1 in the test server's
 * store. setUp saves that profile as text and sets status and lockAddressFlag to 0. tearDown
 * writes every saved key back and removes the record in added, if any, from both anySupports and
 * members. The tests cover the shown profile, the map-visibility switch, the lock hand-off through
 * MainActivity, the entries to other screens, and a member with no profile.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
	private Store store;
	private JSONObject me;
	private String saved;
	private JSONObject added;
	private MainActivity main;
	private UserFragment user;

	@Before
	public void setUp() throws Exception {
		store = TestServer.start().store();
		synchronized (store) {
			// me is the store's own record, which is why the tests read the server's changes from
			// it and tearDown writes back into it.
			me = store.find("anyProfiles", "aid", 1);
			saved = me.toString();
			// Status 0 and lockAddressFlag 0 are the starting state: the box is shown checked and
			// the label reads "实时定位".
			me.put("status", 0).put("lockAddressFlag", 0);
		}
	}

	@After
	public void tearDown() throws Exception {
		synchronized (store) {
			// 张三的资料复原
			JSONObject old = new JSONObject(saved);
			// Only keys present in the snapshot are written back; keys a test added are left in
			// place.
			for (java.util.Iterator<String> keys = old.keys(); keys.hasNext();) {
				String key = keys.next();
				me.put(key, old.get(key));
			}
			if (added != null) {
				// added holds a single record, either a support or a member, so removing it from
				// both lists covers either test.
				store.remove("anySupports", added);
				store.remove("members", added);
			}
		}
	}

	private TextView text(int id) {
		return (TextView) user.getView().findViewById(id);
	}

	private void open(String member) throws Exception {
		// Keeps the MainActivity so results can be handed back to it.
		main = DidiTab.open(member, 0, 0);
		user = DidiTab.tab(3);
	}

	private void awaitText(final int id, final String text) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return text.equals(text(id).getText().toString());
			}
		});
	}

	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void showsTheMembersProfile() throws Exception {
		open("zhangsan");
		awaitText(R.id.name_text, "张三");
		assertEquals("个人会员", text(R.id.identity_tag_text).getText().toString());
		// The shown post count must equal the number of store posts with aid 1.
		assertEquals(String.valueOf(store.where("anyPosts", "aid", 1).size()),
				text(R.id.text_my_things_num).getText().toString());
		assertEquals("实时定位", text(R.id.locset_text).getText().toString());
		assertTrue(((CheckBox) user.getView().findViewById(R.id.check_show_location)).isChecked());
	}

	@Test
	public void theSwitchAsksThenChangesTheStatus() throws Exception {
		open("zhangsan");
		awaitText(R.id.name_text, "张三");
		final CheckBox box = (CheckBox) user.getView().findViewById(R.id.check_show_location);
		// The click leaves the box checked at first; the change waits for the dialog's answer.
		box.performClick();
		assertTrue(box.isChecked());
		ShadowLooper.idleMainLooper();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("关闭后，你的信息将不会显示在地图上", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return !box.isChecked();
			}
		});
		// After confirming, the stored status becomes 1 and the box ends up unchecked.
		assertEquals(1, me.optInt("status"));
	}

	@Test
	public void lockingTheAddressIsHandedBackThroughMainActivity() throws Exception {
		// Set before opening so the page shows "指定位置".
		me.put("lockAddressFlag", 1);
		open("zhangsan");
		awaitText(R.id.locset_text, "指定位置");
		user.getView().findViewById(R.id.loc_info_view).performClick();
		Intent lock = next();
		assertEquals(1, lock.getIntExtra("locset", -1));
		// Builds LocSetActivity straight from the intent the member page started.
		final LocSetActivity set = Robolectric.buildActivity(LocSetActivity.class, lock).setup().get();
		set.findViewById(R.id.loc_real_view).performClick();
		set.findViewById(R.id.right_container).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return set.isFinishing();
			}
		});
		// LocSetActivity has already saved live mode to the store before any result reaches the
		// page.
		assertEquals(0, me.optInt("lockAddressFlag"));
		// The result goes to MainActivity, which is expected to pass it on so the label returns to
		// "实时定位".
		shadowOf(main).receiveResult(lock, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		awaitText(R.id.locset_text, "实时定位");
	}

	@Test
	public void opensMyPostsSupportersAndThePlaza() throws Exception {
		synchronized (store) {
			// Kept in added so tearDown removes it.
			added = store.add("anySupports", new JSONObject().put("aid", 2).put("showAid", 1));
		}
		open("zhangsan");
		// Waits until the supporter count equals the store's count of supports for showAid 1.
		awaitText(R.id.text_support_me_num, String.valueOf(store.where("anySupports", "showAid", 1).size()));
		user.getView().findViewById(R.id.my_things_view).performClick();
		assertEquals(IssueActivity.class.getName(), next().getComponent().getClassName());
		user.getView().findViewById(R.id.support_me_view).performClick();
		Intent supporters = next();
		assertEquals(SupportActivity.class.getName(), supporters.getComponent().getClassName());
		assertEquals(1, supporters.getIntExtra("sup", -1));
		user.getView().findViewById(R.id.my_support_view).performClick();
		// This member supports no one, so the entry shows a toast instead of starting a screen.
		assertEquals("没有支持的人", ShadowToast.getTextOfLatestToast());
		user.getView().findViewById(R.id.plaza_me_info_view).performClick();
		Intent plaza = next();
		assertEquals(PlazaActivity.class.getName(), plaza.getComponent().getClassName());
		assertNotNull(plaza.getBundleExtra("b").getSerializable("scene"));
	}

	@Test
	public void aMemberWithoutProfileIsTold() throws Exception {
		synchronized (store) {
			// A member with no anyProfiles record, kept in added for tearDown.
			added = store.add("members", new JSONObject().put("memberID", 77).put("username", "wangwu")
					.put("name", "王五"));
		}
		open("wangwu");
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "网络出错".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The profile never arrives, so the name label is not filled in.
		assertFalse("王五".equals(text(R.id.name_text).getText().toString()));
		// 资料未到时点击无反应
		user.getView().findViewById(R.id.loc_info_view).performClick();
		user.getView().findViewById(R.id.my_support_view).performClick();
		user.getView().findViewById(R.id.support_me_view).performClick();
		// None of the three clicks started an activity.
		assertNull(next());
		CheckBox box = (CheckBox) user.getView().findViewById(R.id.check_show_location);
		boolean shown = box.isChecked();
		box.performClick();
		ShadowLooper.idleMainLooper();
		// The switch keeps its state, and no dialog fragment tagged "提示" is added.
		assertEquals(shown, box.isChecked());
		assertNull(user.getChildFragmentManager().findFragmentByTag("提示"));
	}
}
