/*
 * RelativeLayout that draws a rectangular border over its background, with the colour chosen by
 * state: white when bookmarked or in a space, the selected-frame colour when selected, and dark
 * gray otherwise. setWindowSelected and setWindowInSpace invalidate the view, but
 * setWindowIsSavedBookmark does not, so its colour appears only on the next redraw.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evrario.avilinkhd.R;

/**
 * 实现了画边框功能的relativeLayout
 *
 */

public class CustomRelativeLayout extends RelativeLayout {
	private static String TAG = "CustomRelativeLayout";
	private int mLayoutHeight;
	private int mLayoutWidth;
	private boolean mIsSelected = false;
	private boolean mIsInSpace = false;
	private boolean mIsBookmark = false;

	public CustomRelativeLayout(Context context) {
		super(context);
		// ViewGroups skip onDraw by default, and this call is what lets the border be drawn.
		setWillNotDraw(false);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	/** 设置窗口是否被保存成书签 */
	public void setWindowIsSavedBookmark(boolean is) {
		mIsBookmark = is;
	}

	/** 窗口是否被保存成书签 */
	public boolean isWindowSavedBookmark() {
		return mIsBookmark;
	}

	/** 设置窗口被选中 */
	public void setWindowSelected(boolean is) {
		mIsSelected = is;
		invalidate();
	}

	public boolean isWindowSelected() {
		return mIsSelected;
	}

	/** 设置窗口在空间中 */
	public void setWindowInSpace(boolean is) {
		mIsInSpace = is;
		invalidate();
	}

	/** 窗口是否在空间中 */
	public boolean isWindowInSpace() {
		return mIsInSpace;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mLayoutWidth = getMeasuredWidth();
		mLayoutHeight = getMeasuredHeight();
		Paint paint = new Paint();
		// Nothing is drawn before the view has a measured size.
		if (mLayoutWidth > 0 && mLayoutHeight > 0) {
			paint.setStyle(Paint.Style.STROKE);
			// 画布局边框
			if(mIsBookmark) {
				// BookMark 正常绘制矩形边框
				paint.setColor(Color.WHITE);
				
			}
			else if(mIsInSpace) {
				// Bookmark takes priority over in-space, and in-space over selected; for example,
				// a window that is both selected and in a space is drawn white.
				paint.setColor(Color.WHITE);
				
			} else if (mIsSelected) {
				
				int selectedColor = this.getResources().getColor(R.color.window_frame_selected_color);
				paint.setColor(selectedColor);
			}
			else {
				// 窗口dark
				paint.setColor(0xff646464);
			}
			paint.setAntiAlias(true);
			// The 2-pixel stroke is centred on the view's edges, and corner radii of 0 make
			// drawRoundRect draw a plain rectangle.
			paint.setStrokeWidth(2);

			// 外接矩形
			 RectF oval = new RectF(0, 0, mLayoutWidth, mLayoutHeight);
			// 画矩形边框
			canvas.drawRoundRect(oval, 0, 0, paint);

		}

	}
}
