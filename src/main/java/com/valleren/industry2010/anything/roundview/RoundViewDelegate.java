/*
 * Gives a view a rounded solid background drawn by one GradientDrawable, which this class owns and
 * updates in place.
 */
package com.valleren.industry2010.anything.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 圆角背景:红底圆角,可带白色描边
 */
public class RoundViewDelegate {
    private View view;
    private GradientDrawable background = new GradientDrawable();

    public RoundViewDelegate(View view) {
        this.view = view;
        background.setColor(0xFFFF3B30);
        // A 100dp radius is far more than half the height of a small badge. GradientDrawable caps
        // the radius at half the shorter side, which gives fully round ends.
        background.setCornerRadius(100 * view.getResources().getDisplayMetrics().density);
        view.setBackgroundDrawable(background);
    }

    /** 描边宽度(dp) */
    public void setStrokeWidth(int strokeWidth) {
        // The width is converted from dp: 1 at density 2.0 gives 2 pixels, and because the cast
        // truncates, 1 at density 1.5 gives 1 pixel.
        background.setStroke((int) (strokeWidth * view.getResources().getDisplayMetrics().density), 0xFFFFFFFF);
        view.invalidate();
    }
}
