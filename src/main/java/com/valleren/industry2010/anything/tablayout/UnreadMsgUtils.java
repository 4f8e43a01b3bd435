/*
 * Turns a RoundTextView into an unread-count badge. It makes the view visible, then sets its size,
 * padding and text by the count, using the screen density to turn dp sizes into pixels.
 */
package com.valleren.industry2010.anything.tablayout;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valleren.industry2010.anything.roundview.RoundTextView;
import com.valleren.industry2010.anything.roundview.RoundViewDelegate;

public class UnreadMsgUtils {

    public static void show(RoundTextView tv, int num) {
        if (tv != null) {
            // The cast requires the badge to sit in a RelativeLayout; other layout params throw
            // ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            DisplayMetrics dm = tv.getResources().getDisplayMetrics();
            RoundViewDelegate delegate = tv.getDelegate();
            tv.setVisibility(View.VISIBLE);
            // Zero or negative counts give a bare 5dp dot with no text and no stroke; at density
            // 2.0 that is 10 by 10 pixels.
            if (num <= 0) {
                delegate.setStrokeWidth(0);
                tv.setText("");
                lp.width = (int) (5 * dm.density);
                lp.height = (int) (5 * dm.density);
                tv.setLayoutParams(lp);
            } else {
                lp.height = (int) (18 * dm.density);
                // 1 to 9 use a fixed 18dp square; 10 to 99 wrap the text with 6dp side padding.
                if (num > 0 && num < 10) {//个位数
                    lp.width = (int) (18 * dm.density);
                    tv.setText(num + "");
                } else if (num > 9 && num < 100) {//十位数
                    lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    tv.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                    tv.setText(num + "");
                } else {//三位数
                    lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    tv.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                    tv.setText("99+");
                }
                tv.setLayoutParams(lp);
            }

        }

    }
}
