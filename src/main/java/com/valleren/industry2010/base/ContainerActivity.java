/*
 * Generic host Activity that builds a Fragment from the class in EXTRA_FRAGMENT, gives it the
 * EXTRA_BUNDLE arguments plus an isActivity flag, and puts it in the layout's container view.
 * onActivityResult passes results on as broadcasts. The listed filter and sort request codes
 * become typeSelectAction, REQUEST_FILTER and DIDI_LOCSET each get their own action, and any
 * result that carries data also goes out as imageUploadAction. Receivers tell the cases apart by
 * action and by the requestCode extra.
 */
package com.valleren.industry2010.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valleren.industry2010.R;
import com.valleren.industry2010.config.RequestCode;

public class ContainerActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_BUNDLE = "bundle";

    @Override
    protected int initPageLayoutID() {
        return R.layout.contain_activity;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extra must be a Class for a Fragment subclass that has an accessible no-argument
        // constructor, or newInstance fails.
        Class clazz = (Class) intent.getSerializableExtra(EXTRA_FRAGMENT);
        Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
        if (bundle == null) {
            // A missing bundle is replaced, so the isActivity flag can always be added.
            bundle = new Bundle();
        }
        if (clazz != null) {
            try {
                Fragment fragment = (Fragment) clazz.newInstance();
                // Lets the Fragment see through getArguments that an Activity is hosting it
                // directly.
                bundle.putBoolean("isActivity", true);
                fragment.setArguments(bundle);
                // Tagged with the class name. process runs on every onCreate, so after recreation
                // this replaces whatever fragment the manager restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, clazz.getName()).commit();
            } catch (InstantiationException e) {
                // Instantiation failures are only printed, which leaves the container empty.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same Intent is used for every broadcast below, so a later broadcast still carries
        // extras put in by an earlier one; only the action is replaced.
        Intent intent = new Intent();
        // Results for these request codes are re-sent as typeSelectAction. putExtras copies all of
        // the result's extras, when the result has any data.
        if (resultCode == RESULT_OK
                && (requestCode == RequestCode.LIST_FILTER_ZONE || requestCode == RequestCode.LIST_FILTER_CATEGORY
                || requestCode == RequestCode.LIST_SORT || requestCode == RequestCode.LIST_FILTER_SALARY
                || requestCode == RequestCode.LIST_EDUCATION|| requestCode == RequestCode.LIST_FILTER_CATEGORY
                || requestCode == RequestCode.LIST_PRICE)) {
            intent.setAction("com.valleren.action.typeSelectAction");
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("resultCode", resultCode);
            if (data != null) {
                intent.putExtras(data);
            }
            sendBroadcast(intent);
        }
        // Same relay for the filter request, under its own action.
        if(resultCode == RESULT_OK && requestCode==RequestCode.REQUEST_FILTER){
            intent.setAction("com.valleren.action.didi.anysq");
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("resultCode", resultCode);
            if (data != null) {
                intent.putExtras(data);
            }
            sendBroadcast(intent);
        }
        if(resultCode == RESULT_OK && requestCode==RequestCode.DIDI_LOCSET){
            intent.setAction("com.valleren.action.didi.lock");
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("resultCode", resultCode);
            if (data != null) {
                intent.putExtras(data);
            }
            sendBroadcast(intent);
        }
        // Runs for any request and result code, including cancelled results, whenever data exists.
        // The result's Uri goes out as myUri and may be null.
        if (data != null) {
            intent.setAction("com.valleren.action.imageUploadAction");
            intent.putExtra("requestCode", requestCode);
            Uri uri = data.getData();
            intent.putExtra("myUri", uri);
            sendBroadcast(intent);
        } else {
            // With no data, only request code 1 still sends the upload broadcast, and it carries
            // no Uri.
            if(requestCode==1){
                intent.setAction("com.valleren.action.imageUploadAction");
                intent.putExtra("requestCode", requestCode);
                sendBroadcast(intent);
            }
        }
    }
}
