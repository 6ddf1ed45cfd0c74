/* Stand-in for the vendor stream-config library's int out-parameter. */
package com.mobile.streamconfig;

public class IntValue {
	public int value;
}
