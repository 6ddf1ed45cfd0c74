/*
 * FrameLayout that inflates the playback_fullscreen_toolbar layout into itself from every
 * constructor, so the toolbar's controls exist as its children right after construction.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evrario.avilinkhd.R;

/**
 * 全屏模式下的toolbar控件
 *
 */

public class PlayBackFullScreenToolBar extends FrameLayout{
	private Context mContext;
	private String TAG = "PlayBackFullScreenToolBar";
	
	public PlayBackFullScreenToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		buildSubComponent();
	}
	
	public PlayBackFullScreenToolBar(Context context, AttributeSet attrs , int defStyle){
		super(context,attrs,defStyle);
		mContext = context;
		buildSubComponent();
	}
	
	public PlayBackFullScreenToolBar(Context context) {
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
		// With attachToRoot set to true, the inflated toolbar views are added directly to this
		// layout.
		li.inflate(R.layout.playback_fullscreen_toolbar, this, true);
	}
}
