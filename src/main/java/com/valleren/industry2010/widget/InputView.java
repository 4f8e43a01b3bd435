/*
 * A form row with a 90dp label on the left and a value field filling the rest, built from the
 * inputLabel, inputEditable, hint and inputType attributes. When inputEditable is false the value
 * is a plain TextView. setTarget then makes a tap on the row start another activity for a result,
 * and the host activity's onActivityResult can pass the choice back through setInput.
 */
package com.valleren.industry2010.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry2010.R;

/**
 * 表单的一行:左边标签,右边输入框;不可编辑时点击打开选择界面,显示选中的内容
 */
public class InputView extends LinearLayout {

	private TextView value;

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputView);
		// Editable by default when the attribute is absent.
		boolean editable = a.getBoolean(R.styleable.InputView_inputEditable, true);
		TextView label = new TextView(context);
		label.setText(a.getString(R.styleable.InputView_inputLabel));
		// 90dip is converted to pixels for this screen and the cast drops the fraction: at density
		// 2 the label is 180px wide.
		label.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
				getResources().getDisplayMetrics()));
		addView(label);
		value = editable ? new EditText(context) : new TextView(context);
		value.setHint(a.getString(R.styleable.InputView_android_hint));
		if (editable) {
			// inputType only applies to the editable field and defaults to plain text.
			value.setInputType(a.getInt(R.styleable.InputView_android_inputType, InputType.TYPE_CLASS_TEXT));
		}
		// All attributes are read before recycling; the TypedArray must not be used after this.
		a.recycle();
		// A width of 0 with weight 1 gives the value all the space left after the label.
		addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setInput(String text) {
		// null is shown as empty text.
		value.setText(text == null ? "" : text);
	}

	public String getInput() {
		return value.getText().toString();
	}

	public boolean isEmpty() {
		// Input of only whitespace counts as empty.
		return getInput().trim().length() == 0;
	}

	public void setTarget(Class<? extends Activity> target, int requestCode) {
		setTarget(new Intent(getContext(), target), requestCode);
	}

	/**
	 * 点击时由所在Activity打开target,结果回到它的onActivityResult
	 */
	public void setTarget(final Intent intent, final int requestCode) {
		// The view's context must be an Activity, because the click casts it to start the target
		// for a result.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).startActivityForResult(intent, requestCode);
			}
		});
	}
}
