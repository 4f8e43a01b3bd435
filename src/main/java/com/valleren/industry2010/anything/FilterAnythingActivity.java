/*
 * Lets the user set post search filters and returns them to the calling screen. onCreate reads the
 * current gender, type, group and age bounds from intent extras, plus a Scene from the "b" bundle
 * that decides whether the age and gender sections appear, then checks the matching radio buttons.
 * The age row opens AbsSelectActivity, and the index it returns into Constants.AGE_DATA is turned
 * into minAge and maxAge. The top bar's confirm button gathers the radio selections and the
 * keyword into a RESULT_OK intent and finishes, while the left button finishes without setting a
 * result.
 */
package com.valleren.industry2010.anything;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.Scene;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.config.Constants;

/**
 * 帖子的 详细搜索
 */
public class FilterAnythingActivity extends Activity {

    /**
     * Request code for the age picker, matched in onActivityResult.
     */
    public static final int REQUEST_AGE_CODE = 11;

    private LinearLayout mAgeLyout;
    private LinearLayout mGenderLyout;
    private Scene mScene;

    private TopBar topBar;

    private EditText keyText;
    private RelativeLayout ageFilter;
    private RadioGroup genderFilter;
    private RadioGroup typeFilter;
    private RadioGroup groupFilter;
    private RadioButton genderAllBtn;
    private RadioButton boyBtn;
    private RadioButton girlBtn;
    private RadioButton typeAllBtn;
    private RadioButton companyBtn;
    private RadioButton userBtn;
    private RadioButton noDisBtn;
    private RadioButton fkmBtn;
    private RadioButton tkmBtn;

    private int gender = 0;// 性别，0表示全部，1表示男，2表示女
    private int type = 0;// 类型，0表示全部，1表示企业，2表示个人
    private int group = 0;// 分组，0表示不分组.1表示5公里，2表示10公里以内
    private int minAge = 0;// 最小年龄，选全部时为0
    private int maxAge = 0;// 最大年龄，选全部和开区间时为0
    private String keywords = "";// 搜索关键字

