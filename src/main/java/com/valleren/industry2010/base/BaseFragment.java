/*
 * Support Fragment base that mirrors BaseActivity. onCreate sets up the helpers, onCreateView
 * inflates the subclass layout and then calls initPageView and initPageViewListener, and
 * onActivityCreated calls process once the host Activity exists. The Handler built in init routes
 * messages to handleMessage. Unlike BaseActivity, it takes HttpApi from a shared instance instead
 * of building one.
 */
package com.valleren.industry2010.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.api.HttpApi;

public abstract class BaseFragment extends Fragment implements Handler.Callback {

    protected IndustryApplication application;
    protected Handler handler;
    protected HttpApi api;
    protected Activity context;
    protected ImageLoader mImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    protected void init() {
        // The Fragment is attached by onCreate, so context holds the host Activity for later
        // helpers.
        context = getActivity();
        application = IndustryApplication.getInstance();
        handler = new Handler(this);
        api = HttpApi.getInstance();
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself. The layout
        // root must be a ViewGroup for this cast to hold.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(initPageLayoutID(), container, false);
        initPageView(viewGroup);
        initPageViewListener();
        return viewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // process runs here rather than in onCreateView, so the host's creation has finished
        // before data work starts.
        process(savedInstanceState);
    }

    protected abstract int initPageLayoutID();

    protected abstract void initPageView(ViewGroup viewGroup);

    protected abstract void initPageViewListener();

    protected abstract void process(Bundle savedInstanceState);

    protected void beginActivity(Class<? extends Activity> clazz) {
        beginActivity(null, null, clazz);
    }

    protected void beginActivity(Intent intent, Class<? extends Activity> clazz) {
        beginActivity(null, intent, clazz);
    }

    protected void beginActivity(Context context, Intent intent, Class<? extends Activity> clazz) {
        intent = intent == null ? new Intent() : intent;
        // Uses the host Activity saved in init when no context is given.
        intent.setClass(context == null ? this.context : context, clazz);
        startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    protected void finish() {
        // Closes the whole host Activity, not just this Fragment.
        getActivity().finish();
    }

}
