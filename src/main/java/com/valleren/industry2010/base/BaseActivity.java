/*
 * Abstract swipe-back base Activity that sets up shared helpers and then drives each subclass
 * through a fixed sequence in onCreate: layout id, view lookup, listener wiring, then process with
 * the saved state. It also owns a single loading ProgressDialog, created when shown and cleared on
 * dismiss or onStop, and offers helpers for starting Activities. The Handler built in init calls
 * back into handleMessage, which subclasses override to react to messages.
 */
package com.valleren.industry2010.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.me.imid.swipebacklayout.lib.SwipeBackLayout;
import com.me.imid.swipebacklayout.lib.app.SwipeBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.api.HttpApi;

/**
 * Activity所有类的父类,包含最基础的初始化
 */
public abstract class BaseActivity extends SwipeBackActivity implements Handler.Callback {

    protected IndustryApplication application;
    protected Handler mHandler;
    protected ProgressDialog mLoadingDialog = null;
    protected ImageLoader mImageLoader;
    protected Context context;
    protected HttpApi api;
    protected SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before setContentView and the subclass hooks, so api, mHandler and the other
        // helpers are already set when those hooks run.
        init();
        setContentView(initPageLayoutID());
        initPageView();
        initPageViewListener();
        process(savedInstanceState);
    }

    protected void init() {
        context = this;
        application = IndustryApplication.getInstance();
        // Messages posted to mHandler reach handleMessage on the thread that built it, which is
        // the main thread since onCreate runs there.
        mHandler = new Handler(this);
        api = new HttpApi(application.getAppID());
        mImageLoader = ImageLoader.getInstance();
        mSwipeBackLayout = getSwipeBackLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any loading dialog once the Activity is no longer visible; the dialog does not
        // come back by itself, so it needs a new show call.
        dismissLoadingDialog();
    }

    protected abstract int initPageLayoutID();

    protected abstract void initPageView();

    protected abstract void initPageViewListener();

    protected abstract void process(Bundle savedInstanceState);

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler fall back to its own handling; BaseListActivity returns
        // true once it consumes a message.
        return false;
    }

    /**
     * 启动新Activity
     */
    protected void beginActivity(Class<? extends Activity> clazz) {
        beginActivity(null, null, clazz);
    }

    protected void beginActivity(Context context, Intent intent, Class<? extends Activity> clazz) {
        // A caller's Intent keeps its extras and only its target is set. This Activity is the
        // source when context is null.
        intent = intent == null ? new Intent() : intent;
        intent.setClass(context == null ? this : context, clazz);
        startActivity(intent);
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中");
    }

    public void showLoadingDialog(int rid) {
        showLoadingDialog(getResources().getString(rid));
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, false);
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        showLoadingDialog(msg, null, cancelable);
    }

    public void showLoadingDialog(String msg, String title) {
        showLoadingDialog(msg, title, false);
    }

    public void showLoadingDialog(String msg, String title, boolean cancelable) {
        // A dialog is built only when none is showing, so repeated calls while one is visible keep
        // the first message and title.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new ProgressDialog(context);
            mLoadingDialog.setMessage(msg);
            mLoadingDialog.setTitle(title);
            mLoadingDialog.setIndeterminate(true);
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Null marks that no dialog exists, so the next show builds a fresh one.
            mLoadingDialog = null;
        }
    }

    /**
     * Empty hooks for subclasses to override when their list data becomes empty or non-empty.
     */
    public void onListViewDataEmpty() {

    }

    public void onListViewDataNotEmpty() {

    }
}
