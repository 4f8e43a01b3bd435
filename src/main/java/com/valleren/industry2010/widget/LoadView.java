/*
 * An overlay that shows one of three states: loading with a spinner, no data with an optional
 * button, or no network with tap-to-retry. close hides it. Every state method goes through show,
 * which clears the retry listener, sets the spinner, text and button, and makes the view visible.
 * The view is in the loading state as soon as it is created.
 */
package com.valleren.industry2010.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.industry2010.R;

/**
 * 加载中、暂无数据、无网络三种状态的提示视图
 */
public class LoadView extends FrameLayout {

	private ProgressBar mProgress;
	private TextView mText;
	private Button mButton;
	/** 无网络时点击重试 */
	private View.OnClickListener mRetryListener;

	public LoadView(Context context) {
		super(context);
		init(context);
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.load_view, this, true);
		mProgress = (ProgressBar) findViewById(R.id.load_view_progress);
		mText = (TextView) findViewById(R.id.load_view_text);
		mButton = (Button) findViewById(R.id.load_view_button);
		// 显示时挡住下面的内容，只有无网络时点击才重试
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRetryListener != null) {
					mRetryListener.onClick(v);
				}
			}
		});
		loading();
	}

	/**
	 * 加载中
	 */
	public void loading() {
		show(true, getContext().getString(R.string.load_view_loading), null, null);
	}

	/**
	 * 暂无数据
	 */
	public void showNodataView() {
		show(false, getContext().getString(R.string.load_view_no_data), null, null);
	}

	/**
	 * 无数据，自定义提示；buttonText为空时不显示按钮
	 */
	public void noDataShowPromept(String prompt, String buttonText, View.OnClickListener l) {
		// A null prompt falls back to the default no-data text.
		if (prompt == null) {
			prompt = getContext().getString(R.string.load_view_no_data);
		}
		show(false, prompt, buttonText, l);
	}

	/**
	 * 网络不给力，点击重试
	 */
	public void noNetWork(View.OnClickListener l) {
		show(false, getContext().getString(R.string.load_view_no_network), null, null);
		// Set after show, because show clears it; in the other order a tap would do nothing.
		mRetryListener = l;
	}

	/**
	 * 隐藏
	 */
	public void close() {
		// Cleared so that a hidden view does not retry on a tap until noNetWork is called again.
		mRetryListener = null;
		setVisibility(View.GONE);
	}

	private void show(boolean progress, String text, String buttonText, View.OnClickListener l) {
		// Every state change drops the previous retry listener, so only the no-network state
		// retries on a tap.
		mRetryListener = null;
		mProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
		mText.setText(text);
		// A null buttonText hides the button and also removes its old listener.
		if (buttonText != null) {
			mButton.setText(buttonText);
			mButton.setOnClickListener(l);
			mButton.setVisibility(View.VISIBLE);
		} else {
			mButton.setOnClickListener(null);
			mButton.setVisibility(View.GONE);
		}
		// Undoes a previous close, so any state call shows the view again.
		setVisibility(View.VISIBLE);
	}
}
