/*
 * Constants shared by the push-message code: server names and a port, the DDNS operation codes
 * that AlarmPushFragment passes to addOrDeleteOneDeviceToDDNS, the flags that switch
 * notification-bar messages on and off, keys for notification data, intents and broadcasts,
 * alarm-type keywords with their integer codes, and the HTTP method names. None of these values is
 * computed; each member is a static field that is read directly.
 */
package com.evrario.avilinkhd.cloudmessage;

/**
 * 
 * @description 常用的常量
 *
 */
public class CloudConstant {
    //Google应用的注册标示
	public static final String SENDER_ID = "YOUR_SENDER_ID";
	//向DDNS请求的超时时间
	public static final int TIMEOUT_DDNS = 15000;
	//DDNS服务器域名
	public static final String DDNS_SERVICE_ADDRESS = "www.push-ddns.example";
	//私有云服务器域名
	public static final String ALARM_SERVICE_ADDRESS = "alarm.push-ddns.example";
	//私有云服务器端口
	public static final int ALARM_SERVICE_PORT = 7200;
	//向DDNS服务器注册表示
	public static final int ADD_DEVICE_TO_DDNS = 1;
	//将设备从DDNS服务器注销标示
	public static final int DELETE_DEVICE_TO_DDNS = 2;
	//将所有设备从DDNS服务器注销标示
	public static final int DELETE_ALL_DEVICE_TO_DDNS = 3;
	//关闭通知条消息推送
	public static final int CLOUDMESSAGE_CLOSE = 0;
	//打开通知条消息推送
	public static final int CLOUDMESSAGE_OPEN = 1;
	//通知条消息类型关键字
	public static final String CLOUDMESSAGE_INFO_MESSAGE_TYPE = "notification_message_type";
	/**
	 * More notification-data keys in the same style as the message-type key above; the code that
	 * writes a field and the code that reads it must both use these constants for the keys to
	 * match.
	 */
	public static final String CLOUDMESSAGE_INFO_MESSAGE_TYPE_INDEX = "notification_message_type_index";
	public static final String CLOUDMESSAGE_INFO_MESSAGE_TIME = "notification_message_time";
	public static final String CLOUDMESSAGE_INFO_CHANNEL_NUMBER = "notification_channel_number";
	public static final String CLOUDMESSAGE_INFO_CHANNEL_NAME = "notification_channel_name";
	public static final String CLOUDMESSAGE_INFO_DEVICE_NAME = "notification_device_name";
	public static final String CLOUDMESSAGE_INFO_DEVICE_SERIAL = "notification_device_serial";
	public static final String CLOUDMESSAGE_INFO_VERSION = "notification_version";
	//向私有云注册心跳时间
	public static final int ALARM_INTERVAL = 30;	
	/**
	 * Each alarm-type keyword is followed by a _VALUE integer for the same type; vmd through
	 * linedetection run from 0 to 9 and PIR is 10, so the codes do not follow declaration order.
	 */
	public static final String ALARM_TYPE_PIR = "PIR";
	public static final int ALARM_TYPE_PIR_VALUE = 10;
	public static final String ALARM_TYPE_VMD = "vmd";
	public static final int ALARM_TYPE_VMD_VALUE = 0;
	public static final String ALARM_TYPE_IO = "io";
	public static final int ALARM_TYPE_IO_VALUE = 1;
	public static final String ALARM_TYPE_VIDEOLOSS = "videoloss";
	public static final int ALARM_TYPE_VIDEOLOSS_VALUE = 2;
	public static final String ALARM_TYPE_SHELTERALARM = "shelteralarm";
	public static final int ALARM_TYPE_SHELTERALARM_VALUE = 3;
	public static final String ALARM_TYPE_FACE_DETECTION = "facedetection";
	public static final int ALARM_TYPE_FACE_DETECTION_VALUE = 4;
	public static final String ALARM_TYPE_DEFOCUS = "defocus";
	public static final int ALARM_TYPE_DEFOCUS_VALUE = 5;
	public static final String ALARM_TYPE_AUDIO_EXCEPTION = "audioexception";
	public static final int ALARM_TYPE_AUDIO_EXCEPTION_VALUIE = 6;
	public static final String ALARM_TYPE_SCENE_CHANGED = "scenechangedetection";
	public static final int ALARM_TYPE_SCENE_CHANGED_VALUE = 7;
	public static final String ALARM_TYPE_FIELD_DETECTION = "fielddetection";
	public static final int ALARM_TYPE_FIELD_DETECTION_VALUE = 8;
	public static final String ALARM_TYPE_LINE_DETECTION = "linedetection";
	public static final int ALARM_TYPE_LINE_DETECTION_VALUE = 9;
	public static final String ALARM_TYPE_TAMPERDETECTION = "tamperdetection";
	//用于发送通知条提醒的Intent
	public static final String NOTIFICATION_ACTION = "com.evrario.avilinkhd.cloudmessage.CloudMessageReceiver";
	/**
	 * Upper-case key strings grouped with NOTIFICATION_ACTION; their text does not always match
	 * the constant name, for example NOTIFICATION_TYPE holds NOTIFICATION_MESSAGE.
	 */
	public static final String NOTIFICATION_TYPE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	public static final String NOTIFICATION_EXT = "NOTIFICATION_EXT"; 
	
	//跳转消息管理界面的Iintent
	public static final String IS_TO_CLOUDMESSAGE = "IS_TO_CLOUDMESSAGE";
	//判断消息列表是来自哪里的Intent
	public static final String MOTIFY_IS_FROM_CLOUDMESSAGE = "IS_FROM_CLOUDMESSAGE";
	//向私有云发送心跳请求的Http请求方法
	public static final String HTTP_METHOD_POST = "POST";
	//向DDNS服务器注册/注销设备的Http请求方法
	public static final String HTTP_METHOD_PUT = "PUT";

	//登录对象过期发送的广播
	public static final String CLOUD_INFO_ACTION = "com.evrario.avilinkhd.cloudmessage.ERROR_INFO";
	/**
	 * Names that go with CLOUD_INFO_ACTION: one marks an error in getting the register id and the
	 * other marks a missing account.
	 */
	public static final String CLOUD_INFO_ERROR = "get_registerid_error";
	public static final String CLOUD_ACCOUNT_MISSING = "ACCOUNT_MISSING";
	
	/**
	 * Plain field names message, ext, from and collapse_key; unlike the other members these four
	 * are static but not final.
	 */
	public static String KEY_MESSAGE = "message";
	public static String KEY_EXT = "ext";
	public static String KEY_FROM = "from";
	public static String KEY_COLLAPSE_KEY = "collapse_key";
}
