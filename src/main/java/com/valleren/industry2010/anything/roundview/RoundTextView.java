/*
 * A TextView whose background comes from a RoundViewDelegate created in the constructor; callers
 * change that background through getDelegate.
 */
package com.valleren.industry2010.anything.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角背景的 TextView(未读角标)
 */
public class RoundTextView extends TextView {
    private RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        // Chains to the two-argument constructor, so both constructors create the delegate.
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
