/*
 * Shows password strength as three equal-width coloured segments: level 0 or any unknown value is
 * all gray, 1 colours the first segment red, 2 adds yellow, and 3 adds green.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 密码等级显示
 * 
 */
public class PasswordLevelView extends LinearLayout {
	public static final int GREEN_COLOR = 0xFF5CDF02;
	public static final int GRAY_COLOR = 0xFFE1E3E6;
	public static final int YELLOW_COLOR = 0xFFFE9D03;
	public static final int RED_COLOR = 0xFFFD0500;
	public static final int DANGER_LEVEL = 0;
	public static final int WEAK_LEVEL = 1;
	public static final int NORMAL_LEVEL = 2;
	public static final int STRONG_LEVEL = 3;
	private TextView mTextView1 = null;
	private TextView mTextView2 = null;
	private TextView mTextView3 = null;

	public PasswordLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A weight sum of 3, with each segment given width 0, weight 1 and height -1
		// (MATCH_PARENT), splits the width into equal thirds.
		this.setWeightSum(3);
		this.setOrientation(HORIZONTAL);
		mTextView1 = new TextView(context);
		mTextView2 = new TextView(context);
		mTextView3 = new TextView(context);
		
		// Only sets colours, so it can run before the segments are added.
		setPasswordLevel(DANGER_LEVEL);

		LayoutParams param1 = new LayoutParams(
				0,
				-1, 1f);
		LayoutParams param2 = new LayoutParams(
				0,
				-1, 1f);
		LayoutParams param3 = new LayoutParams(
				0,
				-1, 1f);
		addView(mTextView1, param1);
		addView(mTextView2, param2);
		addView(mTextView3, param3);
	}

	public PasswordLevelView(Context context) {
		// Delegates with null attributes, so both constructors build the same three segments.
		this(context, null);
	}

	/**
	 * 设置密码等级
	 */
	public void setPasswordLevel(int level) {
		switch (level) {
		case DANGER_LEVEL:
		// default shares the branch with DANGER_LEVEL, so out-of-range values such as -1 or 5 show
		// all gray.
		default:
			mTextView1.setBackgroundColor(GRAY_COLOR);
			mTextView2.setBackgroundColor(GRAY_COLOR);
			mTextView3.setBackgroundColor(GRAY_COLOR);
			break;
		case WEAK_LEVEL:
			mTextView1.setBackgroundColor(RED_COLOR);
			mTextView2.setBackgroundColor(GRAY_COLOR);
			mTextView3.setBackgroundColor(GRAY_COLOR);
			break;
		case NORMAL_LEVEL:
			mTextView1.setBackgroundColor(RED_COLOR);
			mTextView2.setBackgroundColor(YELLOW_COLOR);
			mTextView3.setBackgroundColor(GRAY_COLOR);
			break;
		case STRONG_LEVEL:
			mTextView1.setBackgroundColor(RED_COLOR);
			mTextView2.setBackgroundColor(YELLOW_COLOR);
			mTextView3.setBackgroundColor(GREEN_COLOR);
			break;
		}
	}

}
