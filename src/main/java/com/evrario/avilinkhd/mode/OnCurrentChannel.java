/*
 * Callback receiving a BaseChannelInfo through its single method.
 */
package com.evrario.avilinkhd.mode;

import com.evrario.avilinkhd.device.BaseChannelInfo;

public interface OnCurrentChannel {
	void onChannel(BaseChannelInfo info);
}
