/*
 * Custom title bar that inflates a fixed layout into itself and exposes a title, a left icon and
 * two right-hand containers, whose visibility the setters control. The attribute constructor runs
 * init before parseAttrs, because parseAttrs calls setters that need the child views found in
 * init. For the first right container, text and icon exclude each other: showing one hides the
 * other and forces the container visible. Clicks on the three tappable views go through onClick to
 * an optional OnTopbarClickListener. With no listener, a left click finishes the host when the
 * context is an Activity.
 */
package com.valleren.industry2010.anything.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry2010.R;

public class TopBar extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so parseAttrs can read styled attributes and performLeftClick can finish the host
     * Activity.
     */
    private Context context;
    private TextView titleView;
    private ImageView leftIcon;
    /**
     * setRightText and setRightIcon force this container to VISIBLE; rightView2 plays the same
     * role for setRightIcon2.
     */
    private View rightView;
    private View rightView2;
    private TextView rightText;
    private ImageView rightIcon;
    private ImageView rightIcon2;

    /**
     * Null until setListener is called; each perform method checks it before calling back.
     */
    private OnTopbarClickListener mListener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        parseAttrs(attrs);
    }

    /**
     * Code-only constructor: no attributes are parsed, so every child keeps its layout state until
     * a setter is called.
     */
    public TopBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates with this as root, so the layout's children attach directly to the bar and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.topbar2_layout, this);
        titleView = (TextView) findViewById(R.id.top_title); // 标题
        leftIcon = (ImageView) findViewById(R.id.left_icon); // 左边按钮

        rightView = findViewById(R.id.right_container); // 右边View
        rightView2 = findViewById(R.id.right_container2); // 右边View

        rightText = (TextView) findViewById(R.id.right_text); // 右边View文本
        rightIcon = (ImageView) findViewById(R.id.right_icon); // 右边View的图片
        rightIcon2 = (ImageView) findViewById(R.id.right_icon2); // 右边View的图片

        // Only these three views share this listener; onClick tells them apart by id.
        leftIcon.setOnClickListener(this);
        rightView.setOnClickListener(this);
        rightView2.setOnClickListener(this);
    }

    // Attribute indices follow the order of the TopBar styleable
    private void parseAttrs(AttributeSet attrs) {
        // topRightIcon2 is never read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        try {
            // A missing attribute gives null or 0. setTitle and setLeftIcon ignore that value,
            // while setRightText and setRightIcon respond by hiding their inner view.
            setTitle(a.getString(R.styleable.TopBar_topTitle));
            showLeftView(a.getBoolean(R.styleable.TopBar_topShowLeft, true));
            setLeftIcon(a.getResourceId(R.styleable.TopBar_topLeftIcon, 0));
            // setRightText and setRightIcon run after this line and make rightView visible when
            // they get content, so a text or icon attribute shows the container even if
            // topShowRight is false.
            showRightView(a.getBoolean(R.styleable.TopBar_topShowRight, false));// showRightView决定整个Container控件的显示隐藏
            setRightText(a.getString(R.styleable.TopBar_topRightText));
            // setRightIcon runs last, so when both text and icon attributes are set, the icon
            // shows and the text is hidden.
            setRightIcon(a.getResourceId(R.styleable.TopBar_topRightIcon, 0));
        } finally {
            // Sits in finally, so the TypedArray is recycled even if a setter throws.
            a.recycle();
        }
    }

    public void setTitle(String title) {
        // Null leaves the current text as it is; an empty string still clears it.
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void showLeftView(boolean isShow) {
        if (isShow) {
            leftIcon.setVisibility(VISIBLE);
        } else {
            leftIcon.setVisibility(GONE);
        }
    }

    public void setLeftIcon(int resId) {
        // An id of 0 leaves the icon untouched. A non-zero id also makes the icon visible, which
        // undoes an earlier showLeftView(false).
        if (resId != 0) {
            leftIcon.setImageResource(resId);
            leftIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Both containers always change together; this method cannot show only one of them.
     */
    public void showRightView(boolean isShow) {
        if (isShow) {
            rightView.setVisibility(VISIBLE);
            rightView2.setVisibility(VISIBLE);
        } else {
            rightView.setVisibility(GONE);
            rightView2.setVisibility(GONE);
        }
    }

    public void setRightText(String text) {
        // Null or empty text hides only the text view; the container and the icon keep their
        // state.
        if (!TextUtils.isEmpty(text)) {
            rightText.setText(text);
            rightText.setVisibility(VISIBLE);

            rightView.setVisibility(VISIBLE);

            rightIcon.setVisibility(GONE);
        } else {
            rightText.setVisibility(GONE);
        }
    }

    public void setRightIcon(int resId) {
        if (resId != 0) {
            rightIcon.setImageResource(resId);
            rightIcon.setVisibility(VISIBLE);

            rightView.setVisibility(VISIBLE);

            // Mirrors setRightText: showing the icon hides the text in the same container.
            rightText.setVisibility(GONE);
        } else {
            rightIcon.setVisibility(GONE);
        }
    }

    /**
     * The second container holds only this icon, so nothing else is hidden here.
     */
    public void setRightIcon2(int resId) {
        if (resId != 0) {
            rightIcon2.setImageResource(resId);
            rightIcon2.setVisibility(VISIBLE);
            rightView2.setVisibility(VISIBLE);
        } else {
            rightIcon2.setVisibility(GONE);
        }
    }

    public void setListener(OnTopbarClickListener listner) {
        this.mListener = listner;
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view's id with each child's id in order; any other view falls
        // through with no action.
        if (view.getId() == leftIcon.getId()) {
            performLeftClick(view);
        } else if (view.getId() == rightView.getId()) {
            performRightClick(view);
        } else if (view.getId() == rightView2.getId()) {
            performRightClick2(view);
        }
    }

    private void performLeftClick(View view) {
        if (mListener != null) {
            mListener.onLeftClick(view);
        } else {
            // With no listener, the left icon acts as back by finishing the host when it is an
            // Activity; otherwise the tap does nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    private void performRightClick(View view) {
        // Without a listener, right-side taps are ignored.
        if (mListener != null)
            mListener.onRightClick(view);
    }

    private void performRightClick2(View view) {
        if (mListener != null)
            mListener.onRightClick2(view);
    }

    public interface OnTopbarClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);

        void onRightClick2(View view);
    }

}
