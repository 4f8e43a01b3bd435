/*
 * Shows a paged list of posts in an XListView, loaded from the api as either the personal list or
 * the general list, chosen by the "ismy" argument. getData sends a request, and the shared
 * listener parses the JSON reply into Deeds. The listener reports results and failures only as the
 * message codes that handleMessage switches on, and handleMessage updates dataList, the adapter
 * and the loading view. Paging state is kept in maxId, isRefresh and hasMore: a refresh resets
 * maxId to 0 and replaces the rows, while load-more keeps the cursor and appends. Deleting a post,
 * confirming the filter popup and a SEND_POST broadcast all lead back into getData.
 */
package com.valleren.industry2010.anything;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.XListView;
import com.valleren.industry2010.R;
import com.valleren.industry2010.activity.DidianythingActivity;
import com.valleren.industry2010.anything.adapter.PostAdapter;
import com.valleren.industry2010.anything.model.Deeds;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.anything.utils.StrUtil;
import com.valleren.industry2010.base.BaseFragment;
import com.valleren.industry2010.widget.LoadView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends BaseFragment implements
        View.OnCreateContextMenuListener {
    private XListView listView;
    private LoadView loadView;
    private TextView tvFilt;
    private PostAdapter adapter;
    private BroadcastReceiver receiver;
    /**
     * Rows behind the adapter; a refresh swaps in a new list object, load-more appends to the
     * current one, and rows are indexed by list position minus header views.
     */
    private ArrayList<Deeds> dataList = new ArrayList<Deeds>();
    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the id of the last post
     * received, e.g. a page ending with post 512 makes the next load-more send 512.
     */
    private long maxId = 0;
    /**
     * Page size sent with every list request.
     */
    private int pageNum = 20;
    /**
     * Taken from the reply's nextFlag and used to turn pull-to-load-more on or off.
     */
    private boolean hasMore = false;
    /**
     * True when the next successful page should replace dataList rather than be appended to it.
     */
    private boolean isRefresh = true;
    // 关注人的帖子或者自己的帖子
    boolean isMy;
    // 用于记录上一次点击的项
    int pos;
    private View filterView;
    private View searchView;
    /**
     * 筛选头部
     */
    private View line;
    /**
     * 筛选窗口
     */
    private PopupWindow popupWindow;

    /**
     * 时间 全部时间，0表示全部，1表示3天，2表示10天
     */
    private int timegap = 0;
    /**
     * 位置 0 表示'全部'，其余为 1
     */
    private int locationCount = 0;
    private RadioGroup locationFilter;
    private RadioGroup timeFilter;

    /**
     * 更新动态
     */
    public static final int SEND_POST_SUC = 16;
    /**
     * 点击item 返回
     */
    public static final int BACK_FROM_DET = 17;
    /**
     * 收藏成功
     */
    public static final int COLLECTED_SUCCESS = 18;
    /**
     * 收藏失败
     */
    public static final int COLLECTED_FAIL = 19;
    /**
     * 删除帖子成功
     */
    public static final int DEL_POST_SUC = 20;
    /**
     * 删除帖子失败
     */
    public static final int DEL_POST_FAIL = 21;
    /**
     * 删除收藏成功
     */
    public static final int DEL_COLLECTED_SUC = 22;
    /**
     * 删除收藏失败
     */
    public static final int DEL_COLLECTED_FAIL = 23;
    /**
     * 异常
     */
    public static final int NET_ERROR = 11;
    /**
     * 获取帖子列表失败
     */
    public static final int GET_DATA_FAIL = 12;
    /**
     * 获取帖子列表成功
     */
    public static final int GET_DATA_SUCCESS = 13;

    /**
     * Shared callback for both list requests; it only parses and reports through message codes, so
     * list and view changes happen in handleMessage. An IO error, a server error, an empty body,
     * an "s" value other than 1 and bad JSON all become NET_ERROR.
     */
    private RequestListener listener = new RequestListener() {

        @Override
        public void onIOException(IOException e) {
            e.printStackTrace();
            ContentFragment.this.handler.sendEmptyMessage(NET_ERROR);
        }

        @Override
        public void onError(TixaException e) {
            e.printStackTrace();
            ContentFragment.this.handler.sendEmptyMessage(NET_ERROR);
        }

        @Override
        public void onComplete(String response) {
            if (StrUtil.isNotEmpty(response)) {
                try {
                    JSONObject r = new JSONObject(response);
                    if (r.optInt("s") == 1) {
                        JSONObject data = r.optJSONObject("data");
                        hasMore = data.optInt("nextFlag") == 1;
                        // Local JSONArray of posts, separate from the dataList field despite the
                        // name.
                        JSONArray dataList = data.optJSONArray("posts");
                        ArrayList<Deeds> datas = new ArrayList<Deeds>();
                        if (dataList != null && dataList.length() > 0) {
                            for (int i = 0; i < dataList.length(); i++) {
                                Deeds deeds = new Deeds(dataList.optJSONObject(i));
                                datas.add(deeds);
                                // The last post's id becomes the cursor for the next load-more; an
                                // empty page leaves maxId unchanged.
                                if (i == dataList.length() - 1) {
                                    maxId = deeds.getMshoutId();
                                }
                            }
                        }
                        Message message =
                                ContentFragment.this.handler.obtainMessage();
                        message.what = GET_DATA_SUCCESS;
                        message.obj = datas;
                        ContentFragment.this.handler.sendMessage(message);
                        // Cleared only after a parsed success; handleMessage sets it again when
                        // the page is empty, which lets onHiddenChanged fetch once more.
                        isRequest = false;
                    } else {
                        ContentFragment.this.handler.sendEmptyMessage(NET_ERROR);
                    }
                } catch (JSONException e) {
                    ContentFragment.this.handler.sendEmptyMessage(NET_ERROR);
                    e.printStackTrace();
                }
            } else {
                ContentFragment.this.handler.sendEmptyMessage(NET_ERROR);
            }
        }
    };
    /**
     * True while the list still needs loading; onHiddenChanged fetches only while it is set.
     */
    boolean isRequest = true;

    /**
     * Creates the fragment with the given int stored under "sid" in its arguments.
     */
    public static ContentFragment newInstance(int i) {
        ContentFragment f = new ContentFragment();
        Bundle bunble = new Bundle();
        bunble.putInt("sid", i);
        f.setArguments(bunble);
        return f;
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_content;
    }

    @Override
    protected void initPageView(ViewGroup layout) {
        line = layout.findViewById(R.id.line);
        listView = (XListView) layout.findViewById(R.id.list);
        loadView = (LoadView) layout.findViewById(R.id.loadView);
    }

    @Override
    protected void initPageViewListener() {
        // Pull-down restarts from the first page; pull-up keeps maxId so the request continues
        // after the last post shown.
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                maxId = 0;
                getData();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                getData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                    long id) {
                // Adapter positions count header views, so with one header a click on row 1 opens
                // dataList item 0.
                position = position - listView.getHeaderViewsCount();
                Intent intent =
                        new Intent(context, ContentDetailAct.class);
                intent.putExtra("toaccountId",
                        dataList.get(position).getSenderUid());
                intent.putExtra("msgId",
                        dataList.get(position).getMshoutId());
                intent.putExtra("deed", dataList.get(position));
                // Request code BACK_FROM_DET tags the result coming back from the detail screen.
                startActivityForResult(intent, BACK_FROM_DET);
            }
        });
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                // Remembers the long-pressed row, adjusted for headers as clicks are, for
                // onContextItemSelected and DEL_POST_SUC.
                pos = info.position - listView.getHeaderViewsCount();
                menu.add("删除");
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Arguments must be set; a missing "ismy" selects the general list.
        isMy = getArguments().getBoolean("ismy", false);
        if (!isMy) {
            // The general list does not fetch here; the top bar opens the filter popup or the add
            // screen, and the first load comes from onHiddenChanged while isRequest is still true.
            DidianythingActivity.fragment.setTopBarOrderListener(new DidianythingActivity.OnTopBarOrderListener() {

                @Override
                public void rightClick2() {
                    // The popup is rebuilt on every click and shown below the line view, which
                    // stays visible until the dismiss listener hides it.
                    showPopWindow();
                    line.setVisibility(View.VISIBLE);
                    popupWindow.showAsDropDown(line);
                    popupWindow.update();
                }

                @Override
                public void rightClick() {
                    Intent intent = new Intent(context, AddContentAct.class);
                    startActivityForResult(intent, SEND_POST_SUC);
                }
            });
        } else {
            getData();
        }
        adapter = new PostAdapter();
        adapter.setData(context, dataList);
        listView.setAdapter(adapter);
        // If rows are already held from an earlier view, the loading view is closed at once.
        if (!dataList.isEmpty()) {
            loadView.close();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fetches when the fragment becomes visible and no successful non-empty page has arrived
        // yet.
        if (!hidden && isRequest) {
            getData();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Sends a delete for the post at pos along with the current location; the reply becomes
        // DEL_POST_SUC or DEL_POST_FAIL carrying the reply's "msg" text, or "删除失败" when that field
        // is absent.
        api.delPost(application.getMemberID(), application.getAppID(),
                AnythingUtil.getCurrentLat(context),
                AnythingUtil.getCurrentLng(context),
                AnythingUtil.getCurrentAddress(context),
                dataList.get(pos).getMshoutId(), new RequestListener() {

                    @Override
                    public void onIOException(IOException e) {
                        handler.obtainMessage(DEL_POST_FAIL).sendToTarget();
                    }

                    @Override
                    public void onError(TixaException e) {
                        e.printStackTrace();
                        handler.obtainMessage(DEL_POST_FAIL).sendToTarget();
                    }

                    @Override
                    public void onComplete(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int result = obj.optInt("s");
                            handler.obtainMessage(
                                    result == 1 ? DEL_POST_SUC : DEL_POST_FAIL,
                                    obj.optString("msg", "删除失败")).sendToTarget();
                        } catch (JSONException e) {
                            handler.obtainMessage(DEL_POST_FAIL).sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
        return super.onContextItemSelected(item);
    }

    @Override
    public void onStart() {
        // Each onStart replaces the previous receiver; the last one is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SEND_POST");
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A SEND_POST broadcast reloads from the first page.
                isRefresh = true;
                maxId = 0;
                getData();
            }
        };
        context.registerReceiver(receiver, intentFilter);
        super.onStart();
    }

    @Override
    public void onPause() {
        // Closes any open filter popup before the fragment leaves the foreground.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 网络波动，没网,服务端返回异常
            case NET_ERROR:
                // Stops the refresh and load-more indicators first; the retry button then repeats
                // getData with the current isRefresh and maxId.
                initStatus();
                loadView.noNetWork(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
                break;
            case GET_DATA_SUCCESS:
                initStatus();
                ArrayList<Deeds> datas = (ArrayList<Deeds>) msg.obj;
                // An empty page keeps the current rows, shows the no-data view and sets isRequest
                // again.
                if (datas != null && datas.size() > 0) {
                    if (isRefresh) {
                        dataList = datas;
                    } else {
                        dataList.addAll(datas);
                    }
                } else {
                    loadView.showNodataView();
                    isRequest = true;
                }
                listView.setPullLoadEnable(hasMore);
                // Hands dataList to the adapter again because after a refresh it is a different
                // list object.
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
                break;
            case DEL_POST_FAIL:
                T.shortT(context, (String) msg.obj);
                break;
            case DEL_POST_SUC:
                // Removes the item locally first, then refetches the first page, which replaces the
                // list.
                dataList.remove(pos);
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
                T.shortT(context, "删除成功");
                isRefresh = true;
                maxId = 0;
                // The refetch waits one second, posted so that the main thread is not blocked.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getData();
                    }
                }, 1000);
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Returns the loading view and both list indicators to idle after any result, and stamps the
     * refresh time.
     */
    private void initStatus() {
        loadView.close();
        listView.setRefreshTime();
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Inflates a new filter layout on each call, so selections made in an earlier popup are not
     * carried over.
     */
    private void initPopView() {
        filterView = LayoutInflater.from(context).inflate(
                R.layout.act_post_filter, null);
        searchView = filterView.findViewById(R.id.ll_header);
        locationFilter = (RadioGroup) filterView.findViewById(R.id.group_location);
        timeFilter = (RadioGroup) filterView.findViewById(R.id.group_time);
        tvFilt = (TextView) filterView.findViewById(R.id.tv_filt);
    }

    /**
     * 弹出筛选框
     */
    private void showPopWindow() {
        initPopView();
        tvFilt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setOk();
                popupWindow.dismiss();
            }
        });
        // Placeholder content; setContentView swaps in filterView at the end of this method.
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        popupWindow =
                new PopupWindow(view,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set together with outside touch, so taps outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                context.getResources().getColor(
                        R.color.transparent)));
        // Hides the line shown by rightClick2 whenever the popup closes, however it was closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                line.setVisibility(View.GONE);
            }
        });
        // Back on the header dismisses the popup; returning false lets the key event continue.
        searchView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode,
                    KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK) && (popupWindow != null)) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(filterView);
    }

    /**
     * 过滤数据
     */
    private void setOk() {
        // Reads both radio groups into locationCount and timegap, then reloads from the first
        // page.
        setLocation();
        setTime();
        isRefresh = true;
        maxId = 0;
        getData();
    }

    /**
     * 设置日期
     */
    private void setTime() {
        // If none of these buttons is checked, timegap keeps its previous value.
        int group_time_id = timeFilter.getCheckedRadioButtonId();
        if (group_time_id == R.id.no_time_Btn) {
            timegap = 0;
        } else if (group_time_id == R.id.three_days_Btn) {
            timegap = 1;
        } else if (group_time_id == R.id.ten_days_Btn) {
            timegap = 2;
        }
    }

    /**
     * 设置地点
     */
    private void setLocation() {

        // Province, city and nearby all map to 1, so only "all" is told apart; when nothing
        // matches, the old value is kept.
        int group_location_id = locationFilter.getCheckedRadioButtonId();
        if (group_location_id == R.id.all_native_Btn) {
            locationCount = 0;
        } else if (group_location_id == R.id.province_Btn) {
            locationCount = 1;
        } else if (group_location_id == R.id.city_Btn) {
            locationCount = 1;
        } else if (group_location_id == R.id.nearby_Btn) {
            locationCount = 1;
        }
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Both branches send pageNum and maxId and report through listener; only the general list
        // also sends the member and app ids.
        if (isMy) {
            api.getPersonPostList(AnythingUtil.getCurrentLat(context),
                    AnythingUtil.getCurrentLng(context),
                    AnythingUtil.getCurrentAddress(context),
                    pageNum, maxId, listener);
        } else {
            api.getPostList(application.getMemberID(),
                    application.getAppID(),
                    AnythingUtil.getCurrentLat(context),
                    AnythingUtil.getCurrentLng(context),
                    AnythingUtil.getCurrentAddress(context),
                    pageNum, maxId, listener);
        }
    }
}
