/*
 * Robolectric tests for ContentDetailAct, the post page with comments, praise, share and refresh.
 * setUp logs in zhangsan and seeds post 7 by aid 2, which carries a face code, a link and two
 * image paths, plus comment 1 by aid 3. start() builds the intent from a Deeds the way the list
 * screen does, then waits for a given number of comment rows. Tests act on views and check both
 * the screen and the stub store. replace() swaps one server endpoint, which tearDown puts back;
 * tearDown also empties every list in LISTS.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.anything.model.Deeds;
import com.valleren.industry2010.model.MemberUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Request;
import stubserver.ShopServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ContentDetailActTest {
	/**
	 * Package-visible so AnyUserDetailActivityTest can clean up with it too. Any store list a test
	 * adds rows to must be listed here, or those rows stay for later tests.
	 */
	static final String[] LISTS = { "anyPosts", "anyComments", "anyPraises", "anySupports" };
	private ShopServer server;
	private Store store;
	/**
	 * Path of the endpoint swapped by replace(). It stays null when no test swapped one, and
	 * tearDown then skips the restore.
	 */
	private String replaced;
	/**
	 * Endpoint that server.on returned for the replaced path, put back in tearDown.
	 */
	private ShopServer.Endpoint original;
	private ContentDetailAct activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		store = server.store();
		JSONObject me = store.find("members", "username", "zhangsan");
		IndustryApplication.getInstance().setMemberUser(new MemberUser(me));
		// 李四的帖子,两张图,王五评论一条
		store.add("anyPosts", new JSONObject().put("id", 7).put("aid", 2).put("content", "[微笑]收钢材 http://a.example/x")
				.put("filePath", "http://img.example/1.jpg,http://img.example/2.jpg").put("createTime", 1400000000000L));
		// A targetAid of 0 makes a plain comment. replyShowsQuotes shows that a non-zero target
		// gets a "回复 name :" prefix.
		addComment(1, 3, 0, "欢迎[大笑]");
	}

	@After
	public void tearDown() {
		// 恢复网络与换下的接口
		TestServer.start();
		if (replaced != null) {
			server.on(replaced, original);
		}
		for (String name : LISTS) {
			for (JSONObject r : store.list(name)) {
				store.remove(name, r);
			}
		}
	}

	/**
	 * Every comment belongs to post 7 and has the same createTime.
	 */
	private void addComment(long id, long aid, long targetAid, String content) throws Exception {
		store.add("anyComments", new JSONObject().put("id", id).put("postId", 7).put("aid", aid)
				.put("targetAid", targetAid).put("content", content).put("createTime", 1400000100000L));
	}

	// 如 ContentFragment 所给:帖子作者、帖子id、帖子
	private void start(int comments) throws Exception {
		// Deeds is built from only an id and the sender's aid, the two values read back for the
		// "toaccountId" and "msgId" extras.
		Deeds deed = new Deeds(new JSONObject().put("id", 7).put("sProfileSimple", new JSONObject().put("aid", 2)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDetailAct.class);
		intent.putExtra("toaccountId", deed.getSenderUid());
		intent.putExtra("msgId", deed.getMshoutId());
		intent.putExtra("deed", deed);
		activity = Robolectric.buildActivity(ContentDetailAct.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.listview);
		// Pass 0 when the comment load is expected to fail, so the wait is met at once.
		awaitComments(comments);
	}

	// 换下一个接口,tearDown 换回
	private void replace(String path, ShopServer.Endpoint endpoint) {
		replaced = path;
		original = server.on(path, endpoint);
	}

	private int comments() {
		// Only comment rows count; the post header and any footer views are excluded.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void awaitComments(final int n) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return comments() == n;
			}
		});
	}

	// 下拉刷新,等到转圈停下
	private void refreshUntilStopped() {
		// Calling onRefresh directly does not turn the spinner on. setRefreshing(true) therefore
		// comes first, so the wait for it to stop means the activity really stopped it.
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh);
		refresh.setRefreshing(true);
		activity.onRefresh();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return !refresh.isRefreshing();
			}
		});
	}

	private TextView text(int id) {
		return (TextView) activity.findViewById(id);
	}

	private View row(int i) {
		// Position is offset by the header count, and a null convertView gives a freshly bound
		// row.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private void send(String text) {
		((EditText) activity.findViewById(R.id.reply_text)).setText(text);
		activity.findViewById(R.id.btn_send_reply).performClick();
	}

	@Test
	public void showsPostPicturesAndComments() throws Exception {
		start(1);
		assertEquals("李四", text(R.id.tv_feed_name).getText().toString());
		// Count shown is 1, matching the single seeded comment.
		assertEquals("1", text(R.id.tv_feed_comment_count).getText().toString());
		// The two comma-separated image paths give a two-cell grid.
		assertEquals(2, ((GridView) activity.findViewById(R.id.gv_img)).getAdapter().getCount());
		TextView content = (TextView) row(0).findViewById(R.id.contentView);
		assertEquals("欢迎[大笑]", content.getText().toString());
		// "欢迎[大笑]" is 6 chars, 2 for the text and 4 for the face code. The span range 0..6
		// therefore covers it all, and one ImageSpan means the code became an image.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, 6, ImageSpan.class).length);
		// 性别年龄标签不压住时间
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.tv_gender_age).getBottom() <= text(R.id.tv_feed_time).getTop());
	}

	@Test
	public void facesAndLinksInPostAndNameOpensPerson() throws Exception {
		start(1);
		Spanned post = (Spanned) text(R.id.tv_description).getText();
		// 表情和链接都换成图
		assertEquals(2, post.getSpans(0, post.length(), ImageSpan.class).length);
		post.getSpans(0, post.length(), ClickableSpan.class)[0].onClick(text(R.id.tv_description));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		// A null next activity proves the link click started exactly one activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		TextView name = (TextView) row(0).findViewById(R.id.nameView);
		((Spanned) name.getText()).getSpans(0, 2, ClickableSpan.class)[0].onClick(name);
		Intent person = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnyUserDetailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(3, person.getLongExtra("id", -1));
	}

	@Test
	public void commentIsSentAndShown() throws Exception {
		start(1);
		// Surrounding spaces are trimmed before sending. The new comment gets id 2 and the
		// logged-in aid 1.
		send("  好的  ");
		awaitComments(2);
		JSONObject sent = store.find("anyComments", "id", 2);
		assertEquals("好的", sent.getString("content"));
		assertEquals(1, sent.getLong("aid"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(R.id.tv_feed_comment_count).getText().toString());
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		start(1);
		// Whitespace-only text is refused locally, so the store still holds the one seeded
		// comment.
		send("   ");
		assertEquals("说点什么吧~", ShadowToast.getTextOfLatestToast());
		assertEquals(1, store.list("anyComments").size());
	}

	@Test
	public void tapOnOthersCommentReplies() throws Exception {
		start(1);
		// Tapping comment 1, written by aid 3, switches the box to reply mode. The sent comment
		// then stores targetAid 3 and shows with the reply prefix.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("回复王五", ((EditText) activity.findViewById(R.id.reply_text)).getHint().toString());
		send("在哪");
		awaitComments(2);
		assertEquals(3, store.find("anyComments", "id", 2).getLong("targetAid"));
		TextView reply = (TextView) row(1).findViewById(R.id.contentView);
		assertEquals("回复 王五 : 在哪", reply.getText().toString());
	}

	// 回复里的引号实体显示为引号
	@Test
	public void replyShowsQuotes() throws Exception {
		// Comment 2 is by aid 2, replies to aid 3, and holds &quot; entities, so start waits for 2
		// rows.
		addComment(2, 2, 3, "&quot;好&quot;在哪");
		start(2);
		TextView reply = (TextView) row(1).findViewById(R.id.contentView);
		assertEquals("回复 王五 : \"好\"在哪", reply.getText().toString());
	}

	@Test
	public void ownCommentIsDeleted() throws Exception {
		// Making comment 1 the logged-in member's own turns a tap on it into a delete dialog
		// instead of a reply.
		store.find("anyComments", "id", 1).put("aid", 1);
		start(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The first dialog item deletes the comment.
		dialog.getListView().performItemClick(null, 0, 0);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// Each poll also advances the main looper by 100 ms, so delayed main-thread tasks
				// after the delete can run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return comments() == 0;
			}
		});
		assertTrue(store.list("anyComments").isEmpty());
		assertEquals("0", text(R.id.tv_feed_comment_count).getText().toString());
	}

	@Test
	public void praiseAndWithdraw() throws Exception {
		start(1);
		final CheckBox box = (CheckBox) activity.findViewById(R.id.cb_feed_priase);
		// The first click praises and the second withdraws. The checkbox flips only after the
		// server answers, so each step waits on it.
		activity.findViewById(R.id.ll_feed_comment_praise).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return box.isChecked();
			}
		});
		// The praise row records the logged-in member, aid 1.
		assertEquals(1, store.find("anyPraises", "postId", 7).getLong("aid"));
		assertEquals("1", text(R.id.tv_feed_priase_count).getText().toString());

		activity.findViewById(R.id.ll_feed_comment_praise).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return !box.isChecked();
			}
		});
		assertTrue(store.list("anyPraises").isEmpty());
		assertEquals("0", text(R.id.tv_feed_priase_count).getText().toString());
	}

	@Test
	public void shareOpensChooserWithPost() throws Exception {
		start(1);
		activity.findViewById(R.id.right_container).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, and its text starts with the post
		// content.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("[微笑]收钢材"));
	}

	@Test
	public void pullToRefreshReloads() throws Exception {
		start(1);
		// Both rows change only after the first load, so seeing the new text proves a reload.
		store.find("anyPosts", "id", 7).put("content", "已改");
		store.find("anyComments", "id", 1).put("content", "评论已改");
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh);
		refresh.setRefreshing(true);
		activity.onRefresh();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "已改".equals(text(R.id.tv_description).getText().toString());
			}
		});
		// The spinner is already off once the post text updates, before the comments finish
		// reloading.
		assertFalse(refresh.isRefreshing());
		// 评论随后重新获取
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "评论已改".equals(((TextView) row(0).findViewById(R.id.contentView)).getText().toString());
			}
		});
	}

	@Test
	public void failedRefreshStopsSpinnerAndSaysWhy() throws Exception {
		start(1);
		// With post 7 gone, the refresh fails and must still stop the spinner.
		store.remove("anyPosts", store.find("anyPosts", "id", 7));
		refreshUntilStopped();
		assertEquals("帖子不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedCommentIsToldOnce() throws Exception {
		start(1);
		store.remove("anyPosts", store.find("anyPosts", "id", 7));
		// Toasts are counted from here. After the first new toast the looper runs 200 ms more, and
		// exactly one toast must have been added.
		final int before = ShadowToast.shownToastCount();
		send("还在吗");
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return ShadowToast.shownToastCount() > before;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(before + 1, ShadowToast.shownToastCount());
		assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshWithoutNetworkStopsSpinnerAndSaysSo() throws Exception {
		start(1);
		// 代理指向没有服务的端口
		System.setProperty("http.proxyPort", "1");
		refreshUntilStopped();
		assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentsReplyWithoutDataSaysLoadFailed() throws Exception {
		replace("didi/getCommentList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				// An answer with "s" 0 and no list is treated as a failed load.
				return new JSONObject().put("s", 0).put("msg", "服务器忙");
			}
		});
		start(0);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "获取评论失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void ownCommentScrolledOffScreenIsDeleted() throws Exception {
		// Comments 2 through 16 are all by aid 1, which with comment 1 makes 16 rows.
		for (int i = 2; i <= 16; i++) {
			addComment(i, 1, 0, "评论" + i);
		}
		start(16);
		shadowOf(Looper.getMainLooper()).idle();
		// The last row at header+15 is below the last visible position, so the delete must work
		// for a row with no live child view.
		assertTrue(list.getLastVisiblePosition() < list.getHeaderViewsCount() + 15);
		list.performItemClick(null, list.getHeaderViewsCount() + 15, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		awaitComments(15);
		// Index 15 is comment 16; after deletion 15 rows and a count of "15" remain.
		assertNull(store.find("anyComments", "id", 16));
		assertEquals("15", text(R.id.tv_feed_comment_count).getText().toString());
	}
}
