/*
 * Tests publishing a sell offer. Category and area are chosen through activity results, the
 * product details through FullScreenInputActivity, and a picture is added. The tests check the
 * "goods" and "pictures" records on the server, the order in which missing fields are refused, the
 * dialog shown when leaving, the switch to the buy form, and failure messages when an endpoint is
 * refused. Because endpoints are replaced on a server that is kept across tests, tearDown
 * registers the trade endpoints again.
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
import android.widget.EditText;
import android.widget.ListView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.model.ZoneInfo;
import com.valleren.industry2010.widget.InputView;
import com.valleren.industry2010.widget.TopBar;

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
public class CreateSellInfoActivityTest {
	private ShopServer server;
	private CreateSellInfoActivity activity;

	@Before
	public void setUp() {
		server = TestServer.start();
		activity = Robolectric.buildActivity(CreateSellInfoActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Undoes any TestServer.refuse done in a test, so later tests on the same server get
		// working endpoints again.
		TradeEndpoints.register(server);
	}

	private InputView field(int id) {
		return (InputView) activity.findViewById(id);
	}

	private void chooseZone() throws Exception {
		field(R.id.area).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
		// A hand-built result replaces running AddressActivity; zone 4401 is checked in the saved
		// goods below.
		ZoneInfo zone = new ZoneInfo(new JSONObject().put("zoneCode", "4401").put("zoneName", "广州市")
				.put("fullZoneName", "广东省 广州市"));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("zone", zone));
	}

	private void chooseCategory() {
		field(R.id.industry).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The sell form asks for "MemberCata", unlike the buy form's "GoodsCata"; the 生产企业 row is
		// expected to save excataCode "M01".
		assertEquals("MemberCata", pick.getStringExtra("cataType"));
		CompanyCategoryActivity category = Robolectric.buildActivity(CompanyCategoryActivity.class, pick).setup().get();
		TradeUi.clickItem((ListView) category.findViewById(R.id.list), "生产企业");
		shadowOf(activity).receiveResult(pick, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
	}

	@Test
	public void publishSavesGoodsWithPicture() throws Exception {
		chooseCategory();
		chooseZone();
		assertEquals("广东省 广州市", field(R.id.area).getInput());
		field(R.id.product_package).performClick();
		// The product_package field opens a full-screen editor whose title must be 产品详情. The text
		// typed there is passed back through its result and saved as goodsDescStr.
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		FullScreenInputActivity input = Robolectric.buildActivity(FullScreenInputActivity.class, edit).setup().get();
		assertTrue(TradeUi.find(input.findViewById(R.id.topbar), "产品详情") != null);
		((EditText) input.findViewById(R.id.content)).setText("铜材，耐高压");
		TradeUi.click(input.findViewById(R.id.topbar), "完成");
		shadowOf(activity).receiveResult(edit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		TradeUi.addPicture(activity);
		field(R.id.title).setInput("黄铜闸阀");
		field(R.id.price).setInput("45");
		field(R.id.mobile).setInput("13600000000");
		field(R.id.contact).setInput("孙七");
		// This form submits through its own R.id.submit button, not a 提交 label in the top bar.
		activity.findViewById(R.id.submit).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		JSONObject goods = server.store().find("goods", "goodsName", "黄铜闸阀");
		assertEquals("M01", goods.getString("excataCode"));
		assertEquals("4401", goods.getString("zoneCode"));
		assertEquals("铜材，耐高压", goods.getString("goodsDescStr"));
		// The goods record's goodsImg must match the path of a record in "pictures", tying the
		// upload to the published goods.
		assertTrue(server.store().find("pictures", "path", goods.getString("goodsImg")) != null);
		assertEquals("com.valleren.action.createsellInfoAction",
				shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	/**
	 * Checks the order of validation: industry, area, name, price, mobile, contact.
	 */
	@Test
	public void eachMissingFieldIsRefused() throws Exception {
		activity.findViewById(R.id.submit).performClick();
		assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
		chooseCategory();
		activity.findViewById(R.id.submit).performClick();
		assertEquals("其选择地区", ShadowToast.getTextOfLatestToast());
		chooseZone();
		int[] ids = { R.id.title, R.id.price, R.id.mobile, R.id.contact };
		String[] messages = { "请填写产品名称", "请填写产品价格", "请填写手机号码", "请填写联系人" };
		// Each pass clicks submit, expects the message for the first field still empty, and then
		// fills that field with "1". For example, on pass 0 it expects 请填写产品名称 and fills the
		// title. The last pass fills the contact and does not click again, so nothing is
		// published.
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(R.id.submit).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			field(ids[i]).setInput("1");
		}
		assertFalse(activity.isFinishing());
	}

	@Test
	public void leavingFilledFormAsksFirst() {
		field(R.id.title).setInput("黄铜闸阀");
		((TopBar) activity.findViewById(R.id.topbar)).getButton1().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button must close the dialog and keep the activity open.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void buyButtonOpensPublishingABuyInfo() {
		// The 求购 button must open CreateBuyInfoActivity and finish this screen.
		TradeUi.click(activity.findViewById(R.id.topbar), "求购");
		assertEquals(CreateBuyInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedUploadOrPublishIsShown() throws Exception {
		chooseCategory();
		chooseZone();
		TradeUi.addPicture(activity);
		field(R.id.title).setInput("黄铜闸阀");
		field(R.id.price).setInput("45");
		field(R.id.mobile).setInput("13600000000");
		field(R.id.contact).setInput("孙七");
		// First the picture upload endpoint is refused, so publishing fails before goods are
		// created.
		TestServer.refuse("member/getEnterMemberImage.jsp");
		activity.findViewById(R.id.submit).performClick();
		TradeUi.awaitFailure("创建失败，请稍后再试");
		// The endpoints are registered again before the second refusal, so the upload works and
		// only member/createMyGoods fails. Both failures must show the same message and keep the
		// form open.
		TradeEndpoints.register(server);
		TestServer.refuse("member/createMyGoods.jsp");
		activity.findViewById(R.id.submit).performClick();
		TradeUi.awaitFailure("创建失败，请稍后再试");
		assertFalse(activity.isFinishing());
	}
}
