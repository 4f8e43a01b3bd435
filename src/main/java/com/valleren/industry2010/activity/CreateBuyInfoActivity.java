/*
 * Form for publishing a buy request. The category and region come back from
 * CompanyCategoryActivity (request 1002) and AddressActivity (request 1001), and onActivityResult
 * stores their codes. The right button hides the keyboard and calls submit. submit checks fields
 * in a fixed order and shows a toast for the first one missing. Once everything is filled but no
 * validity period is chosen, it opens a dialog whose pick sets timeStr and calls submit again. The
 * built BuyInfo is sent by create, and the result arrives in handleMessage as 1007 for success or
 * 1008 for failure.
 */
package com.valleren.industry2010.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.IntentConstants;
import com.valleren.industry2010.model.BuyInfo;
import com.valleren.industry2010.model.GoodsCata;
import com.valleren.industry2010.model.ZoneInfo;
import com.valleren.industry2010.util.DialogDataUtil;
import com.valleren.industry2010.widget.InputView;
import com.valleren.industry2010.widget.MyTopBar;
import com.valleren.industry2010.widget.SFDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布求购信息,表单与修改求购相同;分类、地区由选择界面返回,提交前选择有效期
 */
public class CreateBuyInfoActivity extends BaseActivity {

	private MyTopBar topbar;
	private InputView title, industry, area, price, num, mobile, contact, email, address;
	/**
	 * The codes are set only from picker results; timeStr holds the key of the chosen validity
	 * period and persists across submits.
	 */
	private String industryCode, zoneCode, timeStr;
	private LXProgressDialog pd;
	private SFDialog cancelDialog;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_create_buyino;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		title = (InputView) findViewById(R.id.title);
		industry = (InputView) findViewById(R.id.industry);
		area = (InputView) findViewById(R.id.area);
		price = (InputView) findViewById(R.id.price);
		num = (InputView) findViewById(R.id.num);
		mobile = (InputView) findViewById(R.id.mobile);
		contact = (InputView) findViewById(R.id.contact);
		email = (InputView) findViewById(R.id.email);
		address = (InputView) findViewById(R.id.address);
	}

	@Override
	protected void initPageViewListener() {
		// Request codes 1002 and 1001 must match the branches in onActivityResult.
		industry.setTarget(new Intent(context, CompanyCategoryActivity.class).putExtra("cataType", "GoodsCata"), 1002);
		area.setTarget(AddressActivity.class, 1001);
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {
			@Override
			public void onRightClick(View v) {
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				submit();
			}

			@Override
			public void onLeftClick(View v) {
				// 未填写时直接退出,否则确认后退出
				if (StrUtil.isEmpty(industryCode) && StrUtil.isEmpty(zoneCode) && title.isEmpty() && price.isEmpty()
						&& num.isEmpty() && contact.isEmpty()) {
					// Only these six fields count, so text typed only into mobile, email or
					// address exits without the confirmation.
					finish();
					return;
				}
				// Kept in a field so the left button can dismiss it; the right button discards the
				// form and exits.
				cancelDialog = new SFDialog(new SFDialog.SFDialogListener() {
					@Override
					public void onRightBtnClick() {
						finish();
					}

					@Override
					public void onLeftBtnClick() {
						cancelDialog.dismiss();
					}
				}, true);
				cancelDialog.setTitle(getString(R.string.dialog_title));
				cancelDialog.setContent(getString(R.string.dialog_content_cancel2));
				cancelDialog.show(getSupportFragmentManager(), null);
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		topbar.setTitle("发布求购信息");
		topbar.setRightText("提交");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves any earlier category or region unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 1001) {
			ZoneInfo zone = (ZoneInfo) data.getSerializableExtra("zone");
			zoneCode = zone.getZoneCode();
			// The code is stored for the request, while the full name is what the user sees.
			area.setInput(zone.getFullZoneName());
		} else if (requestCode == 1002) {
			GoodsCata cata = (GoodsCata) data.getSerializableExtra("goodsCategory");
			industryCode = cata.getCataCode();
			industry.setInput(cata.getCataName());
		}
	}

	private void submit() {
		// The checks run in this order, so with both category and title empty only "请选择行业" is
		// shown.
		if (StrUtil.isEmpty(industryCode)) {
			T.shortT(context, "请选择行业");
		} else if (StrUtil.isEmpty(zoneCode)) {
			T.shortT(context, "请选择地区");
		} else if (title.isEmpty()) {
			T.shortT(context, "请填写信息标题");
		} else if (price.isEmpty()) {
			T.shortT(context, "请填写价格要求");
		} else if (num.isEmpty()) {
			T.shortT(context, "请填写求购数量");
		} else if (mobile.isEmpty()) {
			// Mobile is the one contact field checked here; email and address may be blank.
			T.shortT(context, "请至少填写一种通讯方式");
		} else if (contact.isEmpty()) {
			T.shortT(context, "请填写联系人");
		} else if (StrUtil.isEmpty(timeStr)) {
			// With every field valid but no period yet, the dialog is shown instead of submitting;
			// once timeStr is set, later submits skip it.
			showTimeDialog();
		} else {
			BuyInfo info = new BuyInfo();
			try {
				// Parsed before anything else is copied, so "12" is accepted while "12.5" or "abc"
				// stops the submit with a toast.
				info.setGoodsNumber(Integer.parseInt(num.getInput().trim()));
			} catch (NumberFormatException e) {
				T.shortT(context, "数量必须为正整数");
				return;
			}
			info.setAppID(application.getAppID());
			// Sent as a string, so a user who is not logged in is sent as "0".
			info.setMemberID(application.getMemberID() + "");
			info.setCataCode(industryCode);
			info.setZoneCode(zoneCode);
			info.setSubject(title.getInput().trim());
			info.setGoodsPrice(price.getInput().trim());
			info.setMobile(mobile.getInput().trim());
			info.setContact(contact.getInput().trim());
			info.setEmail(email.getInput().trim());
			info.setAddress(address.getInput().trim());
			info.setEndTime(timeStr);
			create(info);
		}
	}

	// 选择有效期(天数)后继续提交
	private void showTimeDialog() {
		new AlertDialog.Builder(context).setTitle("请选择有效期")
				.setItems(DialogDataUtil.getAvailableValues(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The key at the tapped index of getAvailableData becomes timeStr as a
						// decimal string.
						timeStr = DialogDataUtil.getAvailableData().keyAt(which) + "";
						// Re-runs every check and then, with timeStr set, goes on to build and
						// send.
						submit();
					}
				}).show();
	}

	private void create(BuyInfo info) {
		// A new progress dialog is made for each request and dismissed in handleMessage.
		pd = new LXProgressDialog(context, "正在处理…");
		pd.show();
		api.createBuySell(info, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(1008);
			}

			@Override
			public void onComplete(String response) {
				try {
					// Success needs a positive "goodsBuyInfoID"; a missing key reads as 0 through
					// optInt and counts as failure.
					mHandler.sendEmptyMessage(new JSONObject(response).optInt("goodsBuyInfoID") > 0 ? 1007 : 1008);
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(1008);
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		pd.dismiss();
		if (msg.what == 1007) {
			// Announces the new post with the CREATE_BUYINFO_SUCCESS_ACTION broadcast before
			// closing.
			sendBroadcast(new Intent(IntentConstants.CREATE_BUYINFO_SUCCESS_ACTION));
			finish();
		} else {
			T.shortT(context, "发布失败，请稍后再试");
		}
		return true;
	}
}
