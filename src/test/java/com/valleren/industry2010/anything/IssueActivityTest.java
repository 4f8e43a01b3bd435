/*
 * Tests the list of a member's own posts against the test server. setUp adds two posts for aid 1
 * with ids 900001 and 900002, and tearDown removes every post with an id from 900001 to 900099.
 * Each test sets the logged-in member before building IssueActivity, and every store access here
 * holds the store's lock.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.model.MemberUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class IssueActivityTest {
	private Store store;
	private IssueActivity issue;

	@Before
	public void setUp() throws Exception {
		store = TestServer.start().store();
		// Takes the same store lock as tearDown while adding the posts.
		synchronized (store) {
			for (int i = 1; i <= 2; i++) {
				store.add("anyPosts", new JSONObject().put("id", 900000 + i).put("aid", 1).put("appType", "10001")
						.put("content", "我的帖子" + i).put("filePath", ""));
			}
		}
	}

	@After
	public void tearDown() {
		synchronized (store) {
			for (JSONObject p : store.list("anyPosts")) {
				// These bounds match only the ids this class adds, so posts with other ids stay in
				// place.
				if (p.optLong("id") > 900000 && p.optLong("id") < 900100) {
					store.remove("anyPosts", p);
				}
			}
		}
	}

	// UserFragment 的“我的事”
	private void open(String member) throws Exception {
		// The member is set on the application before the activity is built, so the activity
		// starts with it as the current user.
		IndustryApplication.getInstance().setMemberUser(new MemberUser(store.find("members", "username", member)));
		issue = Robolectric.buildActivity(IssueActivity.class).setup().get();
	}

	private ListView list() {
		return (ListView) issue.findViewById(R.id.list);
	}

	/**
	 * Counts only data rows by subtracting header and footer views from the adapter count. A null
	 * adapter counts as not ready.
	 */
	private void awaitRows(final int n) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				ListView list = list();
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
			}
		});
	}

	@Test
	public void theMemberDeletesAnOwnPost() throws Exception {
		int mine = store.where("anyPosts", "aid", 1).size();
		open("zhangsan");
		// The list is expected to show at most 20 rows, so the awaited count is capped at 20.
		awaitRows(Math.min(mine, 20));
		// 长按第一条(最新的) → 删除
		int position = list().getHeaderViewsCount();
		View row = list().getChildAt(position);
		// performLongPress is not public, so it is called by reflection with the row view, its
		// position and id 0.
		ReflectionHelpers.callInstanceMethod(list(), "performLongPress", ClassParameter.from(View.class, row),
				ClassParameter.from(int.class, position), ClassParameter.from(long.class, 0L));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the long-press menu is the delete action, after which the row count drops by
		// one.
		shadowOf(menu).clickOnItem(0);
		awaitRows(Math.min(mine - 1, 20));
		assertNull(store.find("anyPosts", "id", 900002));
		// Once 900002 is gone, the first data row should be the older post, "我的帖子1".
		View left = list().getAdapter().getView(list().getHeaderViewsCount(), null, list());
		assertEquals("我的帖子1", ((TextView) left.findViewById(R.id.tv_feed_content)).getText().toString());
	}

	@Test
	public void noPostsShowsNoData() throws Exception {
		// This member is expected to have no posts, so the load view text becomes "暂无数据".
		open("lisi");
		final TextView text = (TextView) issue.findViewById(R.id.load_view_text);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "暂无数据".equals(text.getText().toString());
			}
		});
	}
}
