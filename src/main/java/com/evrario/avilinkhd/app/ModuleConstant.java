/*
 * Compile-time switches and defaults that turn app features on or off, such as help, feedback, the
 * cloud service and push messages. All are constants, so each build fixes the set of features
 * enabled.
 */
package com.evrario.avilinkhd.app;

/**
 * 模块功能的设置
 *
 */
public class ModuleConstant
{
	public static final boolean LOADING_NEW_FUNCTION = false;

	public static final boolean SYSTEMCONFIG_FEEDBACK = false;
	
	public static final boolean SYSTEMCONFIG_HELP = true;
	
	public static final boolean SYSTEMCONFIG_NEW_FUNCTION = false;
	
	// 版本更新日期
	public static final String SYSTEMCONFIG_BUILD_DATE = "20160727";
	
	public static final boolean EZVIZ_HAS_CHINESE_SERVER = false;
	
	//默认的用户名
	public static final String DEFAULT_USERNAME = "";
	
	//默认的密码
	public static final String DEFAULT_PASSWORD = "";
	
	public static final boolean DEVICES_DEFAULT_DEMO = false;

	public static final String DEVICES_DEFAULT_HIDDNS = "www.hik-online.com";
	
	public static final int DEVICES_DEFAULT_MODE_TYPE = 1;

	//是否开启萤石的云
	public static final boolean EZVIZ_CLOUD = true;
	
	//是否开启推送
	public static final boolean CLOUDMESSAGE = true;
	
	/**
	 * Chooses one of the KeyProtectEnum variants for this build.
	 */
	public static final KeyProtectEnum KEY_PROTECT_ENUM = KeyProtectEnum.BULE;
	
	/**
	 * The variants with the _AND_NORMAL suffix pair a scheme with NORMAL.
	 */
	public enum KeyProtectEnum
	{
		DEFAULT,
		NORMAL,
		BULE,
		GREEN,
		OEM3,
		BULE_AND_NORMAL,
		GREEN_AND_NORMAL,
		BLUE_BLACK_AND_NORMAL,
		OEM3_AND_NORMAL
	} 
	

	
}
