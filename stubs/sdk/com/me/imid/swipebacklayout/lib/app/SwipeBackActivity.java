// Stand-in for SwipeBackLayout: a FragmentActivity that makes its SwipeBackLayout on create.
package com.me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends FragmentActivity {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing here attaches this layout to the window, so it never wraps the activity's
		// content, unlike the library, which does so after create.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}
}
