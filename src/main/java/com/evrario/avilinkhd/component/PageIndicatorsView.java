/*
 * Draws a row of page items. Its current page, page count, multi-select flag and item drawable
 * come from the PageIndicator styleable, and setSelectIndex changes the page and redraws.
 * onMeasure sizes the row from the item size, the gaps and the padding. onDraw centres the row and
 * draws each item in the drawable's selected or empty state, or as a white or gray dot.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evrario.avilinkhd.R;

/**
 * 页面指示器: one item per page, the selected page drawn in the selected state of itemDrawable
 * (with isMultiSelect, every page up to it). Without a drawable, dots are drawn.
 */
public class PageIndicatorsView extends View {
	/**
	 * Item size in pixels when there is no drawable or it has no intrinsic size; it is not scaled
	 * for screen density.
	 */
	private static final int DOT_SIZE = 12;
	/**
	 * Pixels between neighbouring items.
	 */
	private static final int DOT_SPACE = 10;
	private int mCurrentPage;
	private int mTotalPages;
	private boolean mIsMultiSelect;
	private Drawable mItemDrawable;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorsView(Context context) {
		this(context, null);
	}

	public PageIndicatorsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray is recycled once all four attributes are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
		mCurrentPage = a.getInt(R.styleable.PageIndicator_currentPage, 0);
		mTotalPages = a.getInt(R.styleable.PageIndicator_totalPages, 0);
		mIsMultiSelect = a.getBoolean(R.styleable.PageIndicator_isMultiSelect, false);
		mItemDrawable = a.getDrawable(R.styleable.PageIndicator_itemDrawable);
		a.recycle();
	}

	public void setSelectIndex(int index) {
		// There is no range check: an index outside 0 to total - 1 selects nothing; with
		// multi-select, an index below 0 selects nothing and one past the last page selects every
		// item.
		mCurrentPage = index;
		invalidate();
	}

	private int getItemWidth() {
		return (mItemDrawable != null && mItemDrawable.getIntrinsicWidth() > 0) ? mItemDrawable.getIntrinsicWidth() : DOT_SIZE;
	}

	private int getItemHeight() {
		return (mItemDrawable != null && mItemDrawable.getIntrinsicHeight() > 0) ? mItemDrawable.getIntrinsicHeight() : DOT_SIZE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// E.g. 3 pages of 12 px dots need 3 * 12 + 2 * 10 = 56 px plus padding; Math.max keeps
		// zero pages at the padding alone.
		int width = mTotalPages * getItemWidth() + Math.max(0, mTotalPages - 1) * DOT_SPACE + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an exact or smaller size from the parent win over the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getItemWidth();
		int h = getItemHeight();
		int all = mTotalPages * w + Math.max(0, mTotalPages - 1) * DOT_SPACE;
		// Items are centred in the view.
		int left = (getWidth() - all) / 2;
		int top = (getHeight() - h) / 2;
		for (int i = 0; i < mTotalPages; i++) {
			boolean selected = mIsMultiSelect ? i <= mCurrentPage : i == mCurrentPage;
			int x = left + i * (w + DOT_SPACE);
			if (mItemDrawable != null) {
				// One drawable serves every page, so its state and bounds are set again before
				// each draw; the selected state lets a selector drawable show its selected look.
				mItemDrawable.setState(selected ? SELECTED_STATE_SET : EMPTY_STATE_SET);
				mItemDrawable.setBounds(x, top, x + w, top + h);
				mItemDrawable.draw(canvas);
			} else {
				mPaint.setColor(selected ? Color.WHITE : Color.GRAY);
				// A circle with a diameter of w, centred in its item cell.
				canvas.drawCircle(x + w / 2f, top + h / 2f, w / 2f, mPaint);
			}
		}
	}
}
