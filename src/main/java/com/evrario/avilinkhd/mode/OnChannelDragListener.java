/*
 * Listener for a channel drag: a press callback, then move and release callbacks carrying
 * position, size and the dragged view.
 */
package com.evrario.avilinkhd.mode;

import android.view.View;

/**
 * 
 * 充当公用的监听类
 */
public interface OnChannelDragListener {

	public void onDownPosition();

	public void onMovePosition(int x, int y, int width, int height, View view);

	public void onUpPosition(int x, int y, int width, int height,
			View moveView);

}
