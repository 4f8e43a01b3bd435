/*
 * Shows a Scene's logo, name and introduction, taken from the Serializable "scene" entry of the
 * "b" bundle extra. Two rows open the share screen and the member screen. Neither launch passes
 * any data about this scene.
 */
package com.valleren.industry2010.anything;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.Scene;
import com.valleren.industry2010.anything.view.AnythingCirculateImage;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.base.BaseActivity;

/**
 * 广场信息界面
 */
public class PlazaActivity extends BaseActivity {

    private TopBar topBar;
    private AnythingCirculateImage mImg;
    private TextView mName, mInfo;
    private RelativeLayout mCusLayout, mMemberLayout;
    private Scene mScene;

    @Override
    protected void init() {
        super.init();
        Bundle data = getIntent().getBundleExtra("b");
        // The "b" bundle and its "scene" entry are required; without them process fails on mScene.
        mScene = (Scene) data.getSerializable("scene");
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_anyplaza;
    }

    @Override
    protected void initPageView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        mImg = (AnythingCirculateImage) findViewById(R.id.select_custom_logo);
        mName = (TextView) findViewById(R.id.edit_custom_name);
        mInfo = (TextView) findViewById(R.id.edit_custom_info);
        mCusLayout = (RelativeLayout) findViewById(R.id.custom_invite_view1);
        mMemberLayout = (RelativeLayout) findViewById(R.id.custom_member_view);
    }

    @Override
    protected void initPageViewListener() {
        mCusLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the share screen with an intent that carries no extras.
                startActivity(new Intent(PlazaActivity.this,
                        AnyShareActivity.class));

            }
        });

        mMemberLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlazaActivity.this,
                        AnyMemberActivity.class));
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The logo value is appended to a fixed image-host prefix, so getLogo must return a path
        // relative to that host. Display options come from the application instance.
        mImageLoader.displayImage("http://images.example/" + mScene.getLogo(), mImg,
                IndustryApplication.getInstance().getOptions());
        mName.setText(mScene.getSceneName());
        mInfo.setText(mScene.getIntroduction());
    }

}
