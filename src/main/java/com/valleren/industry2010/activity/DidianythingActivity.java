/*
 * Hosts a four-tab screen in a fragment: setTab builds the tab entries and their child fragments,
 * and CommonTabLayout swaps them in R.id.fl_change. The top bar's right buttons are reconfigured
 * on every tab change, and their clicks are forwarded to one of three listeners that other code
 * installs through the setters. onCreate also registers a broadcast receiver on the host activity
 * for SDK errors, which onDestroy unregisters, and stores the instance in a static field.
 */
package com.valleren.industry2010.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valleren.framework.util.T;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.AnySquareFragment;
import com.valleren.industry2010.anything.ContentFragment;
import com.valleren.industry2010.anything.MsgFragment;
import com.valleren.industry2010.anything.UserFragment;
import com.valleren.industry2010.anything.model.Scene;
import com.valleren.industry2010.anything.tablayout.CommonTabLayout;
import com.valleren.industry2010.anything.tablayout.CustomTabEntity;
import com.valleren.industry2010.anything.tablayout.OnTabSelectListener;
import com.valleren.industry2010.anything.tablayout.TabEntity;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.industry2010.util.DeviceUtil;

import java.util.ArrayList;

public class DidianythingActivity extends Fragment {

    protected HttpApi api;
    /**
     * Registered and unregistered on getActivity(), so both calls must reach the same host
     * activity.
     */
    private SDKReceiver mReceiver;
    private CommonTabLayout mTl;
    /**
     * Read in onCreate and used by setTab to split the screen width into four tabs.
     */
    private DisplayMetrics dm;
    /**
     * Comes from the application and may be null, in which case the default titles are used and
     * null is passed to the square and user fragments.
     */
    private Scene mScene;
    /**
     * Default titles, also used to fill any empty name in mScene; index order matches the fragment
     * order built in setTab.
     */
    private final String[] tabTitles = {"广场", "发现", "圈子", "个人"};
    /**
     * tabs and fragments grow together in setTab, so the entry at index i of one belongs to index
     * i of the other.
     */
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TopBar topBar;
    /**
     * None of the three listeners is null-checked where the top bar forwards clicks, so each must
     * be set before its tab's buttons can be tapped.
     */
    private OnTopBarMapListener topBarMapListener;
    private OnTopBarOrderListener topBarOrderListener;
    private OnTopBarUserListener topBarUserListener;
    /**
     * Holds the most recently created instance; set in onCreate and not cleared in this class.
     */
    public static DidianythingActivity fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dm = DeviceUtil.getDisplayMetrics(this.getActivity());
        api = HttpApi.getInstance();
        fragment = this;
        mScene = IndustryApplication.getInstance().getScene();
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // Both actions are received, but onReceive only reacts to the key check error.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        getActivity().registerReceiver(mReceiver, iFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.ind_fragment_didi, null);
        topBar = (TopBar) v.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.app_name));
        topBar.setRightIcon(R.drawable.ic_list);
        topBar.setRightIcon2(R.drawable.ic_selector);
        // Mirrors the position 0 branch below so the first tab has working buttons before any tab
        // change happens.
        topBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                topBarMapListener.rightClick();
            }

            @Override
            public void onRightClick2(View v) {
                topBarMapListener.rightClick2();
            }
        });
        mTl = (CommonTabLayout) v.findViewById(R.id.tl);
        // Empty names are filled with defaults directly on the shared Scene object, so later
        // readers of the scene see them too.
        if (mScene != null) {
            if (TextUtils.isEmpty(mScene.getSquareName())) mScene.setSquareName(tabTitles[0]);
            if (TextUtils.isEmpty(mScene.getFoundName())) mScene.setFoundName(tabTitles[1]);
            if (TextUtils.isEmpty(mScene.getCircleName())) mScene.setCircleName(tabTitles[2]);
            if (TextUtils.isEmpty(mScene.getPersonalName())) mScene.setPersonalName(tabTitles[3]);
            setTab(new String[]{mScene.getSquareName(), mScene.getFoundName(), mScene.getCircleName(), mScene.getPersonalName()});
        } else {
            setTab(tabTitles);
        }
        mTl.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Resets the right side first so no icon, text or visibility from the previous tab
                // carries over before the branch for the new tab sets its own.
                topBar.showRightView(false);
                topBar.setRightText("");
                topBar.setRightIcon(0);
                topBar.setRightIcon2(0);
                if (0 == position) {
                    topBar.setRightIcon(R.drawable.ic_list);
                    topBar.setRightIcon2(R.drawable.ic_selector);
                    topBar.setListener(new TopBar.OnTopbarClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                        }

                        @Override
                        public void onRightClick(View v) {
                            topBarMapListener.rightClick();
                        }

                        @Override
                        public void onRightClick2(View v) {
                            topBarMapListener.rightClick2();
                        }
                    });
                } else if (1 == position) {
                    topBar.setRightIcon(R.drawable.ic_add);
                    topBar.setRightIcon2(R.drawable.ic_selector);
                    topBar.setListener(new TopBar.OnTopbarClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                        }

                        @Override
                        public void onRightClick(View v) {
                            topBarOrderListener.rightClick();
                        }

                        @Override
                        public void onRightClick2(View v) {
                            topBarOrderListener.rightClick2();
                        }
                    });
                } else if (2 == position) {
                    // The circle tab shows a text button only; the second right button gets an
                    // empty handler.
                    topBar.setRightText("清空");
                    topBar.setListener(new TopBar.OnTopbarClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                        }

                        @Override
                        public void onRightClick(View v) {
                            topBarUserListener.rightClick();
                        }

                        @Override
                        public void onRightClick2(View v) {

                        }
                    });
                } else if (3 == position) {
                    // The personal tab installs a listener that ignores every click, so a tap
                    // cannot reach the previous tab's listener.
                    topBar.setListener(new TopBar.OnTopbarClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                        }

                        @Override
                        public void onRightClick(View v) {
                        }

                        @Override
                        public void onRightClick2(View v) {
                        }
                    });
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消监听 SDK 广播
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                T.shortT(context, "您的百度地图   key 验证出错!");
            }
        }
    }

    /**
     * Tab width is a quarter of the screen and the indicator 20 px narrower, converted to dip: a
     * 1080 px wide screen gives 270 px and 250 px. The loop starts at fragments.size(), so a
     * repeated call adds only missing tabs instead of duplicating them.
     */
    private void setTab(String[] titles) {
        mTl.setTabWidth(DeviceUtil.px2dip(getActivity(), dm.widthPixels / 4));
        mTl.setIndicatorWidth(DeviceUtil.px2dip(getActivity(), dm.widthPixels / 4 - 20));
        for (int i = fragments.size(); i < titles.length; i++) {
            // Index 0 and 3 receive the scene, index 1 and 2 receive their own index.
            if (i == 0)
                fragments.add(AnySquareFragment.newInstance(mScene));
            else if (i == 1)
                fragments.add(ContentFragment.newInstance(i));
            else if (i == 2)
                fragments.add(MsgFragment.newInstance(i));
            else if (i == 3)
                fragments.add(UserFragment.newInstance(mScene));
            tabs.add(new TabEntity(titles[i], 0, 0));
        }
        // Fragments are swapped inside R.id.fl_change using this fragment's child FragmentManager.
        mTl.setTabData(tabs, getChildFragmentManager(), R.id.fl_change, fragments);
    }

    public OnTopBarMapListener getTopBarMapListener() {
        return topBarMapListener;
    }

    public void setTopBarMapListener(OnTopBarMapListener topBarMapListener) {
        this.topBarMapListener = topBarMapListener;
    }

    public OnTopBarOrderListener getTopBarOrderListener() {
        return topBarOrderListener;
    }

    public void setTopBarOrderListener(OnTopBarOrderListener topBarOrderListener) {
        this.topBarOrderListener = topBarOrderListener;
    }

    public OnTopBarUserListener getTopBarUserListener() {
        return topBarUserListener;
    }

    public void setTopBarUserListener(OnTopBarUserListener topBarUserListener) {
        this.topBarUserListener = topBarUserListener;
    }

    /**
     * Receives both right-button clicks while the first tab is selected.
     */
    public interface OnTopBarMapListener {
        void rightClick();

        void rightClick2();
    }

    /**
     * Receives both right-button clicks while the second tab is selected.
     */
    public interface OnTopBarOrderListener {
        void rightClick();

        void rightClick2();
    }

    /**
     * Receives the text-button click while the third tab is selected.
     */
    public interface OnTopBarUserListener {
        void rightClick();
    }
}
