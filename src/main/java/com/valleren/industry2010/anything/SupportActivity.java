/*
 * Shows one of two paged lists of people linked to the Anything item passed in the launching
 * intent, with the "sup" extra choosing which list. init reads the extras and builds the adapter
 * over mList, initPageViewListener binds the views and callbacks, and process sets the title and
 * sends the first request. Each request passes the item's coordinates, address and id, the page
 * size and an aid cursor to the api. Its listener parses the reply into Anything rows and posts a
 * message that handleMessage applies. Refresh resets the cursor to 0 and replaces the rows, while
 * load-more uses the last row's aid and appends to them.
 */
package com.valleren.industry2010.anything;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.XListView;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.adapter.AnySupportAdapter;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.MessageCode;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends BaseActivity {
    private TopBar topBar;
    private String title;
    private XListView listView;
    private Anything mAnything;
    private ArrayList<Anything> mList;
    private AnySupportAdapter mAdapter;
    private long mId;
    private double lat;
    private double lng;
    private String address;
    /**
     * Read only by loadSupportList, which picks the api call to use.
     */
    private int mSup; // 0为我支持的，1为支持我的
    /**
     * Page size sent with every request. handleMessage also compares each reply's row count
     * against it to decide whether another page can exist.
     */
    private int num = 20;
    /**
     * Paging cursor sent to the api: 0 asks for the first page, and any other value is the aid of
     * the last row already shown.
     */
    private long mLatestAid = 0;
    /**
     * Set before each request so that handleMessage knows whether to append the reply or replace
     * the list with it.
     */
    private boolean isLoadMore = false;
    /**
     * When false, tapping a row does nothing. When true, the tap opens the person's detail screen.
     */
    private boolean isNext;

    /**
     * Runs the results of the list requests on the UI thread. DATA_EMPTY means the reply had no data or
     * persons key, 1003 means a network or parse failure, and 1007 carries an ArrayList<Anything>
     * in msg.obj.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Unhandled codes fall through to default, and the method returns true in every case.
        super.handleMessage(msg);
        switch (msg.what) {
            case MessageCode.DATA_EMPTY:
                T.shortT(context, "无数据");
                // Load-more is turned off but refresh is not stopped, so a pull-to-refresh that
                // gets an empty reply relies on the list widget to end its own indicator.
                listView.setPullLoadEnable(false);
                break;
            case 1003:
                T.shortT(context, "网络出错");
                listView.stopRefresh();
                listView.setPullLoadEnable(false);
                break;
            case 1007:
                // Unchecked cast: onComplete in both request methods always puts an
                // ArrayList<Anything> in obj for this code.
                ArrayList<Anything> tempList = (ArrayList<Anything>) msg.obj;
                if (isLoadMore) {
                    // Load-more appends to the rows already shown, so the cursor taken from the
                    // last row stays valid for the next page.
                    mList.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                    listView.stopLoadMore();
                } else {
                    // Refresh clears before adding so that the adapter, which holds this same
                    // list, never shows stale rows next to the new page.
                    mList.clear();
                    mList.addAll(tempList);
                    listView.stopRefresh();
                    listView.setRefreshTime();
                    mAdapter.notifyDataSetChanged();
                }
                // Worked example with num = 20: a reply of 20 rows keeps load-more on, a reply of
                // 7 rows turns it off, and 0 rows also turns it off.
                if (tempList.size() <= 0) {
                    listView.setPullLoadEnable(false);
                } else if (tempList.size() < num) {
                    listView.setPullLoadEnable(false);
                    // A short page means the end of the list, so any running load-more indicator
                    // is stopped as well.
                    listView.stopLoadMore();
                } else {
                    listView.setPullLoadEnable(true);
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void init() {
        super.init();
        Intent i = this.getIntent();
        title = i.getStringExtra("name");
        // Precondition: the intent must carry a bundle "b" that holds a Serializable "any", as
        // UserFragment packs it. Otherwise this line throws before any field is set.
        mAnything = (Anything) i.getBundleExtra("b").getSerializable("any");
        // The item's id and location are fixed for the life of the screen and are re-sent
        // unchanged with every page request.
        mId = mAnything.getAid();
        lat = mAnything.getLat();
        lng = mAnything.getLng();
        address = mAnything.getAddress();
        // A missing "sup" defaults to 0, the first list.
        mSup = i.getIntExtra("sup", 0);
        isNext=i.getBooleanExtra("isNext", false);
        mList = new ArrayList<Anything>();
        // The adapter wraps mList itself, so handleMessage changes this list in place and only
        // calls notifyDataSetChanged. Replacing mList with a new list would leave the adapter
        // showing the old one.
        mAdapter = new AnySupportAdapter(context, mList);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_activity_support;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {
        topBar = (TopBar) findViewById(R.id.topbar);
        listView = (XListView) findViewById(R.id.list_didi);

        topBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onRightClick2(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });
        // Both callbacks set the cursor and the load mode before calling loadSupportList, because
        // handleMessage reads isLoadMore when the reply arrives.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                listView.setRefreshTime();
                // Cursor 0 requests the first page again.
                mLatestAid = 0;
                isLoadMore = false;
                loadSupportList();

            }

            @Override
            public void onLoadMore() {
                // The last row's aid becomes the cursor, so the server returns the rows after it.
                mLatestAid = mList.get(mList.size() - 1).getAid();
                isLoadMore = true;
                loadSupportList();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                    if (isNext) {
                        // Subtracting one turns the list position into the adapter index, so one
                        // row sits ahead of the adapter's items.
                        Anything any = mAdapter.getItem(position-1);
                        Intent intent = new Intent(context,
                                AnyUserDetailActivity.class);
                        // The detail screen is keyed by the row's aid.
                        intent.putExtra("id", any.getAid());
                        context.startActivity(intent);
                    }
                

            }
        });

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        topBar.setTitle(title);
        // The request is asynchronous and its reply is handled through the handler after this
        // method returns, so the adapter set on the next line is already in place.
        loadSupportList();
        listView.setAdapter(mAdapter);
    }

    private void loadSupportList() {
        // Any value other than 0 selects the second list.
        if (mSup == 0) {
            getMySupportList();
        } else {
            getDidiSupportList();
        }
    }

    /**
     * Both list requests parse the same reply shape, data.persons. A reply without "data" or
     * without "persons" sends DATA_EMPTY, and an empty persons array still sends 1007 with an empty
     * list.
     */
    private void getMySupportList() {
        // The item's location, address and id, plus num and mLatestAid, are sent with each page
        // request.
        api.getMySupportList(lat, lng, address, mId, num, mLatestAid,
                new RequestListener() {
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
                    public void onComplete(String jsonStr) {
                        ArrayList<Anything> list = new ArrayList<Anything>();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jsonStr);
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject
                                        .optJSONObject("data");
                                if (data.has("persons")) {
                                    JSONArray arr = data.optJSONArray("persons");
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject json = arr.getJSONObject(i);
                                        // Each element of persons becomes one Anything row, in the
                                        // order the server sent them.
                                        Anything any = new Anything(json, true);
                                        list.add(any);
                                    }
                                    Message message = new Message();
                                    message.obj = list;
                                    message.what = 1007;
                                    mHandler.sendMessage(message);
                                } else {
                                    mHandler.sendEmptyMessage(MessageCode.DATA_EMPTY);
                                }

                            } else {
                                mHandler.sendEmptyMessage(MessageCode.DATA_EMPTY);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is reported the same way as a network failure,
                            // with code 1003.
                            mHandler.sendEmptyMessage(1003);
                        }

                    }
                });
    }

    /**
     * Parses and reports the reply exactly as getMySupportList does. The only difference is the
     * api call, getDidiSupportList, used when mSup is not 0.
     */
    private void getDidiSupportList() {
        api.getDidiSupportList(lat, lng, address, mId, num, mLatestAid,
                new RequestListener() {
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
                    public void onComplete(String jsonStr) {
                        ArrayList<Anything> list = new ArrayList<Anything>();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jsonStr);
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject
                                        .optJSONObject("data");
                                if (data.has("persons")) {
                                    JSONArray arr = data.optJSONArray("persons");
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject json = arr.getJSONObject(i);
                                        Anything any = new Anything(json, true);
                                        list.add(any);
                                    }
                                    Message message = new Message();
                                    message.obj = list;
                                    message.what = 1007;
                                    mHandler.sendMessage(message);
                                } else {
                                    mHandler.sendEmptyMessage(MessageCode.DATA_EMPTY);
                                }

                            } else {
                                mHandler.sendEmptyMessage(MessageCode.DATA_EMPTY);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(1003);
                        }

                    }
                });
    }

}
