/*
 * Opens a fragment full screen by starting ContainerActivity, with the fragment's class and an
 * argument bundle as intent extras.
 */
package com.valleren.industry2010.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valleren.industry2010.base.ContainerActivity;

public class FragmentUtil {

	/**
	 * 在ContainerActivity中全屏打开fragment
	 */
	public static void startFragment(Context context, Fragment fragment, Bundle bundle) {
		Intent intent = new Intent(context, ContainerActivity.class);
		// Only the class goes into the intent, not the instance passed in, so any state the
		// fragment needs must travel in bundle.
		intent.putExtra(ContainerActivity.EXTRA_FRAGMENT, fragment.getClass());
		intent.putExtra(ContainerActivity.EXTRA_BUNDLE, bundle);
		context.startActivity(intent);
	}
}
