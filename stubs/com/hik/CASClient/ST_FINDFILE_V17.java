/* Stand-in for the cloud stream client's found record file. */
package com.hik.CASClient;

public class ST_FINDFILE_V17 {
	public String szFileName;
	public String szDevSerial;
	public String szStartTime;
	public String szStopTime;
	public int iFileType;
	public int iFileSize;
	public int nChannelIndex;
	public int nChannelType;
}
