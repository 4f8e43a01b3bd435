package com.valleren.droid.util;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字中可点击的一段(人名、链接),点击交给监听
 */
public class IntentSpan extends ClickableSpan {

	private final OnClickLisenter listener;

	public IntentSpan(Context context, OnClickLisenter listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onClick();
		}
	}

	public interface OnClickLisenter {
		void onClick();
	}
}
