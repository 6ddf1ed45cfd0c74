/*
 * Callback for time bar scrolling, reporting the window serial, current and old offsets, and
 * width.
 */
package com.evrario.avilinkhd.mode;

public interface  TimeScrollBarScrollListener
{
	void onScrollChange(int windowSerial,int cuScrollX, int oldScrollX,int ScrollW);

}
