/*
 * Grid that measures itself tall enough to lay out every row, so it never has to scroll by itself.
 * It defaults to 4 columns, with a transparent selector and cache color hint. All constructors
 * finish in init, which applies these settings.
 */
package com.valleren.industry2010.anything.img;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	private int numColumns;
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，使所有条目完整展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NoScrollGridView(Context context) {
		super(context);
		init();
	}

	public NoScrollGridView(Context context, int columns) {
		super(context);
		this.numColumns = columns;
		init();
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Every constructor except the column-count one leaves numColumns at 0, and passing 0
		// there too falls back to 4 columns.
		if (0 == numColumns) {
			numColumns = 4;
		}
		setNumColumns(numColumns);
		setSelector(android.R.color.transparent);
		setCacheColorHint(Color.TRANSPARENT);
	}

}
