/*
 * Callback reporting a WindowStruct with a success flag after a time bar update.
 */
package com.evrario.avilinkhd.mode;

public interface OnUpdateTimeBarListener {
	public void onUpdateTimeBar(WindowStruct windowStruct, boolean isSuccess);
}
