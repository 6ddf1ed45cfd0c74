/* Stand-in for the network SDK's compression settings of a channel: per stream (main, sub) the
 * resolution index (QCIF, CIF, VGA, 4CIF, 720P, 1080P), frame rate (fps, 0 full) and bitrate (kbps). */
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSIONCFG_V30 {
	public int mainResolution, mainFrameRate, mainBitrate;
	public int subResolution, subFrameRate, subBitrate;
}
