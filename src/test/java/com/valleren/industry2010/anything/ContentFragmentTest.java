/*
 * Robolectric tests for ContentFragment, the post list in the module's second inner tab, reached
 * through DidiTab. setUp adds 22 posts of appType 10001 with ids 800000 to 800021 and rising
 * createTime. total counts every 10001 post in the store, seed rows included. open() waits for the
 * first page of 20 rows, then tests drive load-more, refresh, item taps, posting, filtering,
 * deleting and stop and start. tearDown removes the id range and any post with the content "新帖子".
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valleren.framework.widget.XListView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.time.Duration;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {
	private Store store;
	private int total;
	private ContentFragment found;

	@Before
	public void setUp() throws Exception {
		store = TestServer.start().store();
		// Adds and removes happen while holding the store's monitor.
		synchronized (store) {
			for (int i = 0; i < 22; i++) {
				store.add("anyPosts", new JSONObject().put("id", 800000 + i).put("aid", 2).put("appType", "10001")
						.put("content", "帖子" + i).put("filePath", "").put("createTime", 1400000000000L + i));
			}
			// total may exceed 22 if the seed already has 10001 posts. It is the row count
			// expected after load-more shows everything.
			total = store.where("anyPosts", "appType", "10001").size();
		}
	}

	@After
	public void tearDown() {
		synchronized (store) {
			for (JSONObject p : store.list("anyPosts")) {
				// Ids 800000 to 800099 cover the seeded posts; "新帖子" catches the post that
				// aNewPostShowsAfterItIsSent creates.
				if ((p.optLong("id") >= 800000 && p.optLong("id") < 800100) || p.optString("content").equals("新帖子")) {
					store.remove("anyPosts", p);
				}
			}
		}
	}

	private XListView list() {
		return (XListView) found.getView().findViewById(R.id.list);
	}

	private int rows() {
		ListView list = list();
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void awaitRows(final int n) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return rows() == n;
			}
		});
	}

	// 第 i 行显示的内容
	private String row(int i) {
		// A fresh row is bound at header+i, with no convertView.
		View v = list().getAdapter().getView(list().getHeaderViewsCount() + i, null, list());
		return ((TextView) v.findViewById(R.id.tv_feed_content)).getText().toString();
	}

	private void open() throws Exception {
		// Latitude 0 means no location fix.
		DidiTab.open("zhangsan", 0, 0);
		found = DidiTab.tab(1);
		awaitRows(20);
	}

	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void postsNewestFirstLoadMoreAndRefresh() throws Exception {
		open();
		// Newest first: post 21 has the highest createTime.
		assertEquals("帖子21", row(0));
		// The footer loads the next page; once every post is shown the footer content is hidden.
		list().findViewById(R.id.xlistview_footer_content).performClick();
		awaitRows(total);
		assertEquals(View.GONE, list().findViewById(R.id.xlistview_footer_content).getVisibility());
		// The private listener field is called directly to run a refresh as a pull would, which
		// resets the list to the first page of 20.
		ReflectionHelpers.<XListView.IXListViewListener>getField(list(), "mListViewListener").onRefresh();
		awaitRows(20);
	}

	@Test
	public void theRefreshHeaderShowsOnlyWhileTheListIsPulled() throws Exception {
		// 下拉是触摸,列表在触摸模式
		new Instrumentation().setInTouchMode(true);
		open();
		shadowOf(Looper.getMainLooper()).idle();
		// Child 0 is the refresh header, which must have height 0 until pulled.
		View header = list().getChildAt(0);
		assertEquals(0, header.getHeight());
		// A down at y 100 then a move to y 400 is a 300 px pull.
		list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(header.getHeight() > 0);
	}

	@Test
	public void tapOpensThePostsDetail() throws Exception {
		open();
		// Row 1 is post 800020, authored by aid 2.
		list().performItemClick(null, list().getHeaderViewsCount() + 1, 0);
		Intent detail = next();
		assertEquals(ContentDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(800020, detail.getLongExtra("msgId", 0));
		assertEquals(2, detail.getLongExtra("toaccountId", 0));
	}

	@Test
	public void aNewPostShowsAfterItIsSent() throws Exception {
		open();
		// The module's right button starts AddContentAct. That activity is built here from the
		// started intent, since Robolectric does not launch it.
		DidiTab.module().getView().findViewById(R.id.right_container).performClick();
		Intent add = next();
		AddContentAct write = Robolectric.buildActivity(AddContentAct.class, add).setup().get();
		((EditText) write.findViewById(R.id.edit_things)).setText("新帖子");
		write.findViewById(R.id.right_container).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return rows() > 0 && "新帖子".equals(row(0));
			}
		});
	}

	@Test
	public void filterReloadsTheFirstPage() throws Exception {
		open();
		list().findViewById(R.id.xlistview_footer_content).performClick();
		awaitRows(total);
		// The second button opens the filter popup held in the private popupWindow field. Choosing
		// three days and confirming must reload only page one.
		DidiTab.module().getView().findViewById(R.id.right_container2).performClick();
		PopupWindow popup = ReflectionHelpers.getField(found, "popupWindow");
		popup.getContentView().findViewById(R.id.three_days_Btn).performClick();
		popup.getContentView().findViewById(R.id.tv_filt).performClick();
		awaitRows(20);
	}

	@Test
	public void deletingAfterLoadMoreLeavesTheFirstPageOnceWithoutFreezing() throws Exception {
		// Post 800021 becomes the logged-in member's own, so a long press on it offers deletion.
		store.find("anyPosts", "id", 800021).put("aid", 1);
		open();
		list().findViewById(R.id.xlistview_footer_content).performClick();
		awaitRows(total);
		shadowOf(Looper.getMainLooper()).idle();
		// The first child after the headers is row 0, post 800021.
		assertTrue(list().getChildAt(list().getHeaderViewsCount()).performLongClick());
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// 主线程处理回复时睡了多久(等待的时间,与机器忙闲无关)
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		// Contention monitoring must be on for getWaitedTime to report time.
		threads.setThreadContentionMonitoringEnabled(true);
		long id = Thread.currentThread().getId();
		long slept = 0;
		// The loop polls for up to 10 s, with a 5 ms sleep per turn. Each turn idles the main
		// looper and keeps the longest wait the main thread spent inside a single idle.
		for (long end = System.currentTimeMillis() + 10000; !"删除成功".equals(ShadowToast.getTextOfLatestToast())
				&& System.currentTimeMillis() < end; Thread.sleep(5)) {
			long before = threads.getThreadInfo(id).getWaitedTime();
			shadowOf(Looper.getMainLooper()).idle();
			slept = Math.max(slept, threads.getThreadInfo(id).getWaitedTime() - before);
		}
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A wait under 500 ms shows the delete reply was handled without blocking the main thread.
		assertTrue(slept < 500);
		assertNull(store.find("anyPosts", "id", 800021));
		// After the delete the list reloads page one once, so 20 rows remain, led by post 20.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		awaitRows(20);
		assertEquals("帖子20", row(0));
	}

	@Test
	public void aStopAndStartKeepsOneSendPostReceiver() throws Exception {
		// The controller is kept so the lifecycle can be driven through a stop and a restart.
		ActivityController<MainActivity> main = DidiTab.create("zhangsan", 0, 0);
		main.start().postCreate(null).resume().visible();
		DidiTab.show();
		found = DidiTab.tab(1);
		awaitRows(20);
		main.pause().stop().restart().start().resume();
		int receivers = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Exactly one registered receiver may handle SEND_POST after the restart.
			receivers += w.intentFilter.hasAction("android.intent.action.SEND_POST") ? 1 : 0;
		}
		assertEquals(1, receivers);
	}
}
