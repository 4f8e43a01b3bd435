/*
 * A compound view showing a gender badge that may carry an age number. init inflates the layout
 * into this LinearLayout and keeps its text view. setAge then picks that view's background
 * drawable and text together.
 */
package com.valleren.industry2010.anything.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry2010.R;

public class GenderAgeView extends LinearLayout {

    private TextView ageText;
    private View view;

    private Context context;

    public GenderAgeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GenderAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public GenderAgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {

        view = LayoutInflater.from(context).inflate(R.layout.ind_gender_age_view, this);

        ageText = (TextView) findViewById(R.id.gender_age_text);
    }

    public void setAge(int gender, int age) {
        setAge(gender, age, false);
    }

    public void setAge(int gender, int age, boolean isHide) {
        // An age of 0, or isHide set, gives the no-age badge with empty text; for example,
        // setAge(1, 25) gives the woman-with-age badge and the text "25".
        boolean drawAge = (0 != age && !isHide);

        int backId;
        // 0 表示男性
        if (gender == 0) {
            backId = drawAge ? R.drawable.icon_public_gender_man_age
                    : R.drawable.icon_public_gender_man_no_age;

            ageText.setBackgroundResource(backId);
        } else {

            // Any gender value other than 0 gets the woman badges.
            backId = drawAge ? R.drawable.icon_public_gender_woman_age
                    : R.drawable.icon_public_gender_woman_no_age;

            ageText.setBackgroundResource(backId);
        }
        ageText.setText(drawAge ? age + "" : "");
    }

    public TextView getAgeTextView() {
        return ageText;
    }

    public void setTextColor(int textRes) {
        // The int goes straight to TextView.setTextColor, which takes a color value rather than a
        // resource id.
        ageText.setTextColor(textRes);
    }

    public void setTextSize(int size) {
        // TextView.setTextSize(float) reads this value in scaled pixels (sp).
        ageText.setTextSize(size);
    }

}
