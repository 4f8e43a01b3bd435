/*
 * Tests publishing a buy request. Each picker is driven by reading the intent the activity started
 * for result and supplying that result with receiveResult. For the category picker,
 * CompanyCategoryActivity is actually run; for the area picker, a ZoneInfo is built by hand. The
 * form is then submitted, and the test checks the "buyInfos" record the server saved and the
 * broadcast that was sent. The other tests cover refusing an incomplete form and the confirmation
 * shown when leaving a filled form.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.model.ZoneInfo;
import com.valleren.industry2010.widget.InputView;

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
public class CreateBuyInfoActivityTest {
	private ShopServer server;
	private CreateBuyInfoActivity activity;

	@Before
	public void setUp() {
		server = TestServer.start();
		activity = Robolectric.buildActivity(CreateBuyInfoActivity.class).setup().get();
	}

	private InputView field(int id) {
		return (InputView) activity.findViewById(id);
	}

	@Test
	public void publishSavesOnServerAndBroadcasts() throws Exception {
		field(R.id.industry).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("GoodsCata", pick.getStringExtra("cataType"));
		// The picker is built from the very intent the form started, so its cataType extra
		// "GoodsCata" reaches it.
		CompanyCategoryActivity category = Robolectric.buildActivity(CompanyCategoryActivity.class, pick).setup().get();
		TradeUi.clickItem((ListView) category.findViewById(R.id.list), "阀门");
		// The picker's own result code and intent are passed back, so the form handles exactly
		// what CompanyCategoryActivity returned.
		shadowOf(activity).receiveResult(pick, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
		assertEquals("阀门", field(R.id.industry).getInput());

		field(R.id.area).performClick();
		pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
		// AddressActivity is not run here; the result it would return is built directly from JSON.
		ZoneInfo zone = new ZoneInfo(new JSONObject().put("zoneCode", "1108").put("zoneName", "海淀区")
				.put("fullZoneName", "北京市 海淀区"));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("zone", zone));
		assertEquals("北京市 海淀区", field(R.id.area).getInput());

		field(R.id.title).setInput("求购铜阀门");
		field(R.id.price).setInput("60");
		field(R.id.num).setInput("100");
		field(R.id.mobile).setInput("13900000000");
		field(R.id.contact).setInput("王五");
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		// Index 2 of the list dialog shown after 提交 is chosen; the saved record below is expected
		// to carry endTime "30".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		JSONObject saved = server.store().find("buyInfos", "subject", "求购铜阀门");
		// "010101" is the code of the 阀门 row picked above; DemandThirdCataActivityTest also
		// expects it for 阀门.
		assertEquals("010101", saved.getString("cataCode"));
		assertEquals("1108", saved.getString("zoneCode"));
		assertEquals(100, saved.getInt("goodsNumber"));
		assertEquals("30", saved.getString("endTime"));
		// Robolectric gives each test a new application, so index 0 is the first broadcast sent
		// during this test.
		assertEquals("com.valleren.action.createbuysellAction",
				shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void missingFieldIsRefused() {
		field(R.id.title).setInput("求购钢管");
		// Only the title is filled, so the first refusal is expected to name the missing industry.
		TradeUi.click(activity.findViewById(R.id.topbar), "提交");
		assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void leavingFilledFormAsksFirst() {
		field(R.id.title).setInput("求购钢管");
		activity.findViewById(R.id.left_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing back on a filled form must leave the activity open and show a dialog; only the
		// positive button then finishes it.
		assertFalse(activity.isFinishing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
