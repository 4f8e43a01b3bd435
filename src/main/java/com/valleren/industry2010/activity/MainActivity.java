package com.valleren.industry2010.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.BadgeView;
import com.valleren.framework.widget.SlidingMenu.lib.SlidingMenu;
import com.valleren.framework.widget.SlidingMenu.lib.app.SlidingFragmentActivity;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.Scene;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.industry2010.config.Constants;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.config.ModularType;
import com.valleren.industry2010.config.RequestCode;
import com.valleren.industry2010.model.IndexData;
import com.valleren.industry2010.model.Modular;
import com.valleren.industry2010.model.ModularConfig;
import com.valleren.industry2010.service.LocationService;
import com.valleren.industry2010.service.PollingService;
import com.valleren.industry2010.util.CommonUtil;
import com.valleren.industry2010.util.FragmentUtil;
import com.valleren.industry2010.util.VersionUpdateManager;
import com.valleren.industry2010.widget.FragmentTabHost;
import com.valleren.lxcenter.login.LoginHandler;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity {
    private FragmentActivity mContext;
    private InterstitialAd ad;
    private long exitTime = 0;
    public static FragmentTabHost tabHost;
    private BadgeView point;
    private int curIndex = 0;
    private MainReceiver receiver;
    private IndustryApplication application;
    private HttpApi api;
    private Scene sc;
    private SparseArray<ModularConfig> map;
    private int messagePosition = 0;//消息在TabHost中的索引值
    private ArrayList<Modular> navList;
    private IndexData indexData;// 首页的数据模型
    private LinearLayout mainLayout;
    protected MenuFragment mFrag;
    public static SlidingMenu sm;// 左侧2010导航框架

    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to the
     * main looper. getData hands every result to this handler, so the Scene is always set from the
     * main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MessageCode.DATA_SUCCESS:
                    sc = (Scene) msg.obj;
                    IndustryApplication.getInstance().setScene(sc);
                    break;
                // 1003 is sent by every failure branch in getData: an IO error, a server error, a
                // missing appScene or an appScene of "none". It restores the same default Scene
                // that onCreate sets.
                case 1003:
                    sc = new Scene("", "", "", "滴滴anything", "", "", "", "", 1, 1);
                    IndustryApplication.getInstance().setScene(sc);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // The default Scene is set before the request. The application then has a Scene even when
        // getData never messages the handler, as after a JSONException, which is only printed.
        sc = new Scene("", "", "", "滴滴anything", "", "", "", "", 1, 1);
        IndustryApplication.getInstance().setScene(sc);
        api = HttpApi.getInstance();
        // 加载百度喷屏广告
        loadBaiduAd();

        setContentView(R.layout.ind_fragmentact_bottombar);
        // 左侧边栏
        setBehindContentView(R.layout.ind_frame_menu);

        // On a fresh start the menu fragment is added. After recreation the FragmentManager has
        // already restored it, so it is only looked up; adding it again would create a second
        // instance.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager()
                    .beginTransaction();
            mFrag = new MenuFragment();
            t.replace(R.id.menu, mFrag);
            t.commit();
        } else {
            mFrag = (MenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu);
        }

        // 初始化左侧的侧边栏
        initSlidingMenu();
        // initData must run before initView, because initHostTabs reads map and navList filled
        // here. If initData throws part way, either may stay null and no tabs are added.
        initData();
        initView();
        try {
            BDAutoUpdateSDK.uiUpdateAction(mContext, new UICheckUpdateCallback() {

                @Override
                public void onCheckComplete() {

                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
        getData();
    }

    private void initSlidingMenu() {
        sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width_in);
        sm.setShadowDrawable(R.drawable.shadow);
        // 滑动到preview大小之后的剩余部分
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_in);
        // 渐变效果
        sm.setFadeDegree(0.35f);
        // 滑动边界
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // The menu can be swiped open only when the templateid string resource is "2". Otherwise
        // the behind view is set but sliding stays disabled.
        sm.setSlidingEnabled("2".equals(getString(R.string.templateid)) ? true : false);
    }

    /**
     * 加载百度喷屏广告
     */
    private void loadBaiduAd() {
        ad = new InterstitialAd(mContext);
        ad.setListener(new InterstitialAdListener() {

            @Override
            public void onAdReady() {
                ad.showAd(MainActivity.this);
            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdFailed(String reason) {

            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdClick(InterstitialAd clickedAd) {

            }
        });
        ad.loadAd();
    }

    private void checkUpData() {
        VersionUpdateManager mVersionUpdateManager = new VersionUpdateManager(mContext, false);
        mVersionUpdateManager.checkUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the same extra as initView for an activity that already exists. messagePosition
        // stays 0 unless a User tab was added, so the first tab is selected then.
        if (intent.getIntExtra("CHECK_MESSAGE_TAB", 0) == 1) {
            try {
                tabHost.setCurrentTab(messagePosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        application = IndustryApplication.getInstance();
        CommonUtil.initApplication(mContext, application);
        try {
            // 获取首页数据
            indexData = application.getMainData();
            IndustryApplication.getInstance().setUrl(indexData.getApkUrl());
            map = application.getModularMap();
            navList = indexData.getNavList();
        } catch (Exception e) {
            L.e("首页错误 e=" + e.toString());
            e.printStackTrace();
        }
        // 注册广播监听
        registerIntentReceivers();
    }

    private void initView() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        initHostTabs();
        // 查看是否有消息，跳转到消息界面
        if (getIntent().getIntExtra("CHECK_MESSAGE_TAB", 0) == 1) {
            tabHost.setCurrentTab(messagePosition);
        }
        showMessagePoint();
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //计算根视图与布局的高度差，差值较大时隐藏底部标签栏
                int heightDiff = mainLayout.getRootView().getHeight() - mainLayout.getHeight();
                // Compared in raw pixels, not dp, so 150 covers a different physical height on
                // each screen density. The listener runs on every layout pass, so visibility
                // always follows the current difference.
                if (heightDiff > 150) {
                    tabHost.setVisibility(View.GONE);
                } else {
                    tabHost.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initHostTabs() {
        if (map != null && navList != null && navList.size() > 0) {
            for (int i = 0; i < navList.size(); i++) {
                Modular modular = navList.get(i);
                final String modularName = modular.getModularName();
                long showType = modular.getShowType();
                ModularConfig config = map.get(modular.getType());
                if (config != null) {
                    final int isLogin = config.getLogin();
                    final String className = CommonUtil.formatClassName(application, config, showType);
                    int tabIcon = Constants.nav_images[1];
                    // The icon array is indexed by type - 1, so type 1 uses nav_images[0]. A type
                    // outside the array throws and falls back to nav_images[1]. Type 43 then
                    // overrides either with tab_didi.
                    try {
                        tabIcon = Constants.nav_images[modular.getType() - 1];
                    } catch (Exception e) {
                        tabIcon = Constants.nav_images[1];
                    }
                    if (modular.getType() == 43) {
                        tabIcon = R.drawable.tab_didi;
                    }
                    // 没有设置的模块不加标签, 标签序号不一定等于列表序号
                    final int cur = tabHost.getTabWidget().getTabCount();
                    Bundle cBundle = CommonUtil.packageNaviModileBundle(modular,
                            className, i, mContext);

                    tabHost.addTab(modularName, tabIcon, RootFragment.class, i,
                            cBundle);
                    tabHost.getTabWidget().getChildAt(cur).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tab that needs login, with no member id above 0, opens
                            // LoginActivity with the tab index. The loginSuccess broadcast later
                            // reads that "position" to switch to it.
                            if (isLogin == 1
                                    && IndustryApplication.getInstance().getMemberID() <= 0) {
                                Intent iLogin = new Intent(MainActivity.this.mContext, LoginActivity.class);
                                iLogin.putExtra("position", cur);
                                startActivity(iLogin);
                            } else {
                                // Tapping the tab that is already selected pops its child back
                                // stack to the root instead of reselecting it.
                                if (tabHost.getCurrentTab() == cur) {
                                    clearBackStack();
                                } else {
                                    tabHost.setCurrentTab(cur);
                                }
                            }
                        }
                    });
                    if (modular.getType() == ModularType.User) {
                        // 消息模块的未读消息角标
                        point = new BadgeView(mContext, tabHost.getTabWidget(), cur);
                        messagePosition = cur;
                    }

                }
            }
        }
    }

    /**
     * 弹出所有backstack
     */
    private void clearBackStack() {
        try {
            Fragment rootFragment = tabHost.getCurrentFragment();
            // Popping with a null name and INCLUSIVE clears every entry of the current tab's child
            // manager. An IllegalStateException is logged and ignored.
            rootFragment.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            L.e("清空当前tab的返回栈时错误" + e.toString());
        }
    }

    /**
     * 将统一处理activity的返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Activity results arrive here, not at nested fragments. Each one is re-broadcast under an
        // action chosen by its request code, with the caller's extras copied in.
        Intent myIntent = new Intent();
        if (resultCode == RESULT_OK && (requestCode == RequestCode.LIST_FILTER_ZONE
                || requestCode == RequestCode.LIST_FILTER_CATEGORY || requestCode == RequestCode.LIST_SORT
                || requestCode == RequestCode.LIST_FILTER_SALARY || requestCode == RequestCode.LIST_EDUCATION
                || requestCode == RequestCode.LIST_FILTER_CATEGORY || requestCode == RequestCode.LIST_PRICE) /* 创建模块成功 */) {
            myIntent.setAction("com.valleren.action.typeSelectAction");
            myIntent.putExtra("requestCode", requestCode);
            myIntent.putExtra("resultCode", resultCode);
            if (intent != null) {
                myIntent.putExtras(intent);
            }
            sendBroadcast(myIntent);
        }
        // 发布anything
        if (resultCode == RESULT_OK && (requestCode == RequestCode.REQUEST_FILTER)) {
            myIntent.setAction("com.valleren.action.didi.anysq");
            myIntent.putExtra("requestCode", requestCode);
            myIntent.putExtra("resultCode", resultCode);
            if (intent != null) {
                myIntent.putExtras(intent);
            }
            sendBroadcast(myIntent);
        }
        // 上🔒
        if (resultCode == RESULT_OK && (requestCode == RequestCode.DIDI_LOCSET)) {
            myIntent.setAction("com.valleren.action.didi.lock");
            myIntent.putExtra("requestCode", requestCode);
            myIntent.putExtra("resultCode", resultCode);
            if (intent != null) {
                myIntent.putExtras(intent);
            }
            sendBroadcast(myIntent);
        }
        // Any result that carries an intent is also broadcast as imageUploadAction, whatever its
        // request or result code, with intent.getData() as "myUri". Without an intent, only
        // request code 1 is broadcast, so camera results that return no intent still reach
        // listeners.
        if (intent != null) {
            // A fresh Intent, so the action and extras set by the branches above do not carry
            // over.
            myIntent = new Intent();
            myIntent.setAction("com.valleren.action.imageUploadAction");
            myIntent.putExtra("requestCode", requestCode);
            myIntent.putExtra("myUri", intent.getData());
            sendBroadcast(myIntent);
        } else {
            if (requestCode == 1) { // 拍照
                myIntent.setAction("com.valleren.action.imageUploadAction");
                myIntent.putExtra("requestCode", requestCode);
                sendBroadcast(myIntent);
            }
        }
    }

    // 监听返回按钮
    @Override
    public void onBackPressed() {
        // 是否有子类队列
        Fragment curFragment = tabHost.getCurrentFragment();
        if (curFragment != null) {
            FragmentManager fragmentManager = curFragment.getChildFragmentManager();
            if (!fragmentManager.popBackStackImmediate()) {
                // Back first pops the current tab's child stack. Only when that is empty does the
                // double press apply: the first press shows a toast and records the time, and a
                // second press within 2000 ms exits. If there is no current fragment, back does
                // nothing.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    T.shortT(mContext, "再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering is done before super. Any exception, such as for a receiver that was never
        // registered, is ignored.
        unregisterIntentReceivers();
        super.onDestroy();
    }

    /**
     * 动态注册广播监听
     */
    private void registerIntentReceivers() {
        // Registered from onCreate and unregistered in onDestroy, so the receiver keeps handling
        // broadcasts while the activity is in the background.
        receiver = new MainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valleren.action.loginSuccessAction");
        intentFilter.addAction("com.valleren.action.logOutSuccessAction");
        intentFilter.addAction("com.valleren.action.registerSuccessAction");
        intentFilter.addAction("com.valleren.action.payOrderSuccessAction");
        intentFilter.addAction("com.valleren.action.changeMessageAction");
        intentFilter.addAction("com.valleren.action.noticancelAction");
        intentFilter.addAction("com.valleren.action.CHECK_MESSAGE_TAB");
        intentFilter.addAction("com.valleren.action.slidingchecktabAction");
        intentFilter.addAction("com.valleren.action.hideMessageAction");
        this.registerReceiver(receiver, intentFilter);
    }

    private void unregisterIntentReceivers() {
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.valleren.action.loginSuccessAction")) {// 通知登录成功了
                // Defaults to -1. Only a positive position selects that tab. 0 or a missing extra
                // falls back to curIndex, which keeps its initial 0 in this class.
                int position = intent.getIntExtra("position", -1);
                System.out.println("position:  " + position);
                // 刷新当前页
                if (position > 0) {
                    tabHost.setCurrentTab(position);
                } else {
                    tabHost.setCurrentTab(curIndex);
                }
                application = IndustryApplication.getInstance();
                // 登录期间保持会员位置
                context.startService(new Intent(context, LocationService.class));
                // Polling and the badge refresh start only when push messages are enabled. The
                // location service starts on every login.
                if (application.isPushMessage()) {
                    Intent myIntent = new Intent(context, PollingService.class);
                    context.startService(myIntent);
                    context.sendBroadcast(new Intent("com.valleren.action.changeMessageAction"));
                }
                if (application.isEnterChat()) {
                    context.sendBroadcast(new Intent("com.valleren.action.check.cloud"));
                }
            } else if (action.equals("com.valleren.action.logOutSuccessAction")) { // 通知退出登录成功了
                L.e("退出登录了！");
                // 刷新当前页
                tabHost.setCurrentTab(0);
                // 清空当前标签的返回栈
                clearBackStack();
                // 退出会员轮询
                try {
                    // Stopping the services is wrapped so that a failure here still lets the
                    // cancel and hide broadcasts below go out.
                    Intent myIntent = new Intent(context, PollingService.class);
                    stopService(myIntent);
                    Intent i2 = new Intent(context, LocationService.class);
                    stopService(i2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                context.sendBroadcast(new Intent(
                        "com.valleren.action.noticancelAction"));
                context.sendBroadcast(new Intent(
                        "com.valleren.action.hideMessageAction"));
                if (application.isEnterChat()) {
                    try {
                        // 退出登录
                        LoginHandler.logout((Activity) context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("com.valleren.action.registerSuccessAction")) {
                T.shortT(context, "注册成功,请重新登录");
                tabHost.setCurrentTab(0);
            } else if (action.equals("com.valleren.action.payOrderSuccessAction")) {
                OrderListFragment fragment = new OrderListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("modularName", "订单管理");
                bundle.putBoolean("isNav", false);
                bundle.putBoolean("isOrder", true);
                FragmentUtil.startFragment(context, fragment, bundle);

            } else if (action.equals("com.valleren.action.changeMessageAction")) {
                showMessagePoint();
            } else if (action.equals("com.valleren.action.hideMessageAction")) {
                hideMessagePoint();
            } else if (action.equals("com.valleren.action.slidingchecktabAction")) {// 用于通知首页底部的标签切换
                int position = intent.getIntExtra("position", 0);
                tabHost.setCurrentTab(position);
            }
        }
    }

    private void showMessagePoint() {
        if (point != null) {
            // The badge is updated only while logged in. On logout it is hidden through
            // hideMessageAction instead.
            if (application.getMemberID() > 0) {// 已登录
                int msgCount = application.getMessageCount();
                if (msgCount > 0) {
                    point.setText(msgCount + "");
                    point.show();
                } else {
                    point.hide();
                }
            }
        }
    }

    private void hideMessagePoint() {
        if (point != null) {
            point.hide();
        }
    }

    /**
     * 获取Scene数据
     */
    private void getData() {
        api.getScene(new RequestListener() {
            @Override
            public void onIOException(IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1003);
            }

            @Override
            public void onError(TixaException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1003);
            }

            @Override
            public void onComplete(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("appScene")) {
                        // appScene is either the literal string "none" or an object. optJSONObject
                        // returns null for any other value.
                        if ("none".equals(jsonObject.getString("appScene"))) {
                            mHandler.sendEmptyMessage(1003);
                        } else {
                            JSONObject datajsonObject = jsonObject.optJSONObject("appScene");
                            // This local shadows the field. The handler assigns the field on
                            // DATA_SUCCESS.
                            Scene sc = new Scene(datajsonObject);
                            Message m = new Message();
                            m.obj = sc;
                            m.what = MessageCode.DATA_SUCCESS;
                            mHandler.sendMessage(m);
                        }
                    } else {
                        mHandler.sendEmptyMessage(1003);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
