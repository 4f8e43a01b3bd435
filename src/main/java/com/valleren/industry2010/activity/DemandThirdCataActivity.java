/*
 * Shows the child categories of one category code as a list, with a horizontal strip of buy-info
 * images above or beside it, and keeps both on disk as a cache. process inflates the content
 * layout, reads the intent and page config, wires the list into the pull-to-refresh view, then
 * reads the cached lists on a worker thread. Every result, from the cache or from the network call
 * in getData, reaches the UI as a message to handler. A network result replaces the list, redraws
 * the image strip and overwrites both cache files under CACHE_DIR/appID/cataCode/. Tapping a
 * category opens DemandListActivity and tapping an image opens BuyInfoDetail.
 */
package com.valleren.industry2010.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.MyNoScrollListView;
import com.valleren.framework.widget.PullScrollView;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.adapter.ThirdCataAdapter;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.Constants;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.BuyInfo;
import com.valleren.industry2010.model.GoodsCata;
import com.valleren.industry2010.model.PageConfig;
import com.valleren.industry2010.parser.PageConfigParser;
import com.valleren.industry2010.util.CommonUtil;
import com.valleren.industry2010.widget.LoadView;
import com.valleren.industry2010.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandThirdCataActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullScrollView.OnPullListener {

    /**
     * Inflated in process before initView runs, because initView looks up the image strip and the
     * list inside it and then hands it to pullScrollView as its body.
     */
    private LinearLayout contentLayout;

    private MyTopBar topBar;

    private String appID;

    private String cataCode;

    /**
     * The same list instance is handed to the adapter, so it is only ever changed in place and
     * followed by notifyDataSetChanged.
     */
    private ArrayList<GoodsCata> cataList;

    private PageConfig config;

    private ThirdCataAdapter cataAdapter;

    private MyNoScrollListView listView;

    private LoadView loadView;

    // 最新最热
    private int rowNum = 20;

    /**
     * Passed with rowNum and type as fixed arguments to getThirdGoodsCata; nothing here changes
     * it.
     */
    private int DIRECT_LATEST = -1;

    private int firstID = 0;

    private int lastID = 0;

    /**
     * Set in onDestroy so handler drops results that the cache thread or the network callback post
     * after the screen has closed.
     */
    private boolean isDestroy;

    private PullScrollView pullScrollView;

    private HorizontalScrollView images;

    /**
     * Fixed value sent as the type argument of getThirdGoodsCata.
     */
    private final int type = 2;

    /**
     * File names inside the per-app, per-category cache folder; categories and buy infos are
     * stored as two separate serialized lists.
     */
    private final static String THIRD_CATA_LIST = "buy_third_cata_list.tx";
    private final static String THIRD_BUY_LIST = "buy_third_buy_list.tx";

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    /**
     * Expects the starting Intent to carry extras, since the bundle is used without a null check.
     * config must be parsed here before initTopBar reads it.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        appID = bundle.getString("appID");
        cataCode = bundle.getString("cataCode");

        appID = application.getAppID();

        config = new PageConfigParser(context, "layout/SortLayout.xml")
                .parser();
    }

    /**
     * Requires contentLayout to be inflated already. The footer is hidden, so only the pull-down
     * header can trigger a load.
     */
    private void initView() {
        loadView = (LoadView) this.findViewById(R.id.loadView);
        images = (HorizontalScrollView) contentLayout.findViewById(R.id.images);
        listView = (MyNoScrollListView) contentLayout.findViewById(R.id.list);
        cataList = new ArrayList<>();
        cataAdapter = new ThirdCataAdapter(context, cataList);
        listView.setOnItemClickListener(this);
        listView.setAdapter(cataAdapter);

        pullScrollView = (PullScrollView) this.findViewById(R.id.scroll);
        pullScrollView.addBodyView(contentLayout);
        pullScrollView.setfooterViewGone();
        pullScrollView.setOnPullListener(this);
    }

    private void initTopBar() {
        topBar = (MyTopBar) findViewById(R.id.topbar);
        topBar.setTitle("产品分类");
        config.getNavi().getBackItem();
        config.getNavi().getType();
    }

    /**
     * 处理数据加载结果
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created the activity, so every UI update goes through here
        // whichever thread produced the data.
        @Override
        public void handleMessage(Message msg) {
            if (isDestroy)
                return;
            switch (msg.what) {
                // DATA_EMPTY means the server reported no children, 1003 is a network, HTTP or
                // JSON failure offering a retry, DATA_SUCCESS is a fresh network result, and 1006
                // is a cache read result.
                case MessageCode.DATA_EMPTY:
                    // The header is closed on empty and failure results too, otherwise a pull
                    // refresh would keep spinning.
                    pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
                    loadView.noDataShowPromept("暂时没有数据", null, null);
                    break;
                case 1003:
                    pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
                    // The retry button restarts only the network fetch, not the cache read.
                    loadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadView.loading();
                            getData();
                        }
                    });
                    break;
                case MessageCode.DATA_SUCCESS:
                    update(msg);
                    break;
                case 1006:
                    updateFromLocal(msg);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * File reads run off the UI thread. Either list may come back null when nothing is cached, and
     * updateFromLocal treats that as an empty cache.
     */
    private void getFromLocal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<GoodsCata> cataLists = getCataListFromLocal(THIRD_CATA_LIST);
                ArrayList<BuyInfo> buyLists = getBuyListFromLocal(THIRD_BUY_LIST);

                Message msg = new Message();
                Bundle msgBundle = new Bundle();
                msgBundle.putSerializable("cataList", cataLists);
                msgBundle.putSerializable("buyList", buyLists);
                msg.setData(msgBundle);
                msg.what = 1006;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 网络获取
     */
    private void getData() {
        if (cataList != null && cataList.size() > 0) {
            firstID = (int) cataList.get(0).getId();
            lastID = (int) cataList.get(cataList.size() - 1).getId();
        }
        firstID = 0;
        // All callback outcomes are converted into handler messages, so this method never touches
        // views itself.
        api.getThirdGoodsCata(cataCode, type, rowNum, DIRECT_LATEST, firstID, new RequestListener() {
            @Override
            public void onIOException(IOException e) {
                L.e("未知错误:" + e.getMessage());
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onError(TixaException e) {
                L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onComplete(String response) {
                // An HTTP error body is treated like a network failure and offers a retry.
                if (StrUtil.isHttpException(response)) {
                    handler.sendEmptyMessage(1003);
                    return;
                }
                //解析
                try {
                    JSONObject json = new JSONObject(response);

                    ArrayList<GoodsCata> cataLists = new ArrayList<GoodsCata>();
                    ArrayList<BuyInfo> buyLists = new ArrayList<BuyInfo>();
                    // The server sends the string "none" in place of the array when the category
                    // has no children, which ends with the empty prompt instead of an update.
                    if (json.optString("goodsCataChildList").equals(
                            "none")) {
                        handler.sendEmptyMessage(MessageCode.DATA_EMPTY);
                    } else {

                        JSONArray jArray = json.optJSONArray("goodsCataChildList");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.optJSONObject(i);
                            GoodsCata mGoodsCata = new GoodsCata(object);
                            cataLists.add(mGoodsCata);
                        }

                        // buyList is optional; when it is absent or not an array an empty list is
                        // still sent, so update clears the image strip instead of keeping old
                        // images.
                        if (json.has("buyList")) {
                            JSONArray buyListJsonArry = json.optJSONArray("buyList");
                            if (buyListJsonArry != null) {

                                for (int i = 0; i < buyListJsonArry.length(); i++) {
                                    JSONObject object = buyListJsonArry.optJSONObject(i);
                                    BuyInfo buyInfo = new BuyInfo(object);
                                    buyLists.add(buyInfo);
                                }
                            }
                        }

                        // Keys must match the ones update and updateFromLocal read back.
                        Message msg = new Message();
                        Bundle msgBundle = new Bundle();
                        msgBundle.putSerializable("cataList", cataLists);
                        msgBundle.putSerializable("buyList", buyLists);
                        msg.setData(msgBundle);
                        msg.what = MessageCode.DATA_SUCCESS;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1003);
                }

            }
        });
    }


    /**
     * Replaces rather than appends: if the screen shows 5 cached categories and a refresh returns
     * 3, clear then addAll leaves 3. Only non-null lists are written to cache, after they are
     * displayed.
     */
    private void update(Message msg) {
        Bundle msgBundle = msg.getData();
        ArrayList<GoodsCata> cataLists = (ArrayList<GoodsCata>) msgBundle.getSerializable("cataList");
        ArrayList<BuyInfo> buyList = (ArrayList<BuyInfo>) msgBundle.getSerializable("buyList");
        if (cataLists != null) {
            cataList.clear();
            cataList.addAll(cataLists);
            cataAdapter.notifyDataSetChanged();
            saveCataList2Local(cataLists, THIRD_CATA_LIST);
        }

        if (buyList != null) {
            showImage(buyList);
            saveGoodsList2Local(buyList, THIRD_BUY_LIST);
        }
        pullScrollView.onHeaderRefreshComplete(new Date().toLocaleString());
        loadView.close();

    }

    /**
     * When the cache holds categories they are shown and no network request is made; fresh data
     * then arrives only on a pull refresh. An empty or missing cache falls through to getData.
     */
    private void updateFromLocal(Message msg) {
        Bundle msgBundle = msg.getData();
        ArrayList<GoodsCata> cataLists = (ArrayList<GoodsCata>) msgBundle.getSerializable("cataList");
        ArrayList<BuyInfo> buyList = (ArrayList<BuyInfo>) msgBundle.getSerializable("buyList");
        if (cataLists == null || cataLists.size() == 0) {
            getData();
            loadView.loading();
        } else {
            cataList.addAll(cataLists);
            cataAdapter.notifyDataSetChanged();
            if (buyList != null) {
                showImage(buyList);
            }
            loadView.close();
        }


    }

    /**
     * Builds a fresh row each call and replaces whatever the strip held. Entries without an image
     * path are skipped. Each image is 120dp square with a 20dp right gap, except the last index of
     * buyList: with 3 entries the gaps are 20, 20, 0.
     */
    private void showImage(ArrayList<BuyInfo> buyList) {
        LinearLayout imageLayout = new LinearLayout(context);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        imageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        imageLayout.setLayoutParams(parentParams);
        for (int i = 0; i < buyList.size(); i++) {
            BuyInfo info = buyList.get(i);
            String url = info.getImagePath();

            if (StrUtil.isEmpty(url)) {
                continue;
            }

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    CommonUtil.dip2px(context, 120),
                    CommonUtil.dip2px(context, 120));
            if (i == buyList.size() - 1) {
                imageParams.setMargins(0, 0, 0, 0);
            } else {
                imageParams.setMargins(0, 0, CommonUtil.dip2px(context, 20), 0);
            }

            ImageView img = new ImageView(context);
            img.setLayoutParams(imageParams);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The path is normalized by formatUrlHasHttp before loading, using the application's
            // shared display options.
            mImageLoader.displayImage(StrUtil.formatUrlHasHttp(url), img, IndustryApplication.getInstance().getOptions());
            img.setOnClickListener(new OnImageClickListener(info));
            imageLayout.addView(img);
        }
        images.removeAllViews();
        images.addView(imageLayout);
    }

    /**
     * Write errors are only printed, so a failed cache write never affects what is displayed. The
     * folder matches the one the read methods use.
     */
    private void saveCataList2Local(ArrayList<GoodsCata> lists, String fileName) {
        try {
            FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/", fileName, lists);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveGoodsList2Local(ArrayList<BuyInfo> lists, String fileName) {
        try {
            FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/", fileName, lists);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecked cast of whatever FileUtil stored under this path; it must be the file written by
     * saveCataList2Local.
     */
    private ArrayList<GoodsCata> getCataListFromLocal(String fileName) {
        return (ArrayList<GoodsCata>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/" + fileName);
    }

    private ArrayList<BuyInfo> getBuyListFromLocal(String fileName) {
        return (ArrayList<BuyInfo>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + cataCode + "/" + fileName);
    }

    /**
     * position counts list header views, so they are subtracted to index into cataList. The tapped
     * category's appID, turned into a string, and its cataCode become the extras
     * DemandListActivity reads.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        position = position - listView.getHeaderViewsCount();
        GoodsCata cata = cataList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("appID", (cata.getAppID() + ""));
        bundle.putString("cataCode", cata.getCataCode());
        Intent intent = new Intent(context, DemandListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Pull-down refresh runs the same fetch as the retry button.
     */
    @Override
    public void refresh() {
        getData();
    }

    @Override
    public void loadMore() {

    }

    /**
     * Outer layout holding the top bar, load view and pull scroll view; the list and image strip
     * come from the separately inflated content layout.
     */
    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_product_third_list;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {
    }

    /**
     * Order matters: contentLayout is used by initView, and config from initData is used by
     * initTopBar. getFromLocal goes last because its result touches the adapter and views set up
     * before it.
     */
    @Override
    protected void process(Bundle savedInstanceState) {
        contentLayout = (LinearLayout) View.inflate(context,
                R.layout.ind_product_third_list_content, null);

        initData();
        initView();
        initTopBar();
        getFromLocal();

    }

    /**
     * Keeps the BuyInfo of one image so its click opens the matching detail page; isMyself false
     * is passed along with it.
     */
    class OnImageClickListener implements View.OnClickListener{

        private BuyInfo buyInfo;

        public OnImageClickListener(BuyInfo buyInfo){
            this.buyInfo = buyInfo;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context,BuyInfoDetail.class);
            intent.putExtra("buyInfo",buyInfo);
            intent.putExtra("isMyself", false);
            startActivity(intent);
        }
    }
}
