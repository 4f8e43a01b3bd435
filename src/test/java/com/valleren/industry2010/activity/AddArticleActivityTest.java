/*
 * Tests publishing an article against the server that TestServer.start() keeps across tests. Each
 * test sets the application's MemberUser and opens AddArticleActivity with typeID "5". It then
 * fills the title and content and clicks the top bar's 提交 label. Results are judged by the latest
 * toast, by whether the activity is finishing, and by the records in the server store's "articles"
 * list.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.model.MemberUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddArticleActivityTest {
	private ShopServer server;
	private IndustryApplication application;

	@Before
	public void setUp() {
		server = TestServer.start();
		application = IndustryApplication.getInstance();
	}

	private AddArticleActivity open(JSONObject member) {
		// The member is set before setup(), so it is already in place when the activity runs
		// through create, start and resume.
		application.setMemberUser(new MemberUser(member));
		Intent intent = new Intent(application, AddArticleActivity.class).putExtra("typeID", "5");
		return Robolectric.buildActivity(AddArticleActivity.class, intent).setup().get();
	}

	private static void submit(AddArticleActivity a, String title, String content) {
		((EditText) a.findViewById(R.id.title)).setText(title);
		((EditText) a.findViewById(R.id.content)).setText(content);
		// If no view in the top bar shows 提交, find returns null and the loop below throws
		// NullPointerException.
		View v = find(a.findViewById(R.id.topbar), "提交");
		// The label itself may have no listener, so the walk climbs through its parents to the
		// first view that has one.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	// 顶部栏中显示该文字的View
	private static View find(View v, String text) {
		// The view is checked before its children, so the search is depth-first in child order and
		// returns the first match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// For a view that is not a ViewGroup the loop condition is false at once and the method
		// returns null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void awaitToast(final String text) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// Only the latest toast is compared, so an expected toast that a later one
				// replaced never matches, and await fails after 10 s.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void publishKeepsArticleWithItsAuthorOnServer() {
		AddArticleActivity a = open(server.store().find("members", "memberID", 1));
		// The title is sent with surrounding spaces and looked up below without them, so the test
		// expects it to be trimmed before sending.
		submit(a, " 阀门采购经验 ", "选阀门先看材质和压力等级。");
		awaitToast("发布成功");
		assertTrue(a.isFinishing());
		JSONObject article = server.store().find("articles", "title", "阀门采购经验");
		assertEquals("张三", article.optString("author"));
		assertEquals(1, article.optLong("memberID"));
		assertEquals("5", article.optString("typeID"));
		assertEquals("选阀门先看材质和压力等级。", article.optString("content"));
	}

	@Test
	public void emptyContentIsRefused() {
		// The count is taken first because the server's store may already hold articles from other
		// tests.
		int before = server.store().list("articles").size();
		AddArticleActivity a = open(server.store().find("members", "memberID", 1));
		submit(a, "只有标题", "   ");
		// This is checked at once, with no wait, so whitespace-only content must be refused before
		// any request is made.
		assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.store().list("articles").size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void refusedByServerAsksToRetry() throws Exception {
		// This member is built locally and not read from the store, and the test expects the
		// server to refuse its article.
		AddArticleActivity a = open(new JSONObject().put("memberID", 99).put("name", "王五"));
		submit(a, "无效会员的文章", "内容");
		awaitToast("发布失败，请重试");
		assertFalse(a.isFinishing());
		assertEquals(null, server.store().find("articles", "title", "无效会员的文章"));
	}
}
