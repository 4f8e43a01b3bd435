// Stand-in for SwipeBackLayout: no swipe-to-close gesture is set up by the app, so the layout is
// a plain FrameLayout.
package com.me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context) {
		super(context);
	}
}
