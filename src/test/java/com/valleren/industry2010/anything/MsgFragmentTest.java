/*
 * Tests the comments tab, page 2 of the DidiTab module, against the test server. setUp adds one
 * post by aid 1 (id 700000) and two comments on it by aid 2 (ids 700001 and 700002, with rising
 * createTime). tearDown removes every post and comment with an id from 700000 to 700099. The tests
 * open the module for a member, wait on the list's data rows, and check ordering, tapping,
 * clearing, and the empty and error states.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import stubserver.Request;
import stubserver.ShopServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {
	private Store store;
	private MsgFragment circle;

	@Before
	public void setUp() throws Exception {
		store = TestServer.start().store();
		// 张三的帖子,李四评论了两次
		synchronized (store) {
			store.add("anyPosts", new JSONObject().put("id", 700000).put("aid", 1).put("appType", "10001")
					.put("content", "张三的帖子").put("filePath", ""));
			for (int i = 1; i <= 2; i++) {
				// createTime grows with i, so comment 2 is the newer one and should be listed
				// first.
				store.add("anyComments", new JSONObject().put("id", 700000 + i).put("postId", 700000).put("aid", 2)
						.put("content", "评论" + i).put("createTime", 1400000000000L + i));
			}
		}
	}

	@After
	public void tearDown() {
		synchronized (store) {
			for (String list : new String[] { "anyPosts", "anyComments" }) {
				for (JSONObject r : store.list(list)) {
					if (r.optLong("id") >= 700000 && r.optLong("id") < 700100) {
						store.remove(list, r);
					}
				}
			}
		}
	}

	private ListView list() {
		return (ListView) circle.getView().findViewById(R.id.list);
	}

	private int rows() {
		// Data rows only; header and footer views are not counted.
		return list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount();
	}

	private void open(String member) throws Exception {
		// Opens the module for the member at coordinates 0, 0 and keeps page 2, which the list
		// helpers read.
		DidiTab.open(member, 0, 0);
		circle = DidiTab.tab(2);
	}

	private void awaitRows(final int n) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return rows() == n;
			}
		});
	}

	private String row(int i) {
		// Builds the row view fresh from the adapter rather than reading a laid-out child, so it
		// works for rows not on screen.
		View v = list().getAdapter().getView(list().getHeaderViewsCount() + i, null, list());
		return ((TextView) v.findViewById(R.id.contentView)).getText().toString();
	}

	@Test
	public void commentsOnMyPostsNewestFirstAndATapOpensThePost() throws Exception {
		open("zhangsan");
		awaitRows(2);
		// Newest first, each shown as a reply to the post's author.
		assertEquals("回复 张三: 评论2", row(0));
		assertEquals("回复 张三: 评论1", row(1));
		list().performItemClick(null, list().getHeaderViewsCount(), 0);
		Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ContentDetailAct.class.getName(), post.getComponent().getClassName());
		// The tap passes the post id as msgId and the commenting member, aid 2, as toaccountId.
		assertEquals(700000, post.getLongExtra("msgId", 0));
		assertEquals(2, post.getLongExtra("toaccountId", 0));
	}

	// 标签页的列表有行,加载提示已关
	private static void awaitShown(final Fragment page, final int listId) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				ListView list = (ListView) page.getView().findViewById(listId);
				View load = page.getView().findViewById(R.id.loadView);
				// A page may have no load view, so a missing one counts as hidden.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
						&& (load == null || load.getVisibility() == View.GONE);
			}
		});
	}

	@Test
	public void everyPageShowsItsRowsAgainAfterABottomTabRoundTrip() throws Exception {
		// Opened at a real position instead of 0, 0, so the nearby page (tab 0) has rows too.
		DidiTab.open("zhangsan", 30.2741, 120.1551);
		for (int round = 0; round < 2; round++) {
			awaitShown(DidiTab.tab(0), R.id.list_didi);
			awaitShown(DidiTab.tab(1), R.id.list);
			awaitShown(DidiTab.tab(2), R.id.list);
			// Clicks the first bottom tab, then calls DidiTab.show before the next round checks
			// that every page has rows again.
			MainActivity.tabHost.getTabWidget().getChildAt(0).performClick();
			DidiTab.show();
		}
	}

	@Test
	public void clearAsksThenHidesWhatWasShown() throws Exception {
		open("zhangsan");
		awaitRows(2);
		// The clear action sits in the module's header, not in this fragment's view.
		DidiTab.module().getView().findViewById(R.id.right_container).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否清空当前列表？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clearing empties the list and brings back the load view.
		awaitRows(0);
		assertEquals(View.VISIBLE, circle.getView().findViewById(R.id.loadView).getVisibility());
		// The newest comment id, 700002, is saved as "lastid" in the "didimsg" preferences.
		assertEquals(700002, RuntimeEnvironment.getApplication().getSharedPreferences("didimsg", Context.MODE_PRIVATE)
				.getLong("lastid", 0));
	}

	@Test
	public void noCommentsShowsNoDataAndClearHasNothingToAsk() throws Exception {
		open("lisi");
		final TextView text = (TextView) circle.getView().findViewById(R.id.load_view_text);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "暂无数据".equals(text.getText().toString());
			}
		});
		// With no comments, clear asks nothing and shows a toast instead.
		DidiTab.module().getView().findViewById(R.id.right_container).performClick();
		assertEquals("您没有收到评论", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReplyWithoutDataShowsTheNetworkError() throws Exception {
		ShopServer server = TestServer.start();
		// Swaps in an endpoint that answers with s 0 and a message, keeping the old handler so it
		// can be put back.
		ShopServer.Endpoint original = server.on("didi/getMyCommentList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				return new JSONObject().put("s", 0).put("msg", "服务器忙");
			}
		});
		try {
			open("zhangsan");
			final TextView text = (TextView) circle.getView().findViewById(R.id.load_view_text);
			TestServer.await(new TestServer.Condition() {
				@Override
				public boolean holds() {
					return "网络不给力,点击重试".equals(text.getText().toString());
				}
			});
		} finally {
			// Put back in finally so later tests get the normal comment list even if the wait
			// fails.
			server.on("didi/getMyCommentList.jsp", original);
		}
	}
}
