/* Stand-in for the network SDK's two-way talk audio encoding of a device. */
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_AUDIO {
	public int byAudioEncType;
}
