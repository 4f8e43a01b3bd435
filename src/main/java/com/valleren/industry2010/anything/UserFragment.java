/*
 * Shows the user's own profile, as returned by getMyInfo, in a header row of a ListView that has
 * no adapter, inside a pull-to-refresh layout. getData fetches the profile for the current
 * location, and its listener posts to handler, which stores the result in mAnything and fills the
 * header through setMyInfo. The header rows open the two support lists, the issue screen, the
 * plaza screen and location settings, and all but the last two need mAnything loaded first. The
 * map-visibility checkbox asks for confirmation, calls changeStatus, and flips the stored status
 * only when the server confirms it. The location-settings outcome comes back as a broadcast,
 * received by TypeReceiver between process and onDestroy.
 */
package com.valleren.industry2010.anything;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.anything.model.Scene;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.anything.view.AnythingCirculateImage;
import com.valleren.industry2010.anything.view.GenderAgeView;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.industry2010.base.BaseFragment;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.config.RequestCode;
import com.valleren.industry2010.widget.SFDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    // 头部
    private LinearLayout headerView;
    /**
     * Checked means the profile's status is 0, which setStatus treats as shown on the map.
     */
    private CheckBox locationChecked;// 位置
    private RelativeLayout mySupportView;// 我支持的
    private RelativeLayout plazaLyout;// 个人信息
    private RelativeLayout supportMyView;// 支持我的
    private RelativeLayout myThingView;// 我的事
    private RelativeLayout locInfoView;// 定位设置

    private LXProgressDialog pd;
    private AnythingCirculateImage mLogo;
    private TextView mType;
    private TextView mName;
    private GenderAgeView mGender;
    private TextView mMyNum;
    private TextView mMySup;
    private TextView mSupMy;
    private TextView mLocSetText;

    /**
     * Null until the first DATA_SUCCESS reply. Most click handlers return early while it is null.
     */
    private Anything mAnything;
    private HttpApi api;
    /**
     * Mirrors the checkbox as last set from the profile. The 1007 case reads it to know which way
     * the confirmed change went.
     */
    private Boolean isShownOnMap;
    /**
     * True until the first profile load succeeds, so onHiddenChanged fetches the profile only
     * while none has been loaded.
     */
    private Boolean isCreate = true;
    private Scene mScene;
    private TypeReceiver mUsertypeReceiver;

    /**
     * The Scene travels in the arguments bundle so that init can read it back and the plaza row
     * can pass it on.
     */
    public static UserFragment newInstance(Scene s) {
        UserFragment f = new UserFragment();

        Bundle args = new Bundle();
        args.putSerializable("scene", s);
        f.setArguments(args);

        return f;
    }

    @Override
    protected void init() {
        super.init();
        mScene = (Scene) getArguments().getSerializable("scene");
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initPageView(ViewGroup view) {
        mListView = (ListView) view.findViewById(R.id.listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipeRefresh);
        initHeaderView();
    }

    @Override
    protected void initPageViewListener() {
        locInfoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LocSetActivity.class);
                // mAnything is set only after a DATA_SUCCESS reply. A tap before the profile has loaded
                // does nothing.
                if (mAnything == null) {
                    return;
                }
                intent.putExtra("locset", mAnything.getLockAddressFlag());
                Bundle b = new Bundle();
                b.putSerializable("any", mAnything);

                intent.putExtra("b", b);
                // The result is handled through the "com.valleren.action.didi.lock" broadcast with
                // request code DIDI_LOCSET, handled by getResult.
                context.startActivityForResult(intent, RequestCode.DIDI_LOCSET);
            }

        });
        myThingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context, IssueActivity.class));

            }
        });
        locationChecked.setOnClickListener(new View.OnClickListener() {
            private SFDialog sf;

            @Override
            public void onClick(View v) {
                // The click has already toggled the box. Toggling it back keeps the old state on
                // screen until the server confirms the change in the 1007 case.
                locationChecked.setChecked(!locationChecked.isChecked());
                if (mAnything == null) {
                    return;
                }
                // With the box unchecked, the dialog describes turning map display on. With it
                // checked, it describes turning it off.
                String content = !(locationChecked.isChecked()) ? "开启后，你的信息将会显示在地图上"
                        : "关闭后，你的信息将不会显示在地图上";
                sf = new SFDialog(new SFDialog.SFDialogListener() {

                    @Override
                    public void onRightBtnClick() {
                        pd = new LXProgressDialog(context, "加载中...");
                        pd.show();
                        // Maps the current state to the requested one. Checked, meaning status 0
                        // and shown, sends 1 to hide, and unchecked sends 0 to show.
                        int status = !(locationChecked.isChecked()) ? 0 : 1;
                        changeStatus(status);
                    }

                    @Override
                    public void onLeftBtnClick() {
                    }
                }, true);
                sf.setContent(content);
                sf.show(getChildFragmentManager(), "提示");
            }
        });
        mySupportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnything == null) {
                    return;
                }
                // The list screen opens only when the profile reports at least one person. A count
                // of 0 shows a toast instead.
                if (mAnything.getMySupportNum() > 0) {
                    Intent in = new Intent(context, SupportActivity.class);
                    in.putExtra("name", "我支持的");
                    Bundle b = new Bundle();
                    b.putSerializable("any", mAnything);
                    in.putExtra("b", b);
                    // sup 0 makes SupportActivity request the list of people this user supports,
                    // and isNext lets its rows open user details.
                    in.putExtra("sup", 0);
                    in.putExtra("isNext", true);
                    context.startActivity(in);
                } else {
                    T.shortT(context, "没有支持的人");
                }
            }
        });
        supportMyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnything == null) {
                    return;
                }
                if (mAnything.getSupporterNum() > 0) {
                    Intent in = new Intent(context, SupportActivity.class);
                    in.putExtra("name", "支持我的");
                    Bundle b = new Bundle();
                    b.putSerializable("any", mAnything);
                    in.putExtra("b", b);
                    // sup 1 makes SupportActivity request the list of people who support this
                    // user.
                    in.putExtra("sup", 1);
                    in.putExtra("isNext", true);
                    context.startActivity(in);
                } else {
                    T.shortT(context, "没有支持者");
                }
            }
        });
        // Needs only mScene, so unlike the other rows it works before the profile has loaded.
        plazaLyout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlazaActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("scene", mScene);
                intent.putExtra("b", b);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        api = HttpApi.getInstance();
        // The header is added before setAdapter, which older ListView versions require. The null
        // adapter leaves the header as the only row.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(null);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Registering here ties the receiver to the view setup, and registerIntentReceivers drops
        // any earlier registration first.
        registerIntentReceivers();
        // When process runs again with a profile already loaded, the new header is filled from it
        // without a network call.
        if (mAnything != null) setMyInfo(mAnything);
     
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
         super.onHiddenChanged(hidden);
            // The profile is fetched the first time the fragment is shown and again on later shows
            // until one load succeeds. After that, only pull-to-refresh and a location-settings
            // result reload it.
            if(!hidden&&isCreate){
              getData();
            }
        }

    private void initHeaderView() {
        headerView = (LinearLayout) View.inflate(context,
                R.layout.fragment_user_header, null);
        locationChecked = (CheckBox) headerView
                .findViewById(R.id.check_show_location);
        mySupportView = (RelativeLayout) headerView
                .findViewById(R.id.my_support_view);
        plazaLyout = (RelativeLayout) headerView
                .findViewById(R.id.plaza_me_info_view);
        supportMyView = (RelativeLayout) headerView
                .findViewById(R.id.support_me_view);
        myThingView = (RelativeLayout) headerView
                .findViewById(R.id.my_things_view);
        locInfoView = (RelativeLayout) headerView.findViewById(R.id.loc_info_view);

        mLogo = (AnythingCirculateImage) headerView.findViewById(R.id.itemLogo);
        mName = (TextView) headerView.findViewById(R.id.name_text);
        mGender = (GenderAgeView) headerView
                .findViewById(R.id.person_gender_age_info);
        mType = (TextView) headerView.findViewById(R.id.identity_tag_text);

        mMyNum = (TextView) headerView.findViewById(R.id.text_my_things_num);
        mMySup = (TextView) headerView.findViewById(R.id.text_my_support_num);
        mSupMy = (TextView) headerView.findViewById(R.id.text_support_me_num);
        mLocSetText=(TextView) headerView.findViewById(R.id.locset_text);
      

    }

    private void getData() {
        // A new dialog replaces pd each time, and handler dismisses whichever one pd holds when
        // the reply arrives.
        pd = new LXProgressDialog(context, "加载中...");
        pd.show();
        // The profile request carries the device's current coordinates and address from
        // AnythingUtil.
        api.getMyInfo(AnythingUtil.getCurrentLat(context),
                AnythingUtil.getCurrentLng(context),
                AnythingUtil.getCurrentAddress(context), new RequestListener() {

                    @Override
                    public void onIOException(IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1003);
                    }

                    @Override
                    public void onError(TixaException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1003);
                    }

                    @Override
                    public void onComplete(String jsonStr) {
                        // A reply that StrUtil.isHttpException flags is treated as a network
                        // failure, code 1003.
                        if (StrUtil.isHttpException(jsonStr)) {
                            handler.sendEmptyMessage(1003);
                        } else {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(jsonStr);

                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject
                                            .optJSONObject("data");
                                    // Any exception while building the Anything, not just JSON
                                    // errors, falls to the catch below and is reported as 1003.
                                    Anything any = new Anything(data, true);
                                    Message message = new Message();
                                    message.obj = any;
                                    message.what = MessageCode.DATA_SUCCESS;
                                    handler.sendMessage(message);
                                } else {
                                    // Unlike the list screen, a reply without "data" counts as a
                                    // network error here, not as empty data.
                                    handler.sendEmptyMessage(1003);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(1003);
                            }
                        }
                    }
                });
    }

    private void setMyInfo(Anything any) {
        ImageLoader.getInstance().displayImage(any.getLogo(), mLogo);
        // Member type 0 gets a red personal tag, 1 gets a blue enterprise tag, and any other value
        // hides the tag.
        if (any.getMemberType() == 0) {
            mType.setText("个人会员");
            mType.setBackgroundResource(R.drawable.bg_text_red);
        } else if (any.getMemberType() == 1) {
            mType.setText("企业会员");
            mType.setBackgroundResource(R.drawable.bg_text_blue);
        } else {
            mType.setVisibility(View.GONE);
        }
        mName.setText(any.getName());
        // Counts are shown as plain numbers. The support rows check the same counts before opening
        // a list.
        mMyNum.setText(any.getSendMsgNum() + "");
        mMySup.setText(any.getMySupportNum() + "");
        mSupMy.setText(any.getSupporterNum() + "");
        mGender.setAge(any.getGender(), any.getAge(), true);
        setStatus(any);
        // The location label follows the profile's lock-address flag, the same flag passed to
        // LocSetActivity as "locset".
        changeImg(any.getLockAddressFlag());
    }

    private void setStatus(Anything any) {
        // Status 0 means shown on the map, and any other value means hidden.
        if (any.getStatus() == 0) {
            isShownOnMap = true;
            locationChecked.setChecked(true);
        } else {
            isShownOnMap = false;
            locationChecked.setChecked(false);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MessageCode.DATA_SUCCESS:
                if (pd != null) {
                    pd.dismiss();
                }
                mAnything = (Anything) msg.obj;
                // Clearing isCreate stops onHiddenChanged from reloading the profile on later
                // shows.
                isCreate=false;
                setMyInfo(mAnything);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            // Shared by profile loads and status changes that fail at the network level. It stops
            // both the dialog and the pull-to-refresh spinner.
            case 1003:
                if (pd != null) {
                    pd.dismiss();
                }
                Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case 1007:
                if (pd != null) {
                    pd.dismiss();
                }
                // isShownOnMap still holds the state from before the change, so the new status is
                // its opposite. For example, shown becomes status 1, which is stored both on
                // mAnything and through AnythingUtil.setStatus.
                if (isShownOnMap) {
                    mAnything.setStatus(1);
                    AnythingUtil.setStatus(context, 1);
                } else {
                    mAnything.setStatus(0);
                    AnythingUtil.setStatus(context, 0);
                }
                // Re-applying the status updates isShownOnMap and the checkbox to the confirmed
                // state.
                setStatus(mAnything);
                break;
            case 1008:
                if (pd != null) {
                    pd.dismiss();
                }
                // The server answered but did not confirm the change, so the checkbox and stored
                // status stay as they were.
                T.shortT(context, "操作失败");
                break;
            }
        };
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads the profile, whatever the value of isCreate.
        getData();
    }

    /**
     * 修改全局开关
     */
    private void changeStatus(final int status) {
        api.changeXXStatus(AnythingUtil.getCurrentLat(context),
                AnythingUtil.getCurrentLng(context),
                AnythingUtil.getCurrentAddress(context), status,
                new RequestListener() {
                    @Override
                    public void onIOException(IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1003);
                    }

                    @Override
                    public void onError(TixaException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1003);
                    }

                    @Override
                    public void onComplete(String jsonStr) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jsonStr);
                            // A reply with "s" equal to 1 confirms the change as 1007, and any
                            // other value is reported as 1008.
                            if (jsonObject.has("s")) {
                                if (jsonObject.optInt("s") == 1) {
                                    handler.sendEmptyMessage(1007);
                                } else {
                                     handler.sendEmptyMessage(1008);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON is reported as a failed operation,
                            // not as a network error.
                            handler.sendEmptyMessage(1008);
                        }
                    }
                });
    }
    
    private void changeImg(int flag) {
        // Flag 0 shows the real-time location label, and any other value shows the fixed-position
        // label.
        if (flag == 0) {
            mLocSetText.setText("实时定位");
        } else {
            mLocSetText.setText("指定位置");
        }
       
    }
       
        /**
         * Gets the location-settings outcome through the broadcast, not through onActivityResult.
         * Only RESULT_OK with request code DIDI_LOCSET updates the label and reloads the profile.
         * "loc" defaults to 0.
         */
        private void getResult(int requestCode, int resultCode, Intent data) {

            if (resultCode == Activity.RESULT_OK && data != null) {

                switch (requestCode) {
                case RequestCode.DIDI_LOCSET:
                    int flag = data.getIntExtra("loc", 0);
                    changeImg(flag);
                    getData();
                    break;
                default:
                    
                    break;
                }
            }
        }
    
    private void registerIntentReceivers() {
        // Unregistering first prevents a second registration of the same action when process runs
        // again. unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch below absorbs it, including on the very first call.
        unregisterIntentReceivers();
        mUsertypeReceiver = new TypeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valleren.action.didi.lock");
        context.registerReceiver(mUsertypeReceiver, filter);
    }

    private void unregisterIntentReceivers() {
        try {
            context.unregisterReceiver(mUsertypeReceiver);
        } catch (Exception e) {
        }
    }
    class TypeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so the check passes for every delivery from this
            // registration.
            if (intent.getAction().equals("com.valleren.action.didi.lock")) {
                // A missing resultCode defaults to -1, which equals RESULT_OK, but a missing
                // requestCode defaults to -1 and matches no case, so a broadcast without the codes
                // changes nothing. Senders must include both extras.
                int requestCode = intent.getIntExtra("requestCode", -1);
                int resultCode = intent.getIntExtra("resultCode", -1);
                getResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in process, so the fragment's context
        // does not keep delivering to a destroyed fragment.
        unregisterIntentReceivers();
    }
}
