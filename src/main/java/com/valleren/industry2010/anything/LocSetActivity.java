/*
 * Lets the user choose where an Anything item is locked: the device's current position (flag 0) or
 * an assigned address (flag 1). Assigned addresses come from a per-member JSON cache file. getFile
 * and getData read that file into mList, and the adapter shares the same list. Deletes rewrite the
 * file through setLocData and print. The top bar's right button sends the chosen coordinates
 * through changeLockAddress. Network callbacks only post message codes 1007 or 1003, and
 * handleMessage then closes the progress dialog. On success, handleMessage returns the flag under
 * "loc" and finishes.
 */
package com.valleren.industry2010.anything;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.adapter.LocSetAdapter;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.anything.model.LocSet;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.Constants;
import com.valleren.industry2010.config.RequestCode;
import com.valleren.industry2010.model.MemberUser;
import com.valleren.industry2010.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocSetActivity extends BaseActivity {

    private TopBar topBar;
    private ListView mListView;
    private Anything mAnything;
    private ArrayList<LocSet> mList;
    private RelativeLayout mLocRealView, mLocAssView;
    private LocSet mLocSet;
    private Button mBtn;
    private View view;
    /**
     * 0 means the current device location and 1 means an assigned address. It starts from the
     * "locset" extra and is flipped by the two option rows.
     */
    private int LockAddressFlag;
    /**
     * Row index recorded when the context menu opens, consumed by onContextItemSelected.
     */
    private int pos;
    private LocSetAdapter mAdapter;
    /**
     * True until the user touches any control. While it stays true, confirming with flag 1 resends
     * the Anything's own saved address instead of a list selection.
     */
    private boolean shouldReload = true;
    private ImageView mLocRealImg, mLocAssImg;
    private String path;
    private LXProgressDialog pd;
    /**
     * Set by getFile together with path, so it is null until getFile has run once.
     */
    private File disFile;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Success: the result intent carries the flag that was sent, so the caller learns
            // which mode was stored.
            case 1007:
                if (pd != null)
                    pd.dismiss();
                Intent backIntent = new Intent();
                backIntent.putExtra("loc", LockAddressFlag);
                setResult(RESULT_OK, backIntent);
                finish();
                break;
            case 1003:
                if (pd != null)
                    pd.dismiss();
                T.shortT(LocSetActivity.this, "网络出错");
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void init() {
        super.init();
        // Missing extra defaults to 0, the current-location mode.
        LockAddressFlag = getIntent().getIntExtra("locset", 0);
        // The "b" bundle with a Serializable "any" entry is required; without it the following
        // lines throw.
        Bundle b = getIntent().getBundleExtra("b");
        mAnything = (Anything) b.getSerializable("any");
        mList = new ArrayList<LocSet>();
        mLocSet = new LocSet();
        mAdapter = new LocSetAdapter(context, mList,
                mAnything.getAddress());
        mAdapter.setShow(true);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_locset;
    }

    @Override
    protected void initPageView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        mLocRealView = (RelativeLayout) findViewById(R.id.loc_real_view);
        mLocAssView = (RelativeLayout) findViewById(R.id.loc_assign_view);
        mLocRealImg = (ImageView) findViewById(R.id.loc_real_arrow);
        mLocAssImg = (ImageView) findViewById(R.id.loc_assign_arrow);
        mListView = (ListView) findViewById(R.id.listView);
        setFooterView();
    }

    @Override
    protected void initPageViewListener() {
        /*
         * 顶部图标侦听
		 */
        topBar.setListener(new TopBar.OnTopbarClickListener() {

            @Override
            public void onRightClick2(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // Flag 0 reads the current address and coordinates from AnythingUtil at the moment
                // of confirming, not when the row was tapped.
                if (LockAddressFlag == 0) {
                    mLocSet.setAddress(AnythingUtil
                            .getCurrentAddress(LocSetActivity.this));
                    mLocSet.setLat(AnythingUtil
                            .getCurrentLat(LocSetActivity.this));
                    mLocSet.setLng(AnythingUtil
                            .getCurrentLng(LocSetActivity.this));
                    changeLockAddress(LockAddressFlag, mLocSet);
                    pd = new LXProgressDialog(context, "修改中...");
                    pd.show();
                } else if (shouldReload && LockAddressFlag == 1) {
                    mLocSet.setAddress(mAnything.getAddress());
                    mLocSet.setLat(mAnything.getLat());
                    mLocSet.setLng(mAnything.getLng());
                    pd = new LXProgressDialog(context, "修改中...");
                    pd.show();
                    changeLockAddress(LockAddressFlag, mLocSet);
                } else if (!TextUtils.isEmpty(mLocSet.getAddress()) && LockAddressFlag == 1) {
                    pd = new LXProgressDialog(context, "修改中...");
                    pd.show();
                    changeLockAddress(LockAddressFlag, mLocSet);
                } else {
                    T.shortT(LocSetActivity.this, "请选择一个详细地址");
                }
            }

            @Override
            public void onLeftClick(View view) {
                finish();
            }
        });

        mLocRealView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LockAddressFlag = 0;
                // Clears the change mark on whatever LocSet was selected. If that was a list row,
                // the refresh below drops its highlight.
                mLocSet.setChange(false);
                changeImg(LockAddressFlag);
                mAdapter.notifyDataSetChanged();
                shouldReload = false;
            }
        });

        mLocAssView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LockAddressFlag = 1;
                changeImg(LockAddressFlag);
                shouldReload = false;
            }
        });

        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shouldReload = false;
                Intent in = new Intent(LocSetActivity.this, AddLocActivity.class);
                // DIDI_ADD_LOCSET is matched in onActivityResult to reload the saved list.
                startActivityForResult(in, RequestCode.DIDI_ADD_LOCSET);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Only the tapped row ends up with change set to true, so at most one row is
                // marked. Example: tapping position 2 of 4 leaves rows 0, 1 and 3 false.
                for (int i = 0; i < mList.size(); i++) {
                    if (position == i) {
                        mList.get(i).setChange(true);
                    } else {
                        mList.get(i).setChange(false);
                    }
                }
                shouldReload = false;
                mAdapter.setShow(false);
                // mLocSet now refers to the list element itself, not a copy. Later setChange calls
                // on it therefore alter that row.
                mLocSet = mAdapter.getItem(position);
                mAdapter.notifyDataSetChanged();

            }
        });

        mListView
                .setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                        shouldReload = false;
                        AdapterView.AdapterContextMenuInfo info =
                                (AdapterView.AdapterContextMenuInfo) menuInfo;
                        // Positions include the footer row, which sits after all mList items. That
                        // is why the check below compares against mList.size().
                        pos = info.position;
                        // The footer row with the add button has nothing to delete.
                        if (pos < mList.size())
                            menu.add("删除");
                    }
                });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        changeImg(LockAddressFlag);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        pd = new LXProgressDialog(context, "删除中...");
        pd.show();
        try {
            // The cache file is emptied and then written with the remaining items. Because print
            // appends, appending to an empty file amounts to a full rewrite.
            mList.remove(pos);
            disFile.delete();
            disFile.createNewFile();
            print(setLocData(mList));
            getData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reloads the cache on every resume, which also sets path and disFile before any delete or
        // print can use them.
        getData();
        super.onResume();
    }

    private void changeLockAddress(final int flag, final LocSet set) {

        // flag is forwarded to the server as the lock mode. The same value is later returned to
        // the caller by handleMessage.
        api.changeLockAddress(set.getLat(), set.getLng(), set.getAddress(), flag,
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
                    public void onComplete(String t) {
                        try {
                            JSONObject json = new JSONObject(t);
                            // Only an "s" of 1 counts as success. Any other value, or unparseable
                            // JSON, posts 1003.
                            if (json.has("s")) {
                                if (json.optInt("s") == 1) {
                                    mHandler.sendEmptyMessage(1007);
                                } else {
                                    mHandler.sendEmptyMessage(1003);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(1003);
                        }
                    }
                });
    }

    public void print(String content) {
        FileWriter fw = null;
        try {
            // Opens in append mode, and path must already be set by getFile. The finally block
            // always closes the progress dialog and reloads the list, even when writing fails.
            fw = new FileWriter(path, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(content);
            bw.flush();
            bw.close();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pd != null)
                pd.dismiss();
            getData();
        }
    }

    private void setFooterView() {
        // The footer holds the add button, so mBtn exists only after this runs. initPageView must
        // therefore precede initPageViewListener.
        view = View.inflate(context, R.layout.footer_locset, null);
        mBtn = (Button) view.findViewById(R.id.button);
        mListView.addFooterView(view);
    }

    private boolean getFile() {
        // Each member has a separate file named "LocSet_" plus the member ID plus ".txt" under
        // Constants.CACHE_DIR.
        MemberUser memberuser = IndustryApplication.getInstance()
                .getMemberUser();
        path = Constants.CACHE_DIR + "LocSet_" + memberuser.getMemberID()
                + ".txt";
        disFile = new File(path);
        if (disFile.exists()) {
            return true;
        }
        return false;
    }

    private void getData() {

        // A missing file leaves mList untouched.
        if (getFile()) {
            try {
                String json = FileUtil.readFileSdcardFile(path);
                // An empty file also leaves the list as it is. A file without a "list" key clears
                // it, because the empty temporary list replaces mList.
                if (!TextUtils.isEmpty(json)) {
                    JSONObject object = new JSONObject(json);
                    ArrayList<LocSet> list = new ArrayList<LocSet>();

                    if (object.has("list")) {
                        JSONArray a = object.optJSONArray("list");
                        for (int i = 0; i < a.length(); i++) {
                            list.add(new LocSet(a.optJSONObject(i)));
                        }
                    }
                    // mList is refilled in place rather than reassigned, because the adapter was
                    // built with this same list object.
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void changeImg(int flag) {
        // Flag 0 hides the address list entirely, and any other value shows it with the
        // assigned-mode arrow.
        if (flag == 0) {
            mLocRealImg.setVisibility(View.VISIBLE);
            mLocAssImg.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else {
            mLocRealImg.setVisibility(View.GONE);
            mLocAssImg.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Writes the format getData reads back, for example {"list":[{"address":…,"lat":…,"lng":…}]}.
     * Only address, lat and lng are stored, so the change mark is not persisted.
     */
    private String setLocData(ArrayList<LocSet> list) {

        JSONObject json = new JSONObject();
        try {
            JSONArray a = new JSONArray();
            JSONObject obj = null;
            for (int i = 0; i < list.size(); i++) {
                obj = new JSONObject();
                LocSet bean = list.get(i);
                obj.put("address", bean.getAddress());
                obj.put("lat", bean.getLat());
                obj.put("lng", bean.getLng());
                a.put(obj);
            }
            json.put("list", a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add screen, or one that returns no intent, triggers no reload. onResume
        // still reloads when this activity comes back.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case RequestCode.DIDI_ADD_LOCSET:
                    getData();
                    break;

                default:
                    break;
            }
        }
    }

}
