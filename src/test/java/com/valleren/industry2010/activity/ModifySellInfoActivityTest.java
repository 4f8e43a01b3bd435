/*
 * Tests ModifySellInfoActivity against the stub server. setUp adds a goods record with two picture
 * paths to the "goods" store, and start() opens the screen for a Goods object filled from that
 * record with a chosen id. Tests cover the fields and picture grid, saving and its broadcast,
 * deleting pictures on the server, uploading an added picture, and failures at each request. The
 * failures are made with TestServer.refuse and lifted again by TradeEndpoints.register, which
 * tearDown also calls after every test.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import com.valleren.framework.util.StrUtil;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.model.Goods;
import com.valleren.industry2010.util.FileUtil;
import com.valleren.industry2010.widget.InputView;

import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import stubserver.TradeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ModifySellInfoActivityTest {
	private ShopServer server;
	private JSONObject record;
	private ModifySellInfoActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// The id is 500 plus the current count of goods records; goodsImg lists two
		// comma-separated paths.
		record = server.store().add("goods", new JSONObject().put("id", 500 + server.store().list("goods").size())
				.put("goodsName", "铸铁闸阀").put("excataCode", "M01").put("zoneCode", "4401").put("goodsPrice", "120")
				.put("mobile", "13500000000").put("linkMan", "周八").put("goodsImg", "upload/goods/a1.jpg,upload/goods/a2.jpg"));
	}

	@After
	public void tearDown() {
		TradeEndpoints.register(server);
	}

	// the goods as a list of the member's goods gives it: category and zone as "code,name"
	private void start(long id) {
		Goods good = new Goods();
		good.setId(id);
		good.setGoodsName(record.optString("goodsName"));
		good.setExcataCode("M01,生产企业");
		good.setZoneCode("4401,广州市");
		good.setGoodsPrice(record.optString("goodsPrice"));
		good.setMobile(record.optString("mobile"));
		good.setLinkMan(record.optString("linkMan"));
		good.setGoodsImg(record.optString("goodsImg"));
		activity = Robolectric.buildActivity(ModifySellInfoActivity.class, new Intent().putExtra("good", good)).setup().get();
	}

	private InputView field(int id) {
		return (InputView) activity.findViewById(id);
	}

	private void awaitFinish() {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void fieldsShownAndChangeSaved() throws Exception {
		start(record.getLong("id"));
		assertEquals("铸铁闸阀", field(R.id.title).getInput());
		assertEquals("生产企业", field(R.id.industry).getInput());
		assertEquals("广州市", field(R.id.area).getInput());
		// Two stored pictures give three cells in the grid.
		assertEquals(3, ((GridView) activity.findViewById(R.id.images)).getAdapter().getCount());
		field(R.id.price).setInput("110");
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		awaitFinish();
		// The save changes the stored record itself, so the new price is read back from it.
		assertEquals("110", record.getString("goodsPrice"));
		Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.valleren.action.modifySellInfoAction", sent.getAction());
		assertEquals("110", ((Goods) sent.getSerializableExtra("good")).getGoodsPrice());
	}

	@Test
	public void picturesDeletedOnServerAndAdded() throws Exception {
		start(record.getLong("id"));
		final GridView grid = (GridView) activity.findViewById(R.id.images);
		// Tapping the first picture and confirming deletes it on the server at once, before any
		// submit; the grid drops to 2 cells and goodsImg keeps only the second path.
		grid.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return grid.getAdapter().getCount() == 2;
			}
		});
		assertEquals("upload/goods/a2.jpg", record.getString("goodsImg"));
		// addPicture returns the local file path; after the submit, the uploaded picture's server
		// path is the second entry of goodsImg.
		String picked = TradeUi.addPicture(activity);
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		awaitFinish();
		String added = record.getString("goodsImg").split(",")[1];
		// The stored picture record for that path has type 3.
		assertEquals(3, server.store().find("pictures", "path", added).getInt("type"));
		// served back where the app shows it
		assertArrayEquals(FileUtil.readFile(picked), FileUtil.readStream(new URL(StrUtil.formatUrlHasHttp(added)).openStream()));
	}

	@Test
	public void refusedChangeShowsFailureAndClosesSpinner() {
		// The server refuses id -1: the failure toast shows, the progress dialog is closed, and
		// the screen stays open.
		start(-1);
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "创建失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void failedRequestsAreShownAndResubmitSendsPictureOnce() throws Exception {
		start(record.getLong("id"));
		TradeUi.categoriesFail(field(R.id.industry));
		// Order of failures: category load, picture delete, save, then the picture upload. Between
		// them the endpoints are registered again. The final successful submit must leave three
		// pictures, so the picture added before the failed upload is sent only once.
		TestServer.refuse("member/deletePicture.jsp");
		((GridView) activity.findViewById(R.id.images)).performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TradeUi.awaitFailure("删除失败，请稍后再试");
		TestServer.refuse("member/modifyMyGoods.jsp");
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		TradeUi.awaitFailure("创建失败，请稍后再试");
		TradeEndpoints.register(server);
		TradeUi.addPicture(activity);
		TestServer.refuse("member/getEnterMemberImage.jsp");
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		TradeUi.awaitFailure("创建失败，请稍后再试");
		TradeEndpoints.register(server);
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		awaitFinish();
		assertEquals("a1, a2 and the new picture once", 3, record.getString("goodsImg").split(",").length);
	}
}