    private TextView ageAreaText;
    private String areaCode;
    /**
     * Index into Constants.AGE_DATA returned by the age picker.
     */
    private int age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_filter_anything);
        gender = getIntent().getIntExtra("gender", 0);
        type = getIntent().getIntExtra("type", 0);
        group = getIntent().getIntExtra("group", 0);
        minAge = getIntent().getIntExtra("minAge", 0);
        maxAge = getIntent().getIntExtra("maxAge", 0);
        // The caller must supply a bundle "b" holding a Scene under "scene"; setLyout reads it
        // during initView.
        Bundle bb = getIntent().getBundleExtra("b");
        mScene = (Scene) bb.getSerializable("scene");

        // initView must run first, since the init methods below use the views it looks up.
        initView();
        initAgeView();
        initGenderView(gender);
        initTypeView(type);
        initGroupView(group);
    }

    private void initView() {
        mAgeLyout = (LinearLayout) findViewById(R.id.filter_age_city_view);
        mGenderLyout = (LinearLayout) findViewById(R.id.genderLyout);
        setLyout(mScene);

        keyText = (EditText) findViewById(R.id.search_key_edit);
        ageFilter = (RelativeLayout) findViewById(R.id.filter_age_info_view);

        genderFilter = (RadioGroup) findViewById(R.id.radio_group_gender);
        typeFilter = (RadioGroup) findViewById(R.id.radio_group_type);
        groupFilter = (RadioGroup) findViewById(R.id.group_distance);
        genderAllBtn = (RadioButton) findViewById(R.id.allBtn);
        boyBtn = (RadioButton) findViewById(R.id.boyBtn);
        girlBtn = (RadioButton) findViewById(R.id.girlBtn);
        typeAllBtn = (RadioButton) findViewById(R.id.allBtn_type);
        companyBtn = (RadioButton) findViewById(R.id.company_btn);
        userBtn = (RadioButton) findViewById(R.id.user_btn);
        noDisBtn = (RadioButton) findViewById(R.id.no_distance_Btn);
        fkmBtn = (RadioButton) findViewById(R.id.five_km_Btn);
        tkmBtn = (RadioButton) findViewById(R.id.ten_km_Btn);
        topBar = (TopBar) findViewById(R.id.topbar);
        // 显示年龄区间
        ageAreaText = (TextView) findViewById(R.id.age_area);

        ageFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent selectAge =
                        new Intent(FilterAnythingActivity.this, AbsSelectActivity.class);
                // Passes the age text currently shown to the picker.
                selectAge.putExtra("age", ageAreaText.getText().toString());
                startActivityForResult(selectAge, REQUEST_AGE_CODE);
            }
        });
        topBar.setRightText("确定");
        topBar.setListener(new TopBar.OnTopbarClickListener() {

            @Override
            public void onRightClick2(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // setOk sets the result before finish, so the caller receives the chosen filters.
                setOk();
                finish();
            }

            @Override
            public void onLeftClick(View view) {
                // Finishing without setResult hands the caller a canceled result.
                finish();
            }
        });

        keyText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops a trailing line break so the keyword stays on one line, e.g. "abc\n" of
                // length 4 becomes "abc" with the cursor at 3; setText runs this watcher again on
                // the shorter text.
                int count = s.length();
                // 去掉末尾输入的换行符
                if (count != 0) {
                    CharSequence ms = s.subSequence(count - 1, count);
                    Log.v("TAG", "ms == " + ms);
                    if (ms.toString().equals("\n")
                            || ms.toString().equals("\\n")
                            || ms.toString().equals("\r")) {
                        Log.v("TAG", "ms1 == " + ms);
                        keyText.setText(s.subSequence(0, count - 1));
                        keyText.setSelection(count - 1);
                    }
                }
            }
        });
    }

    private void setLyout(Scene scene) {
        // Values other than 0 or 1 leave each section as the layout defines it.
        if (scene.getIsShowAge() == 1) {// 是否显示年龄 0:否，1:是
            mAgeLyout.setVisibility(View.VISIBLE);
        } else if (scene.getIsShowAge() == 0) {// 是否显示年龄 0:否，1:是
            mAgeLyout.setVisibility(View.GONE);
        }
        if (scene.getIsShowSex() == 1) {// 是否显示性别 0:否，1:是
            mGenderLyout.setVisibility(View.VISIBLE);
        } else if (scene.getIsShowSex() == 0) {// 是否显示性别 0:否，1:是
            mGenderLyout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置过滤条件
     */
    private void setOk() {
        setGender();
        setType();
        setGroup();
        // The keyword is taken exactly as typed and is always sent, even when empty.
        keywords = keyText.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("gender", gender);
        intent.putExtra("type", type);
        intent.putExtra("group", group);
        intent.putExtra("minAge", minAge);
        intent.putExtra("maxAge", maxAge);
        // 输入的搜索关键字
        intent.putExtra("keywords", keywords);
        setResult(RESULT_OK, intent);
    }

    /**
     * 初始化数据
     */
    private void initAgeView() {
        // E.g. 0/0 shows 不限, 35/0 shows 35岁以上 and 18/22 shows 18~22岁; a zero minAge with a
        // non-zero maxAge falls to the range form.
        if (minAge == 0 && maxAge == 0) {
            ageAreaText.setText("不限");
        } else if (maxAge == 0 && minAge != 0) {

            ageAreaText.setText(minAge + "岁以上");
        } else
            ageAreaText.setText(minAge + "~" + maxAge + "岁");
    }

    /**
     * 以下设置选择的条件
     */
    private void setGender() {
        // With nothing checked, getCheckedRadioButtonId returns -1 and gender keeps the value read
        // from the intent; setType and setGroup behave the same way.
        int checkedId = genderFilter.getCheckedRadioButtonId();
        if (checkedId == R.id.allBtn) {
            gender = 0;
        } else if (checkedId == R.id.boyBtn) {
            gender = 1;
        } else if (checkedId == R.id.girlBtn) {
            gender = 2;
        }
    }

    private void setType() {
        int checkedId = typeFilter.getCheckedRadioButtonId();
        if (checkedId == R.id.allBtn_type) {
            type = 0;
        } else if (checkedId == R.id.company_btn) {
            type = 1;
        } else if (checkedId == R.id.user_btn) {
            type = 2;
        }
    }

    /**
     * Maps the distance buttons to 0, 1 or 2, the same codes initGroupView uses to check a button
     * when the screen is opened again.
     */
    private void setGroup() {
        int checkedId = groupFilter.getCheckedRadioButtonId();
        if (checkedId == R.id.no_distance_Btn) {
            group = 0;
        } else if (checkedId == R.id.five_km_Btn) {
            group = 1;
        } else if (checkedId == R.id.ten_km_Btn) {
            group = 2;
        }
    }

    /**
     * 初始化数据
     */
    private void initGenderView(int gender) {
        // Values outside 0 to 2 check nothing, leaving the group as the layout defines it.
        switch (gender) {
        case 0:
            genderAllBtn.setChecked(true);
            break;
        case 1:
            boyBtn.setChecked(true);
            break;
        case 2:
            girlBtn.setChecked(true);
            break;
        }
    }

    /**
     * 初始化数据
     */
    private void initTypeView(int type) {
        switch (type) {
        case 0:
            typeAllBtn.setChecked(true);
            break;
        case 1:
            companyBtn.setChecked(true);
            break;
        case 2:
            userBtn.setChecked(true);
            break;
        }
    }

    /**
     * 初始化数据
     */
    private void initGroupView(int group) {
        switch (group) {
        case 0:
            noDisBtn.setChecked(true);
            break;

        case 1:
            fkmBtn.setChecked(true);
            break;

        case 2:
            tkmBtn.setChecked(true);
            break;
        }
    }

    /**
     * Turns the picked age text into bounds by its position in AGE_DATA; text not found leaves n
     * at 0, which clears both bounds.
     */
    private void setAgeInfo(String data) {
        int n = 0;
        for (int i = 0; i < Constants.AGE_DATA.length; i++) {
            if (Constants.AGE_DATA[i].equals(data)) {
                n = i;
                break;
            }

        }
        // 年龄区间
        switch (n) {
        case 0:
            minAge = 0;
            maxAge = 0;
            break;
        case 1:
            minAge = 18;
            maxAge = 22;
            break;
        case 2:
            minAge = 23;
            maxAge = 26;
            break;
        case 3:
            minAge = 27;
            maxAge = 35;
            break;
        // The last range is open-ended: maxAge 0 means no upper limit, which is how initAgeView
        // reads it.
        case 4:
            minAge = 35;
            maxAge = 0;
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_AGE_CODE:
                // The picker returns an index, which must be valid for AGE_DATA; its text is shown
                // and then matched again in setAgeInfo, so a distinct entry at index 2 yields 23
                // to 26.
                age = data.getIntExtra("data", 0);
                ageAreaText.setText(Constants.AGE_DATA[age]);

                setAgeInfo(Constants.AGE_DATA[age]);

                break;

            default:
                break;
            }
        }
    }
}
