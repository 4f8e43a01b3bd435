/*
 * Tests ModifyBuyInfoActivity against the stub server. setUp adds a new buy record to the server's
 * "buyInfos" store, and start() opens the screen for a BuyInfo built from a copy of that record
 * with a chosen id, so a save changes the stored record in place. Tests cover the field values
 * shown, area picking, saving through the submit button and its follow-up dialog, the change
 * broadcast, and failure toasts. tearDown registers the trade endpoints on the server again after
 * every test.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.model.BuyInfo;
import com.valleren.industry2010.widget.InputView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import stubserver.TradeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ModifyBuyInfoActivityTest {
	private ShopServer server;
	private JSONObject record;
	private ModifyBuyInfoActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// The id is 1000 plus the current record count, for example 1004 when 4 records exist.
		record = server.store().add("buyInfos", new JSONObject().put("id", 1000 + server.store().list("buyInfos").size())
				.put("cataCode", "010102").put("zoneCode", "1108").put("subject", "求购管道泵").put("goodsPrice", "900")
				.put("goodsNumber", 3).put("mobile", "13700000000").put("contact", "赵六"));
	}

	@After
	public void tearDown() {
		TradeEndpoints.register(server);
	}

	// the buy info as the server's lists give it: category and zone as "code,name"
	private void start(long id) throws Exception {
		// The copy through toString leaves the stored record unchanged; the id can be set to one
		// the server refuses, as -5 is below.
		BuyInfo info = new BuyInfo(new JSONObject(record.toString()).put("id", id).put("cataCode", "010102,水泵")
				.put("zoneCode", "1108,海淀区"));
		Intent intent = new Intent().putExtra("buyInfo", info);
		activity = Robolectric.buildActivity(ModifyBuyInfoActivity.class, intent).setup().get();
	}

	private InputView field(int id) {
		return (InputView) activity.findViewById(id);
	}

	@Test
	public void changedBuyInfoIsSavedAndBroadcast() throws Exception {
		start(record.getLong("id"));
		assertEquals("求购管道泵", field(R.id.title).getInput());
		assertEquals("水泵", field(R.id.industry).getInput());
		assertEquals("3", field(R.id.num).getInput());

		// Tapping the area field loads the area list; the wait ignores the loading dialog shown
		// before the list arrives.
		field(R.id.area).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// the area list, not the loading dialog before it
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null;
			}
		});
		// Item 1 is shown as "上海市" and saved as zone code "31".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("上海市", field(R.id.area).getInput());
		field(R.id.price).setInput("850");
		// Submits through the top bar's button labelled "提交", then picks item 0 of the dialog that
		// follows; the saved endTime is then "7".
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		assertEquals("31", record.getString("zoneCode"));
		assertEquals("850", record.getString("goodsPrice"));
		assertEquals("7", record.getString("endTime"));
		// The broadcast carries the changed BuyInfo, so its price is the new "850".
		Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.valleren.action.modifybuysellAction", sent.getAction());
		assertEquals("850", ((BuyInfo) sent.getSerializableExtra("buyInfo")).getGoodsPrice());
	}

	@Test
	public void refusedChangeShowsFailure() throws Exception {
		// The server refuses id -5: the failure toast shows and the screen stays open.
		start(-5);
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "创建失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(activity.isFinishing());
	}

	@Test
	public void failedLoadOrSaveIsShown() throws Exception {
		start(record.getLong("id"));
		// Category loading fails first and the save endpoint is refused, so the save must show the
		// failure text and keep the screen open.
		TradeUi.categoriesFail(field(R.id.industry));
		TestServer.refuse("member/modifyGoodsBuyInfo.jsp");
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TradeUi.awaitFailure("创建失败，请稍后再试");
		assertFalse(activity.isFinishing());
	}
}
