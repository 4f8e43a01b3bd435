/*
 * Lets the user edit an existing buy request and resubmit it. The record arrives as a BuyInfo in
 * the launching intent; initData reads it with the page config, and initView copies its values
 * into the input fields. Tapping the industry or area field loads the choices from HttpApi once,
 * and the chosen name and code go into the field and into industryCode or zoneCode. submit checks
 * the fields, asks for an expiry period if none is set, builds a fresh BuyInfo and sends it
 * through createBuyInfo. Every network callback reports through handler by message code, and
 * handler closes the progress dialog, shows the result and, on success, broadcasts the new record
 * and closes the screen.
 */
package com.valleren.industry2010.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.BuyInfo;
import com.valleren.industry2010.model.GoodsCata;
import com.valleren.industry2010.model.PageConfig;
import com.valleren.industry2010.model.ZoneInfo;
import com.valleren.industry2010.parser.PageConfigParser;
import com.valleren.industry2010.util.DialogDataUtil;
import com.valleren.industry2010.util.SubBottomBarUtil;
import com.valleren.industry2010.widget.BottomTabBar;
import com.valleren.industry2010.widget.InputView;
import com.valleren.industry2010.widget.MyTopBar;
import com.valleren.industry2010.widget.SFDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改求购信息的界面
 */
public class ModifyBuyInfoActivity extends BaseActivity implements View.OnClickListener {

    private SubBottomBarUtil subUtil;
    /**
     * Keys come from DialogDataUtil.getAvailableData; showTimeDialog turns a chosen list index
     * into a key with keyAt, so its order must match DialogDataUtil.getAvailableValues.
     */
    private SparseArray<String> timeMap;
    /**
     * Stays empty until an expiry is chosen; submit checks it for emptiness to decide whether to
     * open the expiry dialog first, and a chosen value is kept for later submits.
     */
    private String timeStr;
    /**
     * Holds the record from the intent until submit replaces it with the rebuilt BuyInfo, which is
     * what the success branch of handler broadcasts.
     */
    private BuyInfo info;
    private int pageStyle;
    private PageConfig config;
    private int pageStatus;
    private int naviStyle;
    private String modularName;
    /**
     * Only the most recent progress dialog is kept, and handler dismisses whichever one is stored
     * here.
     */
    private LXProgressDialog pd;
    private MyTopBar topbar;
    private BottomTabBar tabBar;
    /**
     * Cached choice lists; onClick fetches again while a list is null or empty.
     */
    private ArrayList<ZoneInfo> myZoneData;
    private ArrayList<GoodsCata> myIndustryData;
    /**
     * Codes sent with the update, filled either from the server value in initView or from a choice
     * dialog; submit refuses to send while either is empty.
     */
    private String zoneCode;
    private String industryCode;
    private InputView title;
    private InputView industry;
    private InputView area;
    private InputView price;
    private InputView num;
    private InputView mobile;
    private InputView contact;
    private InputView email;
    private InputView address;
    private int navi;
    /**
     * Saved in initView because info is replaced in submit; it is copied onto the new BuyInfo so
     * the request names the record being edited.
     */
    private long buyinfoId;
    /**
     * Concatenating with an empty string turns whatever getMemberID returns into its text form.
     */
    private String memberID;
    private String appID;
    private String productDesc;
    private static final int PRO_CODE = 1002;

