/*
 * Shows a view built by the caller as a dialog docked to the bottom of the screen, full width and
 * as tall as its content, with the given window animation and dismissal on a touch outside it.
 */
package com.valleren.industry2010.anything.img;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valleren.industry2010.R;

/**
 * 从屏幕底部弹出的菜单(拍照/相册/取消)
 */
public class DistributeDialog extends Dialog {

	public DistributeDialog(Activity context, View contentView) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
