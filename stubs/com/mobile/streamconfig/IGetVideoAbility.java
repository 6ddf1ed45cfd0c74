/* Stand-in for the vendor stream-config library's source of a channel's video ability XML. */
package com.mobile.streamconfig;

public interface IGetVideoAbility {
	String GetVideoAbilityImpl(int videoChannel);
}