    @Override
    protected void process(Bundle savedInstanceState) {
        // initData must run first, since initView reads info and modularName, which only initData
        // sets.
        initData();
        initView();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_create_buyino;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void initData() {
        this.context = this;
        application = IndustryApplication.getInstance();
        appID = application.getAppID();
        api = new HttpApi(appID);
        memberID = application.getMemberID() + "";
        // The launching intent must carry a BuyInfo under "buyInfo"; initView reads it without a
        // null check.
        info = (BuyInfo) getIntent().getSerializableExtra("buyInfo");
        // The ad type, ad visibility, back item and navigation type read below all come from this
        // parsed layout config.
        config = new PageConfigParser(context, "layout/DemandLayout.xml").parser();
        pageStyle = config.getAd().getType();
        pageStatus = config.getAd().getShow();
        naviStyle = config.getNavi().getBackItem();
        navi = config.getNavi().getType();
        modularName = "修改求购信息";
        timeMap = DialogDataUtil.getAvailableData();
    }

    /**
     * Keeps list order, so the index a choice dialog passes back selects the same ZoneInfo.
     */
    private String[] formartZone(ArrayList<ZoneInfo> infos) {
        String[] zones = new String[infos.size()];
        for (int i = 0; i < infos.size(); i++) {
            zones[i] = infos.get(i).getZoneName();
        }
        return zones;
    }

    /**
     * 行业分类初始化
     */
    private String[] formartIndustry(ArrayList<GoodsCata> infos) {
        String[] data = new String[infos.size()];
        for (int i = 0; i < infos.size(); i++) {
            data[i] = infos.get(i).getCataName();
        }
        return data;
    }

    /**
     * Returns silently on a null or empty list; a choice writes the category name into the field
     * and its code into industryCode.
     */
    private void showIndustryDialog(final ArrayList<GoodsCata> myIndustryData) {
        if (myIndustryData == null || myIndustryData.size() <= 0) {
            return;
        }
        String[] data = formartIndustry(myIndustryData);
        new AlertDialog.Builder(context).setTitle("请选择分类").setItems(data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                industry.setInput(myIndustryData.get(which).getCataName());
                industryCode = myIndustryData.get(which).getCataCode();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Works like showIndustryDialog: nothing opens for an empty list, and a choice sets the area
     * text and zoneCode.
     */
    public void showZoneDialog(final ArrayList<ZoneInfo> myZoneData) {
        if (myZoneData == null || myZoneData.size() <= 0) {
            return;
        }
        String[] zones = formartZone(myZoneData);
        new AlertDialog.Builder(context).setTitle("请选择地区").setItems(zones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                area.setInput(myZoneData.get(which).getZoneName());
                zoneCode = myZoneData.get(which).getZoneCode();
                dialog.dismiss();
            }
        }).show();
    }

    private void initView() {
        topbar = (MyTopBar) findViewById(R.id.topbar);
        tabBar = (BottomTabBar) findViewById(R.id.bottombar);
        title = (InputView) findViewById(R.id.title);
        industry = (InputView) findViewById(R.id.industry);
        area = (InputView) findViewById(R.id.area);
        industry.setOnClickListener(this);
        area.setOnClickListener(this);
        price = (InputView) findViewById(R.id.price);
        num = (InputView) findViewById(R.id.num);
        mobile = (InputView) findViewById(R.id.mobile);
        contact = (InputView) findViewById(R.id.contact);
        email = (InputView) findViewById(R.id.email);
        address = (InputView) findViewById(R.id.address);
        // 编辑初始化
        String serverZoneCode = info.getZoneCode();
        if (serverZoneCode.contains(",")) {
            String[] serverStrs = serverZoneCode.split(",");
            if (serverStrs.length > 1) {
                area.setInput(serverStrs[1]);
                zoneCode = serverStrs[0];
            }
        }
        // Category codes follow the same "code,name" form as the zone code above.
        String serverCataCode = info.getCataCode();
        if (serverCataCode.contains(",")) {
            String[] serverStrs = serverCataCode.split(",");
            if (serverStrs.length > 1) {
                industry.setInput(serverStrs[1]);
                industryCode = serverStrs[0];
            }
        }
        title.setInput(info.getSubject());
        // Concatenating with an empty string turns the price and quantity into text, whatever type
        // their getters return.
        price.setInput(info.getGoodsPrice() + "");
        num.setInput(info.getGoodsNumber() + "");
        mobile.setInput(info.getMobile());
        contact.setInput(info.getContact());
        email.setInput(info.getEmail());
        address.setInput(info.getAddress());
        buyinfoId = info.getId();
        topbar.setTitle(modularName);
        topbar.setRightText("提交");
        topbar.setListener(new MyTopBar.OnTopbarClickListener() {
            @Override
            public void onRightClick(View v) {
                // Hides the keyboard before validating so toasts and dialogs are not covered.
                AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
                submit();
            }

            @Override
            public void onLeftClick(View v) {
                // Leaves without asking only when both codes and the title, price, quantity and
                // contact fields are empty; mobile, email and address are not checked. Since the
                // fields start out filled from the record, the confirmation dialog is usually
                // shown.
                if (!StrUtil.isNotEmpty(industryCode) && !StrUtil.isNotEmpty(zoneCode)
                        && title.isEmpty() && price.isEmpty() && num.isEmpty()
                        && contact.isEmpty()) {
                    AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
                    finish();
                } else {
                    // Kept in the field declared below so the button listener can dismiss this
                    // same dialog; the right button leaves the screen and the left button only
                    // closes the dialog.
                    cancelDialog = new SFDialog(new SFDialog.SFDialogListener() {

                        @Override
                        public void onRightBtnClick() {
                            AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
                            finish();
                        }

                        @Override
                        public void onLeftBtnClick() {
                            AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
                            cancelDialog.dismiss();
                        }
                    }, true);
                    cancelDialog.setTitle(getResources().getString(R.string.dialog_title));
                    cancelDialog.setContent(getResources().getString(
                            R.string.dialog_content_cancel2));
                    cancelDialog.show(getSupportFragmentManager(), null);
                }
            }
        });
    }

    SFDialog cancelDialog;

    /**
     * Checks run in a fixed order and stop at the first failure with one toast, so email and
     * address are optional. Once everything passes without an expiry, the expiry dialog opens and
     * its click calls submit again, which runs every check anew.
     */
    protected void submit() {
        if (StrUtil.isEmpty(industryCode)) {
            T.shortT(context, "请选择行业");
        } else if (StrUtil.isEmpty(zoneCode)) {
            T.shortT(context, "其选择地区");
        } else if (title.isEmpty()) {
            T.shortT(context, "请填写信息标题");
        } else if (price.isEmpty()) {
            T.shortT(context, "请填写价格要求");
        } else if (num.isEmpty()) {
            T.shortT(context, "请填写求购数量");
        } else if (mobile.isEmpty()) {
            T.shortT(context, "请至少填写一种通讯方式");
        } else if (contact.isEmpty()) {
            T.shortT(context, "请填写联系人");
        } else {
            if (StrUtil.isEmpty(timeStr)) {
                showTimeDialog();
                return;
            }
            // A fresh object is sent, so fields not set below are not carried over from the loaded
            // record, and goods standard, pack list and phone go out as empty strings.
            info = new BuyInfo();
            try {
                // Any exception from parsing stops the submit with a toast: "12.5", "abc" or a
                // number outside the int range fails.
                info.setGoodsNumber(Integer.parseInt(num.getInput().toString().trim()));
            } catch (Exception e) {
                T.shortT(context, "数量必须为正整数");
                return;
            }
            info.setAppID(appID);
            info.setMemberID(memberID);
            info.setZoneCode(zoneCode);
            info.setCataCode(industryCode);
            info.setSubject(title.getInput().toString().trim());
            info.setGoodsPrice(price.getInput().toString().trim());
            info.setGoodsStandard("");
            info.setPackList("");
            info.setAddress(address.getInput().toString().trim());
            info.setTel("");
            info.setMobile(mobile.getInput().toString().trim());
            info.setContact(contact.getInput().toString().trim());
            info.setEmail(email.getInput().toString().trim());
            info.setEndTime(timeStr);
            info.setId(buyinfoId);
            // Despite its name, createBuyInfo sends an update through modifyBuySell.
            createBuyInfo(info);
        }
    }

    /**
     * Labels come from getAvailableValues and the stored key from timeMap at the same index:
     * picking the first label stores the first key as text. The click re-enters submit so the
     * update continues without another tap.
     */
    protected void showTimeDialog() {
        new AlertDialog.Builder(context).setTitle("请选择有效期")
                .setItems(DialogDataUtil.getAvailableValues(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timeStr = timeMap.keyAt(which) + "";
                        dialog.dismiss();
                        submit();
                    }
                }).show();
    }

