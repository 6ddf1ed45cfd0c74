/*
 * FrameLayout that inflates ptz_component_2 into itself from every constructor, and also holds an
 * expanded flag that callers set and read. Changing that flag does not alter the layout or redraw
 * anything here.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evrario.avilinkhd.R;

/**
 * PTZ控件基本都加在此控件中
 * 
 */

public class CustomPTZComponent2 extends FrameLayout {
	private Context mContext;
	private String TAG = "CustomPTZComponent";
	/**
	 * Starts as false and is only stored; any expand or collapse behaviour is left to the caller.
	 */
	private boolean mIsExpanded = false;

	public CustomPTZComponent2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		buildSubComponent();
	}

	public CustomPTZComponent2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		buildSubComponent();
	}

	public CustomPTZComponent2(Context context) {
		super(context);
		mContext = context;
		buildSubComponent();
	}

	/**
	 * 加载子控件
	 */
	private void buildSubComponent() {
		LayoutInflater li;
		li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the inflated views become children of this layout.
		li.inflate(R.layout.ptz_component_2, this, true);
	}
	
	/** 设置是否展开状态 */
	public void setIsExpanded(boolean is) {
		mIsExpanded = is;
	}
	
	/** 是否是展开状态 */
	public boolean isExpanded() {
		return mIsExpanded;
	}


}
