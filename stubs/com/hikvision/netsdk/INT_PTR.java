/* Stand-in for the network SDK's int out-parameter (e.g. the length NET_DVR_GetXMLAbility wrote). */
package com.hikvision.netsdk;

public class INT_PTR {
	public int iValue;
}
