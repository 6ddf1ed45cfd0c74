/*
 * FrameLayout that inflates the ptz_component_1 layout into itself from every constructor, so the
 * controls declared there become its direct children as soon as it is built.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evrario.avilinkhd.R;

/**
 * PTZ控件基本上都加在此控件中
 *
 */

public class CustomPTZComponent extends FrameLayout {
	private Context mContext = null;
	private String TAG = "CustomPTZComponent";

	public CustomPTZComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		buildSubComponent();
	}

	public CustomPTZComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		buildSubComponent();
	}

	public CustomPTZComponent(Context context) {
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
		// With attachToRoot set to true, the inflated views are added to this layout.
		li.inflate(R.layout.ptz_component_1, this, true);
	}

}
