/*
 * Wraps one live-view window's FrameLayout and the recording-indicator view found inside it. The
 * constructor keeps the layout and looks up the indicator once. setRecordingFlagVisiable then
 * shows or hides that cached indicator, so the layout must already contain the
 * liveview_record_frame child when the wrapper is built.
 */
package com.evrario.avilinkhd.component;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrario.avilinkhd.R;

public class WindowContainer {
	private LinearLayout mRecordingFlag;
	private FrameLayout mWindowFrameLayout;
	
	public WindowContainer(FrameLayout windowContainer) {
		mWindowFrameLayout = windowContainer;
		findView(windowContainer);
	};

	private void findView(View view){
		// If the layout has no child with this id, the field stays null and
		// setRecordingFlagVisiable will throw.
		mRecordingFlag = (LinearLayout) view.findViewById(R.id.liveview_record_frame);
	}
	
	public FrameLayout getWindowFrameLayout() {
		return this.mWindowFrameLayout;
	}
	
	public void setRecordingFlagVisiable(boolean visiable){
		if(visiable){
			mRecordingFlag.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so a hidden flag takes up no space in the window layout.
			mRecordingFlag.setVisibility(View.GONE);
		}
	}
}
