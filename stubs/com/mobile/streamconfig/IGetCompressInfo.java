/* Stand-in for the vendor stream-config library's reader of a channel's compression settings (0 = done). */
package com.mobile.streamconfig;

import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;

public interface IGetCompressInfo {
	int GetCompressInfoImpl(int curLevel, NET_DVR_COMPRESSIONCFG_V30 compressCfg);
}
