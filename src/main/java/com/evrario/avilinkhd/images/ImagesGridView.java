/*
 * Overrides only measurement: it keeps the width the parent gives and replaces the height
 * constraint.
 */
package com.evrario.avilinkhd.images;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid in a row of the expandable list: it takes the height of all its rows, as the list
 * scrolls and the grid does not.
 */
public class ImagesGridView extends GridView {

	public ImagesGridView(Context context) {
		super(context);
	}

	public ImagesGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImagesGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes GridView add up the heights of all its rows instead of
		// fitting the parent. The value is shifted right by two because the top two bits of a
		// measure spec hold its mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
