/*
 * Tests the third-level category screen for a parent cataCode. It shows the child categories from
 * the server's "goodsCatas" in a list and buy-info pictures in a horizontal strip. It also has
 * pull-to-refresh, a file cache reused on a second visit, and links to the buy list and to buy
 * details. Tests that change "goodsCatas" records undo the change in finally, because the server
 * and its store are kept across tests. Each test starts from an empty cache directory.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.framework.widget.PullScrollView;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.config.Constants;
import com.valleren.industry2010.model.BuyInfo;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class DemandThirdCataActivityTest {
	private ShopServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		// Clearing the cache means a test sees cached data only if it wrote that data itself.
		delete(new File(Constants.CACHE_DIR));
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		// listFiles returns null for a plain file or a missing path, so the recursion stops there.
		// The result of delete() is ignored, so a missing directory is not an error.
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	private DemandThirdCataActivity start(String cataCode) {
		Intent intent = new Intent().putExtra("appID", "10001").putExtra("cataCode", cataCode);
		return Robolectric.buildActivity(DemandThirdCataActivity.class, intent).setup().get();
	}

	private static void awaitRows(final ListView list, final int rows) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// The count must be exactly equal; await fails after 10 s if it never is.
				return list.getAdapter().getCount() == rows;
			}
		});
	}

	private static ViewGroup pictures(DemandThirdCataActivity activity) {
		// The scroll view's single child holds one view per picture.
		return (ViewGroup) ((HorizontalScrollView) activity.findViewById(R.id.images)).getChildAt(0);
	}

	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// The gesture is a down at y 10, moves to 60 and 400, and an up at 400, all at x 100 and
		// 50 ms apart: a 390 px downward drag.
		float[] ys = { 10, 60, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void showsChildCategoriesAndBuyPictures() {
		DemandThirdCataActivity activity = start("0101");
		ListView list = (ListView) activity.findViewById(R.id.list);
		awaitRows(list, 2);
		// Parent 0101 has two children, with 水泵 at position 1, and the strip has two buy pictures.
		assertEquals(1, TradeUi.row(list, "水泵"));
		assertEquals(2, pictures(activity).getChildCount());
	}

	@Test
	public void pullRefreshReplacesTheList() throws Exception {
		DemandThirdCataActivity activity = start("0101");
		ListView list = (ListView) activity.findViewById(R.id.list);
		awaitRows(list, 2);
		// A third child is added under 0101, so a refresh that really reloads shows 3 rows.
		JSONObject added = server.store().add("goodsCatas", new JSONObject().put("ID", 99)
				.put("cataCode", "010103").put("cataName", "管件").put("parentCode", "0101"));
		try {
			PullScrollView scroll = (PullScrollView) activity.findViewById(R.id.scroll);
			// The first child of the scroll's content is the refresh header. It must be visible
			// right after the pull and gone once the list has reloaded.
			final View header = ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
			pull(scroll);
			assertEquals(View.VISIBLE, header.getVisibility());
			awaitRows(list, 3);
			assertEquals(View.GONE, header.getVisibility());
		} finally {
			// Instead of deleting the record, its parentCode is changed so it no longer counts as
			// a child of 0101.
			added.put("parentCode", "removed");
		}
	}

	@Test
	public void pullRefreshWithoutChildrenEndsTheRefresh() throws Exception {
		DemandThirdCataActivity activity = start("0101");
		awaitRows((ListView) activity.findViewById(R.id.list), 2);
		// Both children are detached, so the refresh returns no rows; the header must still go
		// away when the refresh ends.
		server.store().find("goodsCatas", "cataCode", "010101").put("parentCode", "gone");
		server.store().find("goodsCatas", "cataCode", "010102").put("parentCode", "gone");
		try {
			PullScrollView scroll = (PullScrollView) activity.findViewById(R.id.scroll);
			final View header = ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
			pull(scroll);
			assertEquals(View.VISIBLE, header.getVisibility());
			TestServer.await(new TestServer.Condition() {
				@Override
				public boolean holds() {
					return header.getVisibility() == View.GONE;
				}
			});
		} finally {
			server.store().find("goodsCatas", "cataCode", "010101").put("parentCode", "0101");
			server.store().find("goodsCatas", "cataCode", "010102").put("parentCode", "0101");
		}
	}

	@Test
	public void secondVisitShowsTheCache() throws Exception {
		awaitRows((ListView) start("0101").findViewById(R.id.list), 2);
		// After the first visit fills the cache, 010102 is detached on the server. The server
		// would now give 1 row, so 2 rows and 2 pictures on the second visit show that the cache
		// was used.
		server.store().find("goodsCatas", "cataCode", "010102").put("parentCode", "gone");
		try {
			DemandThirdCataActivity again = start("0101");
			awaitRows((ListView) again.findViewById(R.id.list), 2);
			assertEquals(2, pictures(again).getChildCount());
		} finally {
			server.store().find("goodsCatas", "cataCode", "010102").put("parentCode", "0101");
		}
	}

	@Test
	public void categoryOpensItsBuyListAndPictureItsBuyInfo() {
		DemandThirdCataActivity activity = start("0101");
		ListView list = (ListView) activity.findViewById(R.id.list);
		TradeUi.clickItem(list, "阀门");
		Intent next = shadowOf(activity).getNextStartedActivity();
		// 阀门 opens the buy list for code 010101, and a row in that list opens BuyInfoDetail.
		assertEquals("010101", next.getStringExtra("cataCode"));
		DemandListActivity buys = Robolectric.buildActivity(DemandListActivity.class, next).setup().get();
		TradeUi.clickItem((ListView) buys.findViewById(R.id.list), "求购不锈钢球阀");
		assertEquals(BuyInfoDetail.class.getName(), shadowOf(buys).getNextStartedActivity().getComponent().getClassName());

		// The first picture carries the BuyInfo 求购离心水泵, whose detail page must show its category
		// as 水泵.
		pictures(activity).getChildAt(0).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		BuyInfo info = (BuyInfo) next.getSerializableExtra("buyInfo");
		assertEquals("求购离心水泵", info.getSubject());
		BuyInfoDetail detail = Robolectric.buildActivity(BuyInfoDetail.class, next).setup().get();
		String text = ((TextView) detail.findViewById(R.id.content)).getText().toString();
		assertTrue(text, text.contains("分类：水泵"));
	}

	@Test
	public void categoryWithoutChildrenShowsNoData() {
		// 010101 has no child categories, so the load view must end with the no-data text.
		DemandThirdCataActivity activity = start("010101");
		final View loadView = activity.findViewById(R.id.loadView);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "暂时没有数据".equals(((TextView) loadView.findViewById(R.id.load_view_text)).getText().toString());
			}
		});
	}
}
