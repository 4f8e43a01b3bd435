/*
 * Tests the list of members who support a profile. setUp logs in as the fixture member and adds
 * two supports for showAid 1, by aids 2 and 3. tearDown empties every list named in
 * ContentDetailActTest.LISTS and removes profiles with aid 100 or more. start builds
 * SupportActivity from the member page's intent and waits for a given row count.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.model.MemberUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {
	private Store store;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		store = TestServer.start().store();
		JSONObject me = store.find("members", "username", "zhangsan");
		IndustryApplication.getInstance().setMemberUser(new MemberUser(me));
		store.add("anySupports", new JSONObject().put("aid", 2).put("showAid", 1));
		store.add("anySupports", new JSONObject().put("aid", 3).put("showAid", 1));
	}

	@After
	public void tearDown() {
		// Removes every record in each named list, not only the ones added here.
		for (String name : ContentDetailActTest.LISTS) {
			for (JSONObject r : store.list(name)) {
				store.remove(name, r);
			}
		}
		for (JSONObject p : store.list("anyProfiles")) {
			// Aids from 100 up are the extra profiles that fullPageOffersMore adds.
			if (p.optLong("aid") >= 100) {
				store.remove("anyProfiles", p);
			}
		}
	}

	// 如 UserFragment 所给:"支持我的",自己的资料,sup 1,可点开
	private SupportActivity start(final int rows) throws Exception {
		Anything me = new Anything(new JSONObject().put("showAid", 1)
				.put("profileSimple", new JSONObject().put("aid", 1).put("name", "张三")), true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class);
		intent.putExtra("name", "支持我的");
		Bundle b = new Bundle();
		b.putSerializable("any", me);
		intent.putExtra("b", b);
		intent.putExtra("sup", 1);
		intent.putExtra("isNext", true);
		SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
		// Stored in the field so awaitRows can read it, so it must be set before awaitRows runs.
		list = (ListView) activity.findViewById(R.id.list_didi);
		awaitRows(rows);
		return activity;
	}

	private void awaitRows(final int rows) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// The adapter is read without a null check, so the list must already have one when
				// this runs.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	@Test
	public void listsSupportersAndTapOpensTheirPage() throws Exception {
		SupportActivity activity = start(2);
		// Position 1, just after the header, is expected to show "王五".
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("王五", ((TextView) first.findViewById(R.id.item_person_name)).getText().toString());
		// Position 2 is the second data row, and tapping it is expected to open the page of member
		// 2.
		list.performItemClick(null, 2, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnyUserDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getLongExtra("id", -1));
	}

	@Test
	public void fullPageOffersMore() throws Exception {
		// Twenty more supporters make 22 in all, more than one page of 20.
		for (int aid = 100; aid < 120; aid++) {
			store.add("anyProfiles", new JSONObject().put("aid", aid).put("name", "会员" + aid));
			store.add("anySupports", new JSONObject().put("aid", aid).put("showAid", 1));
		}
		// The first page stops at 20 rows, so the footer offers more.
		start(20);
		// The footer is the last adapter position.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		View more = footer.findViewById(com.valleren.framework.R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The next page brings the last 2 rows; with nothing left, the footer content hides.
		awaitRows(22);
		assertEquals(View.GONE, more.getVisibility());
	}
}
