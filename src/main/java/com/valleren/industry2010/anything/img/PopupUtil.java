/*
 * Keeps static handles to three kinds of popup so that any caller can open and later close them: a
 * DistributeDialog from the two-argument popUpMenu, a full-width Dialog placed low on the screen
 * from the three-argument popUpMenu, and a drop-down PopupWindow from popUpTopMenu. dismissDialog
 * closes only the DistributeDialog and dismissPopWindow closes only the PopupWindow; no method
 * here closes menuDialog, which an outside touch cancels. Each field holds one popup at a time.
 */
package com.valleren.industry2010.anything.img;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.valleren.industry2010.R;

public class PopupUtil {

    private static DistributeDialog dialog;
    
    public static PopupWindow popWin;
    
    public static Dialog menuDialog;    //定义一个Dialog来模拟popUpWindow

    public static void popUpMenu(View contentView, Activity context) {
        // Replaces any earlier handle without closing that dialog, so dismissDialog reaches only
        // the latest one.
        dialog = new DistributeDialog(context, contentView);
        dialog.show();
    }
    
    /**
     * 动态生成底部特效
     * @param contentView : contentView
     * @param context : context
     * @param dismissListener : dismissListener
     */
    public static void popUpMenu(View contentView, Activity context, DialogInterface.OnDismissListener dismissListener) {
    	menuDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
    	
    	/* 设置popupwindow中的LinearLayout为底部的layout,通过RelativeLayout.LayoutParams来实现对高度和宽度的设置 */
    	RelativeLayout.LayoutParams layoutParam = new 
    							RelativeLayout.LayoutParams(context.getWindowManager().getDefaultDisplay().getWidth(), 
    														ViewGroup.LayoutParams.WRAP_CONTENT);
    	// The content is as wide as the default display and as tall as it needs to be.
    	menuDialog.setContentView(contentView, layoutParam);
    	
    	/* 设置显示在屏幕下方 */
    	Window dialogWindow = menuDialog.getWindow();
    	dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
    	WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
    	layoutParams.x = 0;
    	layoutParams.y = context.getWindowManager().getDefaultDisplay().getHeight();
		menuDialog.onWindowAttributesChanged(layoutParams);
		
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
		// The listener is set after show and runs on every dismissal, including outside touches.
		menuDialog.setOnDismissListener(dismissListener);
    	
		/* show后再布局一次，宽度设为屏幕宽度 */
		Display display = context.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = menuDialog.getWindow().getAttributes();
		params.width = display.getWidth();
		menuDialog.getWindow().setAttributes(params);
    }

    public static void dismissDialog() {
        // Null before the first two-argument popUpMenu call; the field is never cleared, so later
        // calls dismiss the same dialog again.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void popUpTopMenu(View contentView, View parentView, Activity context){
    	// Same drop-down, with no dismiss listener.
    	popUpTopMenu(contentView, parentView, context, null);
    }
    
    public static void popUpTopMenu(View contentView, View parentView, Activity context , PopupWindow.OnDismissListener dismissListener){
        // While one popup is open, further calls do nothing until it closes (dismissPopWindow, an
        // outside touch or the end of its activity) and popWin is cleared; the width is a fixed
        // 360 pixels.
        if ( popWin == null){
        	// The window is not focusable and is shown directly under parentView with no offset.
        	popWin = new PopupWindow(contentView, 360, ViewGroup.LayoutParams.WRAP_CONTENT,false);
            popWin.showAsDropDown(parentView, 0, 0);
            popWin.setOutsideTouchable(true);
            popWin.setOnDismissListener(dismissListener);
            contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    // Clears popWin only if it still holds this window, so a newer popup is not
                    // lost.
                    if (popWin != null && popWin.getContentView() == v) {
                        popWin = null;
                    }
                }
            });
        }
    }
    
    public static void dismissPopWindow(){
    	if ( popWin != null ){
    		popWin.dismiss();
    		// Clearing the field lets the next popUpTopMenu call create a new window.
    		popWin = null;
    	}
    }
}
