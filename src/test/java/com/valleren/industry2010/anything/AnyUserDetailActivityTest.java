/*
 * Robolectric tests for AnyUserDetailActivity, the person page that is opened with a long "id"
 * extra. setUp logs in the seeded member zhangsan and seeds two posts by aid 2 and one record of
 * aid 3 supporting aid 2. start() launches the page and waits until the name view shows the
 * expected name or any toast appears. Each test then checks views, clicks and the stub store.
 * tearDown empties every list in ContentDetailActTest.LISTS, so seeded rows do not reach later
 * tests that share the store.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AnyUserDetailActivityTest {
	/**
	 * Stub server store shared by setUp, the tests and tearDown. It holds both the seed members
	 * and the rows this class adds.
	 */
	private Store store;
	private AnyUserDetailActivity activity;

	@Before
	public void setUp() throws Exception {
		store = TestServer.start().store();
		// The logged-in member is zhangsan. The page for id 1 is treated as this member's own page
		// in ownPageHasNoSupportButton.
		JSONObject me = store.find("members", "username", "zhangsan");
		IndustryApplication.getInstance().setMemberUser(new MemberUser(me));
		// 李四发过两帖,王五支持李四
		store.add("anyPosts", new JSONObject().put("id", 11).put("aid", 2).put("content", "第一帖").put("filePath", ""));
		store.add("anyPosts", new JSONObject().put("id", 12).put("aid", 2).put("content", "第二帖").put("filePath", ""));
		// This single support row is why the supporter label reads "(1)". It is also why
		// supportAndWithdraw expects 2 rows after supporting and 1 after withdrawing.
		store.add("anySupports", new JSONObject().put("aid", 3).put("showAid", 2));
	}

	@After
	public void tearDown() {
		for (String name : ContentDetailActTest.LISTS) {
			for (JSONObject r : store.list(name)) {
				store.remove(name, r);
			}
		}
	}

	// 如 AnySquareFragment、SupportActivity、WeiboUtil 所给:"id"
	private void start(long id, final String name) {
		// Only "id" is put, as a long, so the activity must read it with a long getter.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnyUserDetailActivity.class);
		intent.putExtra("id", id);
		activity = Robolectric.buildActivity(AnyUserDetailActivity.class, intent).setup().get();
		// The wait ends on either the name or a toast. This lets the unknown-person case return
		// once its error toast shows, instead of waiting for a name that never arrives.
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return name.equals(text(R.id.item_person_name)) || ShadowToast.getLatestToast() != null;
			}
		});
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Supporting and withdrawing are asynchronous, so the tests wait on the button label rather
	 * than on the store.
	 */
	private void awaitButton(final String label) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return label.equals(text(R.id.btn_support));
			}
		});
	}

	@Test
	public void showsPersonAndPosts() {
		start(2, "李四");
		assertEquals("女", text(R.id.item_person_gender));
		assertEquals("企业会员", text(R.id.typeTv));
		assertEquals("Ta的支持者(1)", text(R.id.support_text_num));
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Header views are subtracted so that only the two seeded posts are counted.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("支持", text(R.id.btn_support));
		// the avatar that the seed names comes from the server
		final ImageView logo = (ImageView) activity.findViewById(R.id.itemLogo);
		// The avatar loads after the person data, so the test waits for a drawable instead of
		// asserting at once.
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return logo.getDrawable() != null;
			}
		});
	}

	// 无文字的帖子复用上一行时不留下上一帖的文字
	@Test
	public void postWithoutTextShowsNoTextInARecycledRow() throws Exception {
		// Post 13 has empty content. Rows run by descending id, so with posts 11, 12 and 13 the
		// row at header+1 is post 12 and the row at header+0 is post 13.
		store.add("anyPosts", new JSONObject().put("id", 13).put("aid", 2).put("content", "").put("filePath", ""));
		start(2, "李四");
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// A null convertView makes a fresh row showing post 12's text.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("第二帖", ((TextView) row.findViewById(R.id.tv_feed_content)).getText().toString());
		// Passing the earlier row as convertView makes the adapter reuse it for the textless post
		// 13. The text must then be reset to empty, not left as the previous post's text.
		row = list.getAdapter().getView(list.getHeaderViewsCount(), row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_feed_content)).getText().toString());
	}

	@Test
	public void supportAndWithdraw() {
		start(2, "李四");
		// The first click adds a support row, taking the count for showAid 2 from 1 to 2.
		activity.findViewById(R.id.btn_support).performClick();
		awaitButton("已支持");
		assertEquals(2, store.where("anySupports", "showAid", 2).size());

		// The second click on a supported person asks for confirmation, and button1 of that dialog
		// withdraws the support.
		activity.findViewById(R.id.btn_support).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		awaitButton("支持");
		assertEquals(1, store.where("anySupports", "showAid", 2).size());
	}

	@Test
	public void opensSupportersButNotEmptyList() {
		start(2, "李四");
		// The supporters view starts SupportActivity. It passes "sup" as 1 and the person's
		// Anything under "any" inside the "b" bundle.
		activity.findViewById(R.id.support_info_view).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SupportActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("sup", -1));
		assertEquals(2, ((Anything) intent.getBundleExtra("b").getSerializable("any")).getAid());

		// No support row has aid 2, so the person supports nobody. The second view only toasts and
		// starts nothing.
		activity.findViewById(R.id.support_didi_view).performClick();
		assertEquals("没有支持的人", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void postTapOpensDetail() {
		start(2, "李四");
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Without post 13 the rows are posts 12 then 11, so header+1 opens the detail for post 11
		// by author 2.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentDetailAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(11, intent.getLongExtra("msgId", 0));
		assertEquals(2, intent.getLongExtra("toaccountId", 0));
	}

	@Test
	public void ownPageHasNoSupportButton() {
		// Id 1 is the logged-in member, so the support button is hidden.
		start(1, "张三");
		assertEquals(View.GONE, activity.findViewById(R.id.btn_support).getVisibility());
	}

	@Test
	public void unknownPersonIsNetworkError() {
		// No member has id 99, and "-" never matches a name, so start() returns once the error
		// toast appears.
		start(99, "-");
		assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
		assertFalse(((Button) activity.findViewById(R.id.btn_support)).getText().length() > 0);
		// 资料未到时点击无反应
		activity.findViewById(R.id.support_didi_view).performClick();
		activity.findViewById(R.id.support_info_view).performClick();
		activity.findViewById(R.id.btn_support).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
