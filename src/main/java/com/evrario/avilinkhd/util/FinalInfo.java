/*
 * Holds app-wide constants shared across screens: colors, registration-mode names and codes,
 * intent and fragment keys, command codes, frame and channel indices, and quality levels. It also
 * keeps one in-memory flag for whether the current action is a bookmark.
 */
package com.evrario.avilinkhd.util;

public class FinalInfo {
	public static final String UPDATE_URI = "http://market.android.com/details?id=com.evrario.avilinkhd";

	/**
	 * ARGB values with full alpha; BLACK_COLOR is a dark gray, not pure black.
	 */
	public static final int GRAY_COLOR = 0xffc0c0c0;
	public static final int RED_COLOR = 0xffff0000;
	public static final int BLACK_COLOR = 0xff606060;
	public static final String TRUCK_PACKAGE_NAME = "com.evrario.avilinkhd";
	public static final String REG_EASY_DDNS = "HiDDNS";
	public static final String REG_IP_SERVER = "IP Server";
	public static final String REG_IP_DOMAIN = "IP/Domain";
	/**
	 * These numeric modes pair with the three name strings above; LocalConfigUtil stores one of
	 * them and falls back to REG_MODE_IP_DOMAIN when none is saved.
	 */
	public static final int REG_MODE_IP_SERVER = 2;
	public static final int REG_MODE_EASY_DDNS = 0;
	public static final int REG_MODE_IP_DOMAIN = 1;
	public static final int IPSERVER_PORT = 7071;

	/**
	 * A single space, so text checks treat it as non-empty.
	 */
	public static final String EMPTY_STRING = " ";

	public static final String EASY_DDNS_DEFAULT_ADDRESS = "www.hik-online.com";
	public static final int EASY_DDNS_PORT = 80;

	public static final String ABOUT_VERSION_WORD = "Version";
	public static final String ABOUT_BUILD_DATE = "Build 20160727";

	public static final int PICKER_ACTIVITY = 1;
	public static final int FAVORITE_ACTIVITY = 2;

	public static final String DEFAULT_USERNAME = "";
	public static final String DEFAULT_PASSWORD = "";

	public static final String LOCAL_ZH_CN = "zh_CN";
	public static final String DENOTATION_COLON = ":";
	public static final String LOCAL_DEVICE_ALIAS = "local_device_Alias";

	public static final int MAINSTREAM = 0;
	public static final int SUBSTREAM = 1;
	// tag
	public static final String MY_VIEW_NAME = "my_view_name";
	public static final String SETTINGS_DEVICE_LIST_ITEM_KEY = "device_item";
	public static final String SETTINGS_FAVORITE_LIST_ITEM_KEY = "favorite_item";
	public static final String SETTINGS_LIST_ITEM_KEY = "item";
	public static final String ALARMMS_LIST_ITEM_KEY = "alarm_item";
	public static final String TWO_DIMENSION_CODE_KEY = "two_dimension_code_key";
	public static final String IS_FAVORITE_SAVED_INTENT_KEY = "favorited_saved";
	public static final String FRAGMENT_TAG_KEY = "fragment_tag_key";
	public static final String SERIALNO_IDENTIFY = "serialno_identify";
	public static final String MYCLOUD_LIST_ITEM_KEY = "mycloud_item";

	/**
	 * Live-view command codes run from 0 to 3 and playback codes are 11 and 12, so the two groups
	 * never overlap.
	 */
	public static final int START_TWOWAY_VOICE_TALK = 0;
	public static final int STOP_TWOWAY_VOICE_TALK = 1;
	public static final int REALPLAY_CAMERA_SHOT = 2;
	public static final int START_LIVEVIEW_SELECTED_VOICE = 3;
	public static final int PLAYBACK_CAMERA_SHOT = 11;
	public static final int PLAYBACK_PAUSE_RESUME = 12;

	/**
	 * Indices of the app's top-level sections, numbered 0 to 5 without gaps.
	 */
	public static final int FRAME_LIVE = 0;
	public static final int FRAME_PLAYBACK = 1;
	public static final int FRAME_SETTING = 2;
	public static final int FRAME_ALARM = 3;
	public static final int FRAME_IMAGES = 4;
	public static final int FRAME_MYCLOUD = 5;

	public static final int CHANNEL_TYPE_ANALOG = 0;
	public static final int CHANNEL_TYPE_DIGIT = 1;
	public static final int CHANNEL_TYPE_ZERO = 2;
	/**
	 * CHANNEL_UNENABLE shares the value 0 with CHANNEL_TYPE_ANALOG, so the two can't be told apart
	 * by value alone.
	 */
	public static final int CHANNEL_UNENABLE = 0;

	public static final int QUALITY_TYPE_CLEAR = 0;
	public static final int QUALITY_TYPE_BALANCE = 1;
	public static final int QUALITY_TYPE_FLUENT = 2;
	public static final int QUALITY_TYPE_CUSTOM = 3;

	public static final String ICLOUD_DEVICE_SERIALNO = "icloud_device_serialno";

	/**
	 * Unlike its neighbours this key is not final, so any code can reassign it.
	 */
	public static String QRCODE_TYPE_IS_SPIPIN7 = "qrcode_type_is_shipin7";

	public static final int ACTIVATE_STATUS_TYPE_ACTIVATED = 1;
	public static final int ACTIVATE_STATUS_TYPE_NOT = 0;
	public static final int ACTIVATE_STATUS_TYPE_UNKNOW = -1;
	/**
	 * Package-private, so only classes in this util package can use it.
	 */
	enum DEVICETYPE {
		DEVICE_4500, DEVICE_SP7
	};

	public enum GROUPTYPE {
		MY_VIEW, MY_CAMEAR, DEVICE,DEVICE_SP7
	};
	/**
	 * Process-wide flag held only in memory: it starts false and is false again after every
	 * process restart, since nothing persists it.
	 */
	private static boolean mCurrentActionIsBookmark = false;
    
    public static void setBookmarkAction(boolean isBookmark){
        mCurrentActionIsBookmark = isBookmark;
    }

	public static boolean isBookmark() {
		return mCurrentActionIsBookmark;
	}

}
