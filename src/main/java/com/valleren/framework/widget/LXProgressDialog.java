package com.valleren.framework.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的提示框
 */
public class LXProgressDialog extends ProgressDialog {

	public LXProgressDialog(Context context, String msg) {
		super(context);
		setMessage(msg);
		setIndeterminate(true);
		setCancelable(false);
	}
}
