/*
 * A CircularImage whose default radius is always 10000, whatever isGoodCircle holds, so init and
 * setGoodCircle both store 10000 in cornerRadius.
 */
package com.valleren.industry2010.anything.view;

import android.content.Context;
import android.util.AttributeSet;

public class AnythingCirculateImage extends CircularImage
{

	public AnythingCirculateImage(Context context)
	{
		super(context);
	}

	public AnythingCirculateImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AnythingCirculateImage(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected float getDefaultRadius()
	{
		return 10000;
	}

}
