/*
 * Callback with one argument-free method for a playback time bar update.
 */
package com.evrario.avilinkhd.mode;

public interface OnUpDatePlayBackTimeBar {
	void onUpdateTimeBar();
}
