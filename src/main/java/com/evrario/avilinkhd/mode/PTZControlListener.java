/*
 * Callback for PTZ actions, each given as action code, action type and channel number.
 */
package com.evrario.avilinkhd.mode;

public interface PTZControlListener {
	public void onArrowAction(int ptzAction, int actionType, int channel);

	public void onNotFullPTZAction(int ptzAction, int actionType, int channel);
}