    /**
     * Every message closes the current progress dialog first. DATA_SUCCESS carries a loaded list,
     * with arg1 1 meaning zones and arg1 2 meaning categories. 1003 means a load failed. 1007 means
     * the update was accepted and 1008 means it was refused.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // pd can be null here only if no request has been started yet.
            if (pd != null) {
                pd.dismiss();
            }
            switch (msg.what) {
            case MessageCode.DATA_SUCCESS:
                if (msg.arg1 == 1) {
                    // The list comes from getZone with arg1 1 and is cached so later taps skip the
                    // request.
                    myZoneData = (ArrayList<ZoneInfo>) msg.obj;
                    showZoneDialog(myZoneData);
                } else if (msg.arg1 == 2) {
                    myIndustryData = (ArrayList<GoodsCata>) msg.obj;
                    showIndustryDialog(myIndustryData);
                }
                break;
            case 1003:
                T.shortT(context, "网络故障，请稍后再试");
                break;
            case 1007:
                // info is now the rebuilt record carrying buyinfoId, so a listener for this action
                // receives the edited values.
                Intent intent = new Intent();
                intent.putExtra("buyInfo", info);
                intent.setAction("com.valleren.action.modifybuysellAction");
                sendBroadcast(intent);
                AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
                finish();
                break;
            // createBuyInfo sends this for network errors, refusals and unreadable responses
            // alike.
            case 1008:
                T.shortT(context, "创建失败，请稍后再试");
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The first tap on a field loads its list and opens the dialog when the data arrives;
        // later taps reuse the cache.
        switch (v.getId()) {
        case R.id.industry:
            if (myIndustryData == null || myIndustryData.size() == 0) {
                getIndustry();
            } else {
                showIndustryDialog(myIndustryData);
            }
            break;
        case R.id.area:
            if (myZoneData == null || myZoneData.size() == 0) {
                getZone();
            } else {
                showZoneDialog(myZoneData);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows a progress dialog that handler dismisses when any reply message arrives, then sends
     * the record through modifyBuySell.
     */
    private void createBuyInfo(BuyInfo info) {
        pd = new LXProgressDialog(context, "正在处理…");
        pd.show();
        api.modifyBuySell(info, new RequestListener() {

            @Override
            public void onIOException(IOException e) {
                handler.sendEmptyMessage(1008);
            }

            @Override
            public void onError(TixaException e) {
                handler.sendEmptyMessage(1008);
            }

            @Override
            public void onComplete(String response) {
                // A malformed response is reported as a failure, as a refusal is.
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 for a missing or non-numeric key, so {"goodsBuyInfoID":0} or
                    // {} both count as refused, while {"goodsBuyInfoID":57} counts as accepted.
                    if (json.optInt("goodsBuyInfoID") > 0) {
                        handler.sendEmptyMessage(1007);
                    } else {
                        handler.sendEmptyMessage(1008);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(1008);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Results come back as DATA_SUCCESS with arg1 2, or as 1003 on a network, API or JSON error.
     */
    private void getIndustry() {
        pd = new LXProgressDialog(context, "正在加载…");
        pd.show();
        api.getGoodsCata(100, 0, 0, new RequestListener() {

            @Override
            public void onIOException(IOException e) {
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onError(TixaException e) {
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onComplete(String response) {
                ArrayList<GoodsCata> datas = new ArrayList<GoodsCata>();
                try {
                    JSONObject json = new JSONObject(response);
                    // A "goodsCataList" of "none" means there are no categories. The empty list
                    // then makes showIndustryDialog return without opening, and the next tap
                    // fetches again. A missing list is reported as a load failure.
                    String tag = json.has("goodsCataList") ? json.optString("goodsCataList") : "";
                    if (tag.equals("none")) {
                        Message msg = new Message();
                        msg.obj = datas;
                        msg.arg1 = 2;
                        msg.what = MessageCode.DATA_SUCCESS;
                        handler.sendMessage(msg);
                    } else {
                        // getJSONArray throws when the value is not an array, which the catch
                        // reports as 1003.
                        JSONArray cataList = json.getJSONArray("goodsCataList");
                        for (int i = 0; i < cataList.length(); i++) {
                            JSONObject item = cataList.optJSONObject(i);
                            GoodsCata data = new GoodsCata(item);
                            datas.add(data);
                        }
                        // Built the same way as the "none" branch, so handler treats an empty and
                        // a filled list alike.
                        Message msg = new Message();
                        msg.obj = datas;
                        msg.arg1 = 2;
                        msg.what = MessageCode.DATA_SUCCESS;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(1003);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Results come back as DATA_SUCCESS with arg1 1, or as 1003 on a network, API or JSON error.
     */
    private void getZone() {
        pd = new LXProgressDialog(context, "正在加载…");
        pd.show();
        api.getSysZone(new RequestListener() {
            @Override
            public void onIOException(IOException e) {
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onError(TixaException e) {
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onComplete(String response) {
                ArrayList<ZoneInfo> datas = new ArrayList<ZoneInfo>();
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    // Unlike categories, a reply without "zone" is still reported as success with
                    // an empty list, so no dialog opens and the next tap fetches again.
                    if (json.has("zone")) {
                        JSONArray zone = json.optJSONArray("zone");
                        for (int i = 0; i < zone.length(); i++) {
                            ZoneInfo zoneInfo = new ZoneInfo(zone.optJSONObject(i));
                            datas.add(zoneInfo);
                        }
                    }
                    Message msg = new Message();
                    msg.what = MessageCode.DATA_SUCCESS;
                    msg.arg1 = 1;
                    msg.obj = datas;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(1003);
                    e.printStackTrace();
                }
            }
        });
    }
}
