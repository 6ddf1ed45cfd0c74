/* Stand-in for the vendor stream-config library's writer of a channel's compression settings (0 = done). */
package com.mobile.streamconfig;

import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;

public interface ISetCompressInfo {
	int SetCompressInfoImpl(int curLevel, NET_DVR_COMPRESSIONCFG_V30 compressInfo);
}
