/*
 * Draws a row of text tabs with an underline under the current one, and switches a set of
 * fragments in one container to match. setTabData stores the entries, fragment list and
 * FragmentManager, adds any fragment not yet added, hides them all, builds one TextView per entry
 * and selects tab 0. setCurrentTab shows only the chosen fragment, recolors the tabs, swaps their
 * icons and asks for a redraw, and onDraw then places the indicator under the current child.
 * setTabWidth takes effect on the next setTabData; setIndicatorWidth takes effect on the next
 * draw.
 */
package com.valleren.industry2010.anything.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 标签栏:每个标签一个文字(可带图标),选中的标签下画指示条。
 * 所有标签页一次加入容器,切换时只 hide/show,标签页靠 onHiddenChanged 加载数据。
 */
public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF2E8BEF;
    private static final int NORMAL_COLOR = 0xFF666666;

    /**
     * Index i matches the i-th child TextView, and setCurrentTab reads both together.
     */
    private ArrayList<CustomTabEntity> tabEntitys = new ArrayList<CustomTabEntity>();
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    /**
     * Index of the selected tab, read by onDraw; it is 0 before any data arrives.
     */
    private int currentTab;
    /**
     * Zero or less makes all tabs share the row equally.
     */
    private float tabWidth;
    /**
     * Zero or less makes the indicator as wide as the tab.
     */
    private float indicatorWidth;
    private OnTabSelectListener listener;
    private Paint indicatorPaint = new Paint();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default, so this is needed for the indicator to be drawn.
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** 标签宽度(dp),0 表示平分 */
    public void setTabWidth(float tabWidth) {
        this.tabWidth = tabWidth;
    }

    /** 指示条宽度(dp) */
    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentManager fm, int containerViewId,
            ArrayList<Fragment> fragments) {
        this.tabEntitys = tabEntitys;
        this.fragmentManager = fm;
        this.fragments = fragments;
        FragmentTransaction ft = fm.beginTransaction();
        // 视图重建时(底部标签切回)标签页已在 FragmentManager 中
        for (Fragment fragment : fragments) {
            // Checking isAdded avoids adding a fragment twice, which FragmentManager rejects with
            // an exception.
            if (!fragment.isAdded()) {
                ft.add(containerViewId, fragment);
            }
            ft.hide(fragment);
        }
        // The show and hide that setCurrentTab(0) commits below run after this transaction, in
        // commit order.
        ft.commit();
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabEntitys.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabEntitys.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            // Example: tabWidth 80 at density 3 gives 240-pixel tabs. Otherwise each tab gets
            // width 0 and weight 1, so four tabs split the row into quarters.
            LayoutParams lp = tabWidth > 0 ? new LayoutParams((int) (tabWidth * density), LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the current tab does not rerun setCurrentTab; it only reports a
                    // reselect.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, lp);
        }
        // Selection always restarts at tab 0, whatever was selected before the data was reset.
        setCurrentTab(0);
    }

    /** 显示第 position 个标签页,隐藏其它的 */
    public void setCurrentTab(int position) {
        currentTab = position;
        // Before setTabData, fragments is null and only the tab views are restyled.
        if (fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == position) {
                    ft.show(fragments.get(i));
                } else {
                    ft.hide(fragments.get(i));
                }
            }
            ft.commit();
        }
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // This needs at least as many entries as child views, which setTabData ensures by
            // building one view per entry.
            CustomTabEntity entity = tabEntitys.get(i);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            int icon = i == position ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            // The icon goes above the text, and 0 means no drawable in that slot.
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(currentTab);
        // getChildAt returns null when there are no tabs or currentTab is out of range, and then
        // nothing is drawn.
        if (tab == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Example: indicatorWidth 20 at density 2 gives 40 pixels, capped at the tab's width; with
        // 0, the bar spans the whole tab.
        float width = indicatorWidth > 0 ? Math.min(indicatorWidth * density, tab.getWidth()) : tab.getWidth();
        float left = tab.getLeft() + (tab.getWidth() - width) / 2;
        // The bar is 2dp tall along the bottom edge and centered under the tab.
        canvas.drawRect(left, getHeight() - 2 * density, left + width, getHeight(), indicatorPaint);
    }
}
