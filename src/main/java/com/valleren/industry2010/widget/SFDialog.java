/*
 * A confirmation dialog fragment that builds an AlertDialog from its title and content fields. The
 * confirm button goes to onRightBtnClick and, when twoButtons is set, the cancel button goes to
 * onLeftBtnClick.
 */
package com.valleren.industry2010.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 确认对话框:标题、内容,左按钮取消,右按钮确定
 */
public class SFDialog extends DialogFragment {

	public interface SFDialogListener {
		void onLeftBtnClick();

		void onRightBtnClick();
	}

	private SFDialogListener listener;
	// false时只有右按钮
	private boolean twoButtons = true;
	private String title;
	private String content;

	/**
	 * The platform recreates a DialogFragment through this constructor. The recreated dialog has a
	 * null listener, twoButtons true and no title or content, because none of these fields are
	 * saved.
	 */
	public SFDialog() {
	}

	public SFDialog(SFDialogListener listener, boolean twoButtons) {
		this.listener = listener;
		this.twoButtons = twoButtons;
	}

	/**
	 * Title and content are read in onCreateDialog, so they must be set before the dialog is
	 * shown.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With a null listener, the button only closes the dialog.
						if (listener != null) {
							listener.onRightBtnClick();
						}
					}
				});
		if (twoButtons) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onLeftBtnClick();
					}
				}
			});
		}
		return builder.create();
	}
}
