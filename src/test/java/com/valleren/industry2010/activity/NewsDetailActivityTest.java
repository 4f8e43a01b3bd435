/*
 * Tests NewsDetailActivity against the stub server for one article. open() builds the article
 * intent and openLoaded() waits until the load view hides. Tests cover the text, picture and
 * banner shown, the no-data and no-network views and retry, the font-size limits, taps on the
 * picture and the banner, collect and comment as a logged-in member, the login prompt when logged
 * out, and sharing through the system chooser. setUp reads the home settings into the application
 * and copies their apk URL into the URL used in the share text.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.framework.widget.zoomImageView.activity.ZoomImagesActivity;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.model.Article;
import com.valleren.industry2010.model.MemberUser;
import com.valleren.industry2010.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
	private ShopServer server;
	private IndustryApplication application;

	@Before
	public void setUp() {
		server = TestServer.start();
		application = IndustryApplication.getInstance();
		// 由MainActivity启动时已读入首页设置
		CommonUtil.initApplication(application, application);
		application.setUrl(application.getMainData().getApkUrl());
	}

	private NewsDetailActivity open(long id, boolean showBottom) throws Exception {
		// Article with the given id, owned by member 2; "isShowBottom" decides whether the bottom
		// bar is shown.
		Article article = new Article(new JSONObject().put("id", id).put("memberID", 2)
				.put("title", "钢材市场行情周报"));
		Intent intent = new Intent(application, NewsDetailActivity.class).putExtra("article", article)
				.putExtra("isShowBottom", showBottom);
		return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
	}

	private static void awaitVisible(final View v, final int visibility) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return v.getVisibility() == visibility;
			}
		});
	}

	private static void awaitToast(final String text) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private NewsDetailActivity openLoaded() throws Exception {
		NewsDetailActivity a = open(1, true);
		// The article counts as loaded when the load view has gone.
		awaitVisible(a.findViewById(R.id.loadView), View.GONE);
		return a;
	}

	private static String text(NewsDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsArticleWithPictureAndBannerFromServer() throws Exception {
		NewsDetailActivity a = openLoaded();
		assertEquals("钢材市场行情周报", text(a, R.id.title));
		assertEquals("本周钢材价格小幅上涨，螺纹钢成交活跃，预计下周保持平稳。", text(a, R.id.detail));
		assertEquals("李四　2014-03-10", text(a, R.id.time));
		// The picture and the banner become visible after their own loads, so they are awaited as
		// well.
		awaitVisible(a.findViewById(R.id.interviewDetails_Images), View.VISIBLE);
		awaitVisible(a.findViewById(R.id.banner), View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottombar).getVisibility());
	}

	@Test
	public void unknownArticleShowsNoData() throws Exception {
		// The server has no article 999, so the load view shows the no-data text; showBottom=false
		// keeps the bottom bar hidden.
		final NewsDetailActivity a = open(999, false);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return a.getString(R.string.load_view_no_data).equals(text(a, R.id.load_view_text));
			}
		});
		assertEquals(View.GONE, a.findViewById(R.id.bottombar).getVisibility());
	}

	@Test
	public void failedRequestShowsNoNetworkAndRetryLoads() throws Exception {
		// With the http.proxyPort property set to 1, the first load is expected to show the
		// no-network text; after TestServer.start(), a tap on the load view retries and loads the
		// article.
		System.setProperty("http.proxyPort", "1");
		final NewsDetailActivity a = open(1, true);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return a.getString(R.string.load_view_no_network).equals(text(a, R.id.load_view_text));
			}
		});
		TestServer.start();
		a.findViewById(R.id.loadView).performClick();
		awaitVisible(a.findViewById(R.id.loadView), View.GONE);
		assertEquals("李四　2014-03-10", text(a, R.id.time));
	}

	@Test
	public void fontSmallerAndBiggerWithinLimits() throws Exception {
		NewsDetailActivity a = openLoaded();
		TextView detail = (TextView) a.findViewById(R.id.detail);
		// Each tap on small lowers the size by 2; the size stops at 18 going down and at 48 going
		// up, and a tap at a limit only shows a toast.
		float size = detail.getTextSize();
		a.findViewById(R.id.bottom_font_small).performClick();
		assertEquals(size - 2, detail.getTextSize(), 0.01);
		while (detail.getTextSize() > 18) {
			a.findViewById(R.id.bottom_font_small).performClick();
		}
		a.findViewById(R.id.bottom_font_small).performClick();
		assertEquals("已达到最小字号", ShadowToast.getTextOfLatestToast());
		assertEquals(18, detail.getTextSize(), 0.01);
		while (detail.getTextSize() < 48) {
			a.findViewById(R.id.bottom_font_big).performClick();
		}
		a.findViewById(R.id.bottom_font_big).performClick();
		assertEquals("已达到最大字号", ShadowToast.getTextOfLatestToast());
		assertEquals(48, detail.getTextSize(), 0.01);
	}

	@Test
	public void tapOnPictureOpensItZoomed() throws Exception {
		NewsDetailActivity a = openLoaded();
		a.findViewById(R.id.interviewDetails_Images).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(ZoomImagesActivity.class.getName(), it.getComponent().getClassName());
		// The picture opens in ZoomImagesActivity with its full URL as the "thumbnails" extra.
		assertEquals("http://shop.example/upload/article/1.png", it.getStringExtra("thumbnails"));
	}

	@Test
	public void tapOnBannerOpensItsLink() throws Exception {
		NewsDetailActivity a = openLoaded();
		a.findViewById(R.id.banner).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
		// The banner opens WebActivity with the link and the title of the banner record.
		assertEquals("http://shop.example/ad/1.html", it.getStringExtra("linkUrl"));
		assertEquals("五金展会", it.getStringExtra("modularName"));
	}

	@Test
	public void collectAndCommentReachTheServer() throws Exception {
		// Logs in member 1 directly; the collect record is then stored with type "3".
		application.setMemberUser(new MemberUser(server.store().find("members", "memberID", 1)));
		NewsDetailActivity a = openLoaded();
		a.findViewById(R.id.bottom_collect).performClick();
		awaitToast("收藏成功");
		assertEquals("3", server.store().find("collects", "memberID", 1).optString("type"));

		a.findViewById(R.id.bottom_comment).performClick();
		// The comment dialog's view is its EditText; the saved comment is linked to article 1 and
		// to its owner, member 2.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("行情分析很到位");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("评论成功");
		JSONObject comment = server.store().find("comments", "comment", "行情分析很到位");
		assertEquals("1", comment.optString("itemID"));
		assertEquals("2", comment.optString("itemMemberID"));
	}

	@Test
	public void collectWhenLoggedOutAsksToLogIn() throws Exception {
		NewsDetailActivity a = openLoaded();
		a.findViewById(R.id.bottom_collect).performClick();
		// Logged out, the prompt appears at once with no server call, so it is not awaited.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareGoesThroughSystemShareOfInstalledApp() throws Exception {
		NewsDetailActivity a = openLoaded();
		a.findViewById(R.id.bottom_share).performClick();
		// Item 1 names a package that is not installed, so only the not-installed toast appears.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("您尚未安装该应用.", ShadowToast.getTextOfLatestToast());

		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		weibo.applicationInfo = new ApplicationInfo();
		weibo.applicationInfo.packageName = weibo.packageName;
		// Once the package is installed, item 0 opens the system chooser, whose send intent
		// targets that package and carries the title, a newline and the application URL.
		shadowOf(application.getPackageManager()).installPackage(weibo);
		a.findViewById(R.id.bottom_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send);
		assertEquals("com.sina.weibo", send.getPackage());
		assertEquals("钢材市场行情周报\n" + application.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
