/*
 * Tests the member list screen against the test server: the first page, a tapped load-more, and a
 * pull-down refresh that brings a newly added member to the top, plus a refresh that fails and
 * must close its header. Members are added to the store with rising IDs and removed again in a
 * finally block, so seeded members are left as they were. Pulls are made by feeding raw
 * MotionEvents to the XListView in touch mode.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valleren.framework.widget.XListView;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.model.MemberUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ShopServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AnyMemberActivityTest {

	/**
	 * Adds one member record with the fields the list shows and returns its id.
	 */
	private static long addMember(Store store, long id) throws Exception {
		store.add("members", new JSONObject().put("memberID", id).put("username", "m" + id)
				.put("name", "成员" + id).put("photo", "upload/member/" + id + ".jpg").put("sex", 1).put("age", 20));
		return id;
	}

	private static void pull(XListView list, int action, float y) {
		// x is 10 and y is in the list's own frame; DOWN at 0, MOVE to 600 and UP at 600 make a
		// 600-pixel downward drag that the tests expect to start a refresh.
		list.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	private static String name(XListView list, int row) {
		// getItem counts header views too, so the header count is added to make row 0 the first
		// member.
		return ((MemberUser) list.getAdapter().getItem(row + list.getHeaderViewsCount())).getName();
	}

	@Test
	public void listsMembersLoadsOlderAndRefreshesNewer() throws Exception {
		Store store = TestServer.start().store();
		List<JSONObject> seeded = store.list("members");
		try {
			listAll(store);
		} finally {
			for (JSONObject m : store.list("members")) {
				if (!seeded.contains(m)) {
					store.remove("members", m);
				}
			}
		}
	}

	private void listAll(Store store) throws Exception {
		// newest starts as the largest seeded memberID and the 25 new IDs follow it; for a seeded
		// maximum of 10 they are 11 to 35 and newest becomes 35.
		long newest = 0;
		for (JSONObject m : store.list("members")) {
			newest = Math.max(newest, m.getLong("memberID"));
		}
		for (int i = 0; i < 25; i++) {
			addMember(store, newest + 1 + i);
		}
		newest += 25;
		final int total = store.list("members").size();

		// 下拉是触摸,列表在触摸模式
		new Instrumentation().setInTouchMode(true);
		// as PlazaActivity starts it: no extras
		AnyMemberActivity activity = Robolectric.buildActivity(AnyMemberActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AnyMemberActivity.class)).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.list_didi);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// A page is 20 members; the adapter count also holds the list's header and footer,
				// hence 20 + 2.
				return list.getAdapter().getCount() == 20 + 2;
			}
		});
		// The title shows the total held by the server, not only the loaded page.
		assertEquals("成员(" + total + ")", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
		assertEquals("成员" + newest, name(list, 0));

		// Tapping the footer loads the next page, growing the list to at most 40 members; row 20,
		// the first of page two, must be newest - 20, e.g. 成员15 when newest is 35.
		activity.findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() == Math.min(total, 40) + 2;
			}
		});
		assertEquals("成员" + (newest - 20), name(list, 20));

		// One member newer than all others is added before the pull; after refresh it is at row 0
		// and the count grows by exactly one.
		addMember(store, newest + 1);
		pull(list, MotionEvent.ACTION_DOWN, 0);
		pull(list, MotionEvent.ACTION_MOVE, 600);
		pull(list, MotionEvent.ACTION_UP, 600);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() == Math.min(total, 40) + 3;
			}
		});
		assertEquals("成员" + (newest + 1), name(list, 0));
	}

	@Test
	public void aFailedRefreshStopsTheSpinner() throws Exception {
		TestServer.start();
		new Instrumentation().setInTouchMode(true);
		final AnyMemberActivity activity = Robolectric.buildActivity(AnyMemberActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AnyMemberActivity.class)).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.list_didi);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() > 2;
			}
		});
		View header = list.findViewById(R.id.xlistview_header_container);
		// refuse returns the endpoint it replaced; finally puts it back so a failed assertion does
		// not leave the member list refused for later tests.
		ShopServer.Endpoint members = TestServer.refuse("didi/getMemberList.jsp");
		try {
			pull(list, MotionEvent.ACTION_DOWN, 0);
			pull(list, MotionEvent.ACTION_MOVE, 600);
			pull(list, MotionEvent.ACTION_UP, 600);
			// Right after release the header is open, showing the spinner; once the no-network
			// toast appears its height must be back to 0.
			assertNotEquals(0, header.getLayoutParams().height);
			TestServer.await(new TestServer.Condition() {
				@Override
				public boolean holds() {
					return activity.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			TestServer.start().on("didi/getMemberList.jsp", members);
		}
		assertEquals(0, header.getLayoutParams().height);
	}
}
