/*
 * Declares the app's integer error codes as constant fields. The section headers group them into
 * numeric bands: web results, input checks, internal client errors, playback, RTSP, DVR and its
 * player, network SDK status, PPV, data parsing, device upgrade, MP, CAS and TTS. Each band has
 * its own success value, such as 100000 for web, 330000 for DVR or 380000 for CAS, so a code only
 * means something alongside the band it came from. There are no methods and no mutable state;
 * callers read the fields directly. A few values are given to two names, so a number cannot always
 * be turned back into one name.
 */
package com.evrario.avilinkhd.exception;

/**
 * Every field is public static final int with a literal initializer, which makes it a compile-time
 * constant. It can serve as a switch case label, and its value is copied into each class that uses
 * it when that class is compiled, so a changed value reaches callers only after they are rebuilt.
 * No constant here has the value 0; test a result with == against the success constant of its own
 * band, for example 340000 for RTSP results.
 */
public class Shipin7ErrorCode {

	/*--------------通用错误-------------------*/
	public static final int ERROR_WEB_SERVER_EXCEPTION = 99999;
	/**
	 * The generic web failures occupy 99991–99999, just below the web success value 100000.
	 * ERROR_WEB_NET_EXCEPTION (99991), ERROR_WEB_GET_LEVEL_ERROR (99994) and
	 * ERROR_WEB_DEVICE_CONNECT_ERROR (99995) belong to this block although they are declared
	 * further down. 99992 and 99993 are not defined.
	 */
	public static final int ERROR_WEB_NO_DATA = 99998;//平台无数据返回
	public static final int ERROR_WEB_SESSION_ERROR = 99997;
	public static final int ERROR_WEB_UNKNOW_ERROR = 99996;
	/**
	 * Success for web calls is exactly 100000, and failures lie on both sides of it: 99991–99999
	 * below and 100001 upward above. A test such as code > ERROR_WEB_NO_ERROR therefore misses the
	 * lower block; compare for equality instead.
	 */
	public static final int ERROR_WEB_NO_ERROR = 100000; //执行成功
	/**
	 * The 1000xx row holds request-level problems: 100001 for input parameters and 100002 for the
	 * server address. No other value from 100003 to 100999 is defined.
	 */
	public static final int ERROR_WEB_INPUTPARAM_ERROR = 100001;
	public static final int ERROR_WEB_SERVADDR_EEROR = 100002;
	/**
	 * Account codes run without gaps from 101001 to 101021, then skip to 101026, 101027 and
	 * 101043. The values 101022–101025 and 101028–101042 are not defined in this class, so a
	 * received one matches no name here.
	 */
	public static final int ERROR_WEB_USERNAME_ILLEGAL = 101001;
	public static final int ERROR_WEB_USERNAME_USED = 101002;
	public static final int ERROR_WEB_PASSWORD_ILLEGAL = 101003;
	public static final int ERROR_WEB_PASSWORD_IS_SINGLE = 101004;
	public static final int ERROR_WEB_REPEAT_PASSWORD_ERROR = 101005;
	public static final int ERROR_WEB_PHONENUMBER_USED = 101006;
	public static final int ERROR_WEB_PHONENUMBER_UN_REGISTER = 101007;
	public static final int ERROR_WEB_PHONENUM_ILLEGAL = 101008;
	public static final int ERROR_WEB_PHONE_NOT_MATCH = 101009;
	public static final int ERROR_WEB_VERIFYCODE_SEND_FAILE = 101010;
	public static final int ERROR_WEB_VERIFYCODE_ERROR = 101011;
	public static final int ERROR_WEB_VERIFYTIME_LIMITED = 101012;
	public static final int ERROR_WEB_USERNAME_ERROR = 101013;
	public static final int ERROR_WEB_PASSWORD_ERROR = 101014;
	public static final int ERROR_WEB_USER_LOCKED = 101015;
	public static final int ERROR_WEB_USER_BREEZED = 101016;
	public static final int ERROR_WEB_USER_IS_LOGOUT = 101017;
	public static final int ERROR_WEB_PHONE_FORMATE_ILLEGAL = 101018;
	public static final int ERROR_WEB_USER_NAME_IS_USED_MORE = 101019;
	public static final int ERROR_WEB_PHONE_IS_USED_MORE = 101020;
	public static final int ERROR_WEB_PARAM_EXCEPTION = 101021;
	public static final int ERROR_WEB_SET_EMAIL_REPEAT_ERROR=101026;
	public static final int ERROR_WEB_USER_TYPE_ERROR =101027;
	public static final int ERROR_WEB_SMS_CODE_ERROR_LIMIT=101043;

	/**
	 * Although it sits among the camera codes, 99995 belongs to the generic block below the web
	 * success value, not to the 102xxx device row. A range test on 102000–102999 for device codes
	 * does not catch it.
	 */
	public static final int ERROR_WEB_DEVICE_CONNECT_ERROR = 99995;   // 连接不上设备
	public static final int ERROR_WEB_GET_LEVEL_ERROR = 99994;
	/**
	 * The camera/device row starts at 102000 (ERROR_WEB_DEVICE_NOTEXIT, declared further down) and
	 * is not listed in numeric order. Scan the whole section before picking a new value:
	 * 102000–102009, 102011, 102020 and 102030 are taken, while 102010 is free.
	 */
	public static final int ERROR_WEB_CAMERA_NOTEXIT = 102001;        //摄像头不存在
	public static final int ERROR_WEB_CAMERA_ADDED_MORE = 102002;//摄像头已被添加
	public static final int ERROR_WEB_DIVICE_NOT_ONLINE = 102003;// 设备不在线
	
	
	/**
	 * 105002 is a different value from ERROR_WEB_VERIFYCODE_ERROR (101011), even though the two
	 * names differ only by an underscore. A check written for one does not match the other.
	 */
	public static final int ERROR_WEB_VERIFY_CODE_ERROR = 105002;

	public static final int ERROR_WEB_DEVICE_EXCEPTION = 102004;//设备上报异常
	/**
	 * This code is named for devices but sits in the 105xxx row with the camera query and
	 * verification codes 105001 and 105002, not in the 102xxx device row.
	 */
	public static final int ERROR_WEB_DEVICE_NO_OUT_LIMIT_ERROR = 105043;
	public static final int ERROR_WEB_DIVICE_UPNP_EXCEPTION = 102008; //upnp异常
	public static final int ERROR_WEB_DIVICE_SO_TIMEOUT = 102009;
	public static final int ERROR_WEB_DIVICE_BE_RELATED = 102011;   //添加摄像头因被关联从而操作不允许 

	/**
	 * By their comments, 102020 is the web side rejecting a device version and 102030 rejecting a
	 * device model. Both lie outside the contiguous 102000–102009 run.
	 */
	public static final int ERROR_WEB_DIVICE_VERSION_UNSUPPORT = 102020; // web不支持该版本  
	public static final int ERROR_WEB_DIVICE_UNSUPPORT = 102030;       // web不支持该型号 
	public static final int ERROR_WEB_DEVICE_NOTEXIT = 102000;        //设备不存在
	public static final int ERROR_WEB_DEVICE_SN_ERROR = 102007; //设备SN出错
	
	//服务器地址设置 设备ip和端口不能为空
	public static final int ERROR_WEB_SERVICE_IP_CANNOT_EMPTY = 104001;
	/**
	 * Server-address settings use the 104xxx row, and each empty field has its own code: 104001
	 * for the IP and 104002 for the port.
	 */
	public static final int ERROR_WEB_SERVICE_PORT_CANNOT_EMPTY = 104002;
	
	//密码上传
	public static final int ERROR_CAS_PU_PASSWORD_VERIFY_PASSWORD_FAILED = 380116; //原密码效验失败
	
	//告警io
	public static final int ERROR_WEB_ALARMIO_ID_NULL	=  103001;   // ID为空
	/**
	 * Alarm IO codes occupy 103001–103004 in this order: missing ID, empty name, illegal name,
	 * then wrong alarm type.
	 */
	public static final int ERROR_WEB_ALARMIO_NAME_EMPTY = 103002;
	public static final int ERROR_WEB_ALARMIO_NAME_ILLEGAL = 103003;
	public static final int ERROR_WEB_ALARMIO_TYPE_ERROR = 103004;//告警类型错误
	
	//查询用摄像头(
	public static final int ERROR_WEB_QUERY_CAMERA_REPEAT_ERROR = 105001;//该摄像头已被当前用户关联
	
	/**
	 * 102005 and 102006 belong to the camera/device row started by ERROR_WEB_DEVICE_NOTEXIT
	 * (102000). They fill the slots between 102004 and 102007 even though they are declared here,
	 * next to the name checks.
	 */
	public static final int ERROR_WEB_CAMERANAME_EMPTY = 102005;//设置摄像头名称不能为空 
	public static final int ERROR_WEB_CAMERANAME_ILLEGAL = 102006;//设置摄像头名称非法字符 
	
	/*---------------硬件签名码错误-------------------*/
	public static final int ERROR_WEB_HARDWARE_SIGNATURE_IS_NULL = 106001;   // 硬件签名码为空
	/**
	 * Hardware signature codes run without gaps from 106001 to 106005 in this order: empty, not
	 * found, operation failure, not bound, cannot delete.
	 */
	public static final int ERROR_WEB_HARDWARE_SIGNATURE_ERROR = 106002;   // 硬件签名码不存在
	public static final int ERROR_WEB_HARDWARE_SIGNATURE_OP_ERROR = 106003;   // 操作异常
	public static final int ERROR_WEB_HARDWARE_SIGNATURE_NO_BIND = 106004;   // 未绑定硬件签名码
	public static final int ERROR_WEB_HARDWARE_SIGNATURE_CANNOT_DELETE = 106005;   // 不能删除硬件签名码
	
	/*--------------鉴权错误-------------------*/
	public static final int ERROR_EXTRA_NO_ERROR = 410000; //没有错误
	/**
	 * User name checks take 410001–410006: null, too short, all underscores, too long, illegal,
	 * then all digits. The all-digit code, 410006, is the highest of the six even though it is a
	 * content rule like 410003.
	 */
	public static final int ERROR_EXTRA_USER_NAME_IS_NULL = 410001; //用户名为空
	public static final int ERROR_EXTRA_USER_NAME_TOO_SHORT = 410002;  //用户名太短
	public static final int ERROR_EXTRA_USER_NAME_ALL_UNDER_LINE = 410003; //用户名全部为下划线
	public static final int ERROR_EXTRA_USER_NAME_TOO_LOOG = 410004;//用户名太长
	public static final int ERROR_EXTRA_USER_NAME_IS_ILLEGAL  = 410005;// 用户名非法

	public static final int ERROR_EXTRA_USER_NAME_ALL_DIGIT= 410006; //用户名全部为数字

	
	/**
	 * Password checks take 410007–410011. The new-password checks at 410012–410016 repeat them in
	 * the same order, so each new-password code is the matching password code plus 5. For example,
	 * too short is 410008 for the password and 410008 + 5 = 410013 for the new one.
	 */
	public static final int ERROR_EXTRA_PASSWORD_IS_NULL = 410007; //密码为空
	public static final int ERROR_EXTRA_PASSWORD_TOO_SHORT = 410008;  //密码太短
	public static final int ERROR_EXTRA_PASSWORD_TOO_LONG = 410009;// 密码太长
	public static final int ERROR_EXTRA_PASSWORD_SAME_CHARACTER = 410010;//密码过于简单
	public static final int ERROR_EXTRA_PASSWORD_IS_ILLEGAL = 410011;// 密码非法
	
	public static final int ERROR_EXTRA_NEW_PASSWORD_IS_NULL = 410012; //新密码为空
	public static final int ERROR_EXTRA_NEW_PASSWORD_TOO_SHORT = 410013;  //新密码太短
	public static final int ERROR_EXTRA_NEW_PASSWORD_TOO_LONG = 410014;// 新密码太长
	public static final int ERROR_EXTRA_NEW_PASSWORD_SAME_CHARACTER = 410015;//新密码过于简单
	public static final int ERROR_EXTRA_NEW_PASSWORD_IS_ILLEGAL = 410016;// 新密码非法
	
	/**
	 * 410017 reports an empty confirmation and 410018 two entries that differ. Both follow the
	 * new-password block directly.
	 */
	public static final int ERROR_EXTRA_COMFIRM_PASSWORD_IS_NULL = 410017; // 确认密码为空
	public static final int ERROR_EXTRA_PASSWORDS_NOT_EQUALS = 410018; // 两次密码不一致
	public static final int ERROR_EXTRA_PHONE_NUMBER_IS_NULL = 410019; // 注册手机号码为空
	public static final int ERROR_EXTRA_PHONE_NUMBER_IS_ILLEGAL = 410020; // 注册手机号码非法
	/**
	 * This carries the same comment text as 410019, and 410022 the same as 410020, but each pair
	 * holds two distinct values. The phone-number and mobile-phone-number checks must be told
	 * apart by name, not by comment.
	 */
	public static final int ERROR_EXTRA_MOBILE_PHONE_NUMBER_IS_NULL = 410021; // 注册手机号码为空
	public static final int ERROR_EXTRA_MOBILE_PHONE_NUMBER_IS_ILLEGAL = 410022; // 注册手机号码非法
	public static final int ERROR_EXTRA_VERIFY_CODE_IS_NULL = 410023; // 验证码为空
	public static final int ERROR_EXTRA_CAMERA_NAME_IS_NULL  = 410024; // 摄像头名称为空
	public static final int ERROR_EXTRA_CAMERA_NAME_IS_ILLEGAL  = 410025; // 摄像头名称非法
	public static final int ERROR_EXTRA_SERIALNO_IS_NULL = 410026; // 设备SN为空
	/**
	 * This is commented like 410026 (ERROR_EXTRA_SERIALNO_IS_NULL) yet holds the separate value
	 * 410028, so the two serial-number null checks cannot be merged by value.
	 */
	public static final int ERROR_EXTRA_DEVICE_SN_IS_NULL = 410028; // 设备SN为空
	public static final int ERROR_EXTRA_CAMERA_PASSWORD_IS_NULL = 410029; // 摄像头密码为空
	public static final int ERROR_EXTRA_SERIALNO_IS_ILLEGAL  = 410030; // 设备SN非法
	public static final int ERROR_EXTRA_COMPANY_ADDR_IS_NULL = 410031; // 公司地址为空
	public static final int ERROR_EXTRA_COMPANY_CONTACT_IS_NULL = 410032; // 联系电话为空
	public static final int ERROR_EXTRA_COMPANY_CONTACT_IS_VALIDATE = 410033; // 联系电话非法
	public static final int ERROR_EXTRA_COMPANY_CONTACT_TOO_SHORT = 410034; // 联系电话太短
	/**
	 * For e-mail, the illegal code 410035 comes before the empty code 410036. This is the reverse
	 * of every other field that has both checks, where the null check has the lower value, for
	 * example 410019 before 410020.
	 */
	public static final int ERROR_EXTRA_MOBILE_EMAIL_IS_ILLEGAL  = 410035; // 邮箱地址非法
	public static final int ERROR_EXTRA_MOBILE_EMAIL_IS_NULL = 410036; // 邮箱地址为空
	public static final int ERROR_EXTRA_DEVICE_IS_NULL = 410037; // 设备id为空
	/**
	 * Declared last but valued 410027, it fills the slot between the two serial-number null codes
	 * 410026 and 410028. The highest value in this band is 410037, ERROR_EXTRA_DEVICE_IS_NULL.
	 */
	public static final int ERROR_EXTRA_CAMERA_IS_NULL  = 410027; // 摄像头为空


	/*---------------内部错误-------------------*/	
	public static final int ERROR_INNER_PARAM_NULL = 400001;//传入参数为空
	/**
	 * Internal client codes run without gaps from 400001 to 400024, and their success value 400000
	 * is declared last. A new code would take 400025 to keep the run unbroken.
	 */
	public static final int ERROR_INNER_PARAM_ERROR = 400002; //传入参数错误
	public static final int ERROR_INNER_DEVICE_NOT_EXIST = 400003; //设备不存在
	public static final int ERROR_INNER_UPGRADE_FIIE_CHECK_FAIL = 400004; //升级文件校验失败
	public static final int ERROR_INNER_FTP_IO_ERROR = 400005; //ftp IO错误
	public static final int ERROR_INNER_FTP_SERVER_ERROR = 400006; //ftp服务器IO错误
	public static final int ERROR_INNER_CREATE_FILE_ERROR = 400007; //文件创建失败
	public static final int ERROR_INNER_FTP_TIMEOUT_ERROR = 400008; //FTP超时
	public static final int ERROR_INNER_FTP_BREAK_ERROR = 400009; //FTP传输过程被打断失败
	/**
	 * 400010 reports that device and phone are on different local networks. This is distinct from
	 * having no network at all (400012) or a network that is not Wi-Fi (400014).
	 */
	public static final int ERROR_INNER_DEVICE_NOT_IN_SUBNET = 400010; //设备与手机不在同一个局域网
	public static final int ERROR_INNER_DEVICE_ENCRYPT_PASSWORD_IS_NULL = 400011; //设备密码加密结果为空
	public static final int ERROR_INNER_NO_NETWORK = 400012; //当前未联网
	public static final int ERROR_INNER_FTP_CONNECT_FAIL = 400013; //FTP连接失败 
	public static final int ERROR_INNER_NOT_WIFI_NETWORK = 400014; //当前不是wifi网络
	public static final int ERROR_INNER_GET_TOKEN_FAIL = 400015; //获取设备token失败 
	public static final int ERROR_INNER_START_TALK_ERROR = 400016;  //获取设备启动对讲失败 
	public static final int ERROR_INNER_OPEN_FILE_ERROR = 400017; //文件打开失败
	public static final int ERROR_INNER_FILE_READ_ERROR = 400018; //文件读错误
	public static final int ERROR_INNER_CAMERA_IS_NULL = 400019; //设备摄像头为null
	/**
	 * The web band has 102003 with the same comment text as this code, but the two are distinct
	 * values from different bands, so code that accepts both sources has to test both.
	 */
	public static final int ERROR_INNER_DEVICE_NOT_ONLINE = 400020; //设备不在线
	public static final int ERROR_INNER_DEVICE_LOGIN_PWD_ERROR = 400021; //登录密码错误
	public static final int ERROR_INNER_NETWORK_CONNECT_FAIL = 400022; //网络链接错误
	public static final int ERROR_INNER_GET_UPGRADE_INFO_FAIL = 400023; // 获取升级版本信息失败
	public static final int ERROR_INNER_SDCARD_UNMOUNTED = 400024; // sdcard未挂载
	/**
	 * 400000 is this band's success value and is not 0, so an int field left at its default of 0
	 * does not read as success.
	 */
	public static final int ERROR_INNER_NO_ERROR = 400000; //无错误


	/*---------------主要用于回放模块-------------------*/
	public static final int ERROR_PB_NO_RECORD_FILE = 310001;//没有录像文件
	/**
	 * Playback codes take 310001–310012 without gaps, and this band declares no success value of
	 * its own.
	 */
	public static final int ERROR_PB_PPVS_ERROR = 310002;//PPVS参数错误
	public static final int ERROR_PB_PLAYER_HANDLE_NULL = 310003;//播放库句柄为空
	/**
	 * This code is listed with the failures, yet its comment says a video has finished playing. A
	 * handler that treats every 310xxx value as an error will also catch the normal end of a
	 * video.
	 */
	public static final int ERROR_PB_FINISHED_PLAY = 310004;//视频播放完毕
	public static final int ERROR_PB_FILE_PATH_NULL = 310005;//文件路径为空
	public static final int ERROR_PB_OPEN_FILE_FAILE = 310006;//打开缓存文件失败
	public static final int ERROR_PB_MALLOC_BUFFER_FAILE = 310007;//Malloc Buffer失败
	public static final int ERROR_PB_WRITE_FILE_FAILE = 310008;//写文件失败
	public static final int ERROR_PB_NOT_PLAYING = 310009;//没有播放文件
	public static final int ERROR_PB_FILE_HANDLE_NULL = 310010;//文件句柄为NULL
	/**
	 * 310011 is for a write whose length differs from the data length, and 310008 for a failed
	 * write. The names are close, so choose by value.
	 */
	public static final int ERROR_PB_WRITE_FILE_ERROR = 310011;//写文件的长度和数据长度不相等
	public static final int ERROR_PB_SYSTRANSFORM_ERROR = 310012;// 解析文件和播放文件时，系统格式不支持
	
	/*---------------内部RTSP错误宏-------------------*/
	public static final int ERROR_RTSP_NO_ERROR = 340000; //没有错误
	/**
	 * The internal RTSP band has success 340000, then 340001–340006 for setup and resources and
	 * 340010–340029 for the request steps. 340007–340009 are not defined, and 340010 is declared
	 * at the end of the run.
	 */
	public static final int ERROR_RTSP_HPRINIT_FAIL = 340001; //HPR初始失败;
	public static final int ERROR_RTSP_NOINIT = 340002; //未初始化
	public static final int ERROR_RTSP_MALLOC_FAIL = 340003; //内存分配失败
	public static final int ERROR_RTSP_OBJECTINVLID_ERROR = 340004; //对象无效
	public static final int ERROR_RTSP_OVER_MAXLINK = 340005; //超过最大连接数
	public static final int ERROR_RTSP_PARAMETER_ERROR = 340006; //参数错误
	/**
	 * From here, the values follow the request steps named in the comments. 340013–340014 handle
	 * the URL, 340015 the connection, 340016 DESCRIBE, 340017 SETUP and 340018 PLAY, then
	 * 340019–340022 cover setting each step's parameters.
	 */
	public static final int ERROR_RTSP_ENGINEER_NOINIT = 340011; //抓拍未初始化
	public static final int ERROR_RTSP_ENGINEER_NOPLAYING = 340012; //录像未播放
	public static final int ERROR_RTSP_RTSPURL_ERROR = 340013; //RTSP URL不正确
	public static final int ERROR_RTSP_PARSEURL_FAIL = 340014; //解析发生错误
	public static final int ERROR_RTSP_CONNECTSERV_FAIL = 340015; //连接服务器失败
	public static final int ERROR_RTSP_DESCRIBE_FAIL = 340016; //向设备请求拉流失败
	public static final int ERROR_RTSP_SETUP_FAIL = 340017; //向设备发送SETUP消息失败
	public static final int ERROR_RTSP_PLAY_FAIL = 340018; //向设备发送PLAY消息失败
	public static final int ERROR_RTSP_SET_PLAYPARAM_FAIL = 340019; //设置播放参数失败
	public static final int ERROR_RTSP_SET_SETUPPARAM_FAIL = 340020; //设置setup参数失败
	public static final int ERROR_RTSP_SET_DESCRIBEPARAM_FAIL = 340021; //设置describe消息体参数失败
	public static final int ERROR_RTSP_SET_PLAYBACKPARAM_FAIL = 340022; //设置回放URL参数失败
	public static final int ERROR_RTSP_PLAYBACK_FAIL = 340023; //回放失败
	public static final int ERROR_RTSP_PLAYING_ERROR = 340024; //回放线程正在播放\暂停状态
	public static final int ERROR_RTSP_CALLBACK_PARAM_ERROR = 340025; //回调函数参数错误
	public static final int ERROR_RTSP_PARSERTSPURL_ERROR = 340026; //RTSP URL内部解析错误 
	public static final int ERROR_RTSP_REDIRECT_FAIL = 340027; //RTSP server URL 个数超出范围
	public static final int ERROR_RTSP_STARRTRTPDATATRANS_FAIL = 340028; //开启取流失败
	public static final int ERROR_RTSP_CHANAGERATE_FAIL = 340029; //改变播放速率失败
	public static final int ERROR_RTSP_PROTOCOL_NOTSUPPORT	= 340010;	//协商时协议发现不匹配
	/**
	 * 340258 lies far outside the 3400xx run and below the 3404xx response codes, so a range test
	 * on 340000–340099 for internal RTSP errors does not include it.
	 */
	public static final int ERROR_RTSP_CONNECTION_EXCEPTION = 340258;  //RTSP server connection exception
	
	/*---------------CODE错误码宏(返回400)-------------------*/
	public static final int ERROR_RTSP_CODE = 340403; //发生未知错误(CODE错误码)
	/**
	 * Each value in this and the following CODE sections is 340000 plus a three-digit response
	 * status, as the headers show; for example 340404 = 340000 + 404. 340401, 340402, 340403,
	 * 340409 and 340410 carry this band's own meanings (server exception, no record, unknown
	 * error, privacy mode, connection limit) rather than the usual names for those statuses.
	 */
	public static final int ERROR_RTSP_SERVER_EXCEPTION = 340401; //服务器内部错误
	public static final int ERROR_RTSP_NO_RECORD = 340402;  //没有SD卡或者没有录像
	/**
	 * 340404, 340405 and 340408 keep the standard RTSP names for statuses 404, 405 and 408. A
	 * status of 404 therefore corresponds to 340000 + 404 = 340404.
	 */
	public static final int ERROR_RTSP_NOT_FOUND = 340404; //资源不存在
	public static final int ERROR_RTSP_METHOD_NOT_ALLOWED = 340405; //方法不合法
	public static final int ERROR_RTSP_NOT_ACCEPTABLE = 340406; //消息不可接收，(消息长度不能容忍时会抛出此错误）
	public static final int ERROR_RTSP_PROXY_AUTHENTICATION_REQUIRED = 340407; //请求需要加入安全验证
	public static final int ERROR_RTSP_REQUEST_TIMEOUT = 340408; //请求超时
	/**
	 * 340409 has the same last three digits as ERROR_DVR_RTSP_PRIVACY_STATUS (330409), and both
	 * comments name privacy mode. They are distinct values from two bands, so a privacy check has
	 * to test each one.
	 */
	public static final int ERROR_RTSP_PRIVACY_STATUS = 340409; //上次退出请求的设备是隐私模式

	public static final int ERROR_RTSP_DEVICE_CONNECTION_LIMIT = 340410; //当前端IP连接的设备超过最大限制
	public static final int ERROR_RTSP_LENGTH_REQUIRED = 340411;  //缺少消息体长度
	public static final int ERROR_RTSP_PRECONDITION_FAILED = 340412; //一些必须的参数命令没有执行
	public static final int ERROR_RTSP_REQUEST_ENTITLY_TOO_LARGE = 340413; //消息体长度太长
	public static final int ERROR_RTSP_REQUEST_URI_TOO_LARGE = 340414; //请求URI太长
	public static final int ERROR_RTSP_UNSUPPORTED_MEDIA_TYPE = 340415; //不支持的流格式

	/*---------------CODE错误码宏(返回500)-------------------*/
	public static final int ERROR_RTSP_INTERNAL_SERVER_ERROR = 340500; // 内部服务器错误(预览异常)
	/**
	 * The 5xx row follows the same rule, 340000 plus the status, from 340500 to 340505. By its
	 * comment, 340500 also covers preview failures.
	 */
	public static final int ERROR_RTSP_NOT_IMPLEMENTED = 340501; // 不支持请求的方法
	public static final int ERROR_RTSP_BAD_GATEWAY = 340502; // 网关错误
	public static final int ERROR_RTSP_SERVICE_UNAVAILABLE = 340503; // 服务器暂时不可用
	
	public static final int ERROR_RTSP_GATEWAY_TIMEOUT = 340504; // 设备连接超时
	public static final int ERROR_RTSP_RTSP_VERSION_NOT_SUPPORTED = 340505; // 版本号不支持

	/*---------------CODE错误码宏(返回45X)-------------------*/
	public static final int ERROR_RTSP_PARAMETER_NOT_UNDERSTOOD = 340451; // 支持消息不可识别
	/**
	 * 340452 and 340454 carry the same comment text but are separate values. Their names say
	 * conference not found and session not found, the standard RTSP meanings of 452 and 454.
	 */
	public static final int ERROR_RTSP_CONFERENCE_NOT_FOUND = 340452; // 不存在此会话
	public static final int ERROR_RTSP_NOT_ENOUGH_BANDWIDTH = 340453; // 带宽不足(预览异常中包含此错误)
	public static final int ERROR_RTSP_SESSION_NOT_FOUND = 340454; // 不存在此会话
	public static final int ERROR_RTSP_METHOD_NOT_VALID_IN_THIS_STATE = 340455; // 此种状态下方法不对
	public static final int ERROR_RTSP_HEADER_FIELD_NOT_VALID_FOR_RESOURCE = 340456; // 参数无效
	public static final int ERROR_RTSP_INVALID_RANGE = 340457; // 参数范围无效
	public static final int ERROR_RTSP_PARAMETER_IS_READ_ONLY = 340458; // 参数只读
	public static final int ERROR_RTSP_AGGREGATE_OPERATION_NOT_ALLOWED = 340459; // 批量方法不支持
	public static final int ERROR_RTSP_ONLY_AGGREGATE_OPERATION_ALLOWED = 340460; // 只支持批量方法
	public static final int ERROR_RTSP_UNSUPPORTED_TRANSPORT = 340461; // TRANSPORT头域无法识别
	/**
	 * 340462 ends the 45x row at status 462. The single 55x value,
	 * ERROR_RTSP_OPTION_NOT_SUPPORTED, is 340551 for status 551.
	 */
	public static final int ERROR_RTSP_DESTINATION_UNREACHABLE = 340462; // 目标不可到达

	/*---------------CODE错误码宏(返回551)-------------------*/
	public static final int ERROR_RTSP_OPTION_NOT_SUPPORTED = 340551; // 不支持此选项
	
	/*---------------预览请求流产生 -------------------*/
	public static final int ERROR_DVR_RTSP_ERROR_ALLOC_RESOURCE = 330402;
	/**
	 * The DVR RTSP codes sit in 3304xx, between the 3300xx DVR codes and the 3305xx player codes.
	 * The single-purpose ones are 330401–330404, 330406, 330407 and 330409; 330405 and 330408 are
	 * not defined. ERROR_DVR_RTSP_ERROR_ALLOC_RESOURCE (330402) is declared first, above this
	 * line.
	 */
	public static final int ERROR_DVR_RTSP_ERROR_NOENOUGHPRI = 330401;
	public static final int ERROR_DVR_RTSP_ERROR_PARAMETER = 330403;
	public static final int ERROR_DVR_RTSP_ERROR_NO_URL = 330404;
	public static final int ERROR_DVR_RTSP_ERROR_FORCE_STOP = 330406;
	public static final int ERROR_DVR_RTSP_GETPORTFAILED = 330407;
	public static final int ERROR_DVR_RTSP_PRIVACY_STATUS = 330409;
	/**
	 * This value falls in the SETUP row's server-error slot under the pattern described at
	 * ERROR_DVR_RTSP_DESCRIBERROR.
	 */
	public static final int ERROR_DVR_RTSP_OVER_MAX_CHAN = 330426;
	/**
	 * From here, each request step has its own row. The tens digit selects the step (1 DESCRIBE, 2
	 * SETUP, 3 PLAY, 4 TEARDOWN) and the units digit the failure (0 general, 1 send timeout, 2
	 * send error, 3 receive timeout, 4 data lost while receiving, 5 receive error, 6 server
	 * error). For example, a receive timeout on PLAY is 330430 + 3 = 330433.
	 */
	public static final int ERROR_DVR_RTSP_DESCRIBERROR = 330410;
	public static final int ERROR_DVR_RTSP_DESCRIBESENDTIMEOUT = 330411;
	public static final int ERROR_DVR_RTSP_DESCRIBESENDERROR = 330412;
	public static final int ERROR_DVR_RTSP_DESCRIBERECVTIMEOUT = 330413;
	public static final int ERROR_DVR_RTSP_DESCRIBERECVDATALOST = 330414;
	public static final int ERROR_DVR_RTSP_DESCRIBERECVERROR = 330415;
	public static final int ERROR_DVR_RTSP_DESCRIBESERVERERR = 330416;
	/**
	 * The SETUP row stops at 330425. Its server-error slot, 330426, is
	 * ERROR_DVR_RTSP_OVER_MAX_CHAN above, so SETUP has no server-error code of its own.
	 */
	public static final int ERROR_DVR_RTSP_SETUPERROR = 330420;
	public static final int ERROR_DVR_RTSP_SETUPSENDTIMEOUT = 330421;
	public static final int ERROR_DVR_RTSP_SETUPSENDERROR = 330422;
	public static final int ERROR_DVR_RTSP_SETUPRECVTIMEOUT = 330423;
	public static final int ERROR_DVR_RTSP_SETUPRECVDATALOST = 330424;
	public static final int ERROR_DVR_RTSP_SETUPRECVERROR = 330425;
	public static final int ERROR_DVR_RTSP_PLAYERROR = 330430;
	public static final int ERROR_DVR_RTSP_PLAYSENDTIMEOUT = 330431;
	public static final int ERROR_DVR_RTSP_PLAYSENDERROR = 330432;
	public static final int ERROR_DVR_RTSP_PLAYRECVTIMEOUT = 330433;
	public static final int ERROR_DVR_RTSP_PLAYRECVDATALOST = 330434;
	public static final int ERROR_DVR_RTSP_PLAYRECVERROR = 330435;
	public static final int ERROR_DVR_RTSP_PLAYSERVERERR = 330436;
	/**
	 * The TEARDOWN row is complete, like DESCRIBE and PLAY; a server error on TEARDOWN is 330440 +
	 * 6 = 330446.
	 */
	public static final int ERROR_DVR_RTSP_TEARDOWNERROR = 330440;
	public static final int ERROR_DVR_RTSP_TEARDOWNSENDTIMEOUT = 330441;
	public static final int ERROR_DVR_RTSP_TEARDOWNSENDERROR = 330442;
	public static final int ERROR_DVR_RTSP_TEARDOWNRECVTIMEOUT = 330443;
	public static final int ERROR_DVR_RTSP_TEARDOWNRECVDATALOST = 330444;
	public static final int ERROR_DVR_RTSP_TEARDOWNRECVERROR = 330445;
	public static final int ERROR_DVR_RTSP_TEARDOWNSERVERERR = 330446;


	/*---------------跟HPR对应的错误宏-------------------*/
	public static final int ERROR_DVR_NO_ERROR = 330000;	//没有错误
	/**
	 * DVR success is 330000, and the failures run without gaps from 330001 to 330099. A new DVR
	 * value must avoid 3304xx and 3305xx, which hold the DVR RTSP and player codes.
	 */
	public static final int ERROR_DVR_PASSWORD_ERROR = 330001; //用户名密码错误
	public static final int ERROR_DVR_NOENOUGHPRI = 330002; //权限不足
	public static final int ERROR_DVR_NOINIT = 330003; //没有初始化
	public static final int ERROR_DVR_CHANNEL_ERROR = 330004; //通道号错误
	public static final int ERROR_DVR_OVER_MAXLINK = 330005; //连接到DVR的客户端个数超过最大
	public static final int ERROR_DVR_VERSIONNOMATCH = 330006; //版本不匹配
	public static final int ERROR_DVR_NETWORK_FAIL_CONNECT = 330007; //连接服务器失败
	public static final int ERROR_DVR_NETWORK_SEND_ERROR = 330008; //向服务器发送失败
	public static final int ERROR_DVR_NETWORK_RECV_ERROR = 330009; //从服务器接收数据失败
	public static final int ERROR_DVR_NETWORK_RECV_TIMEOUT = 330010; //从服务器接收数据超时
	public static final int ERROR_DVR_NETWORK_ERRORDATA = 330011; //传送的数据有误));
	/**
	 * 330012 and ERROR_DVR_PLAYM4_ORDER_ERROR (330502) both report calls made in the wrong order.
	 * They are separate values, one in the DVR row and one in the player row.
	 */
	public static final int ERROR_DVR_ORDER_ERROR = 330012; //调用次序错误）
	public static final int ERROR_DVR_OPERNOPERMIT = 330013; //无此权限）
	public static final int ERROR_DVR_COMMANDTIMEOUT = 330014; //DVR命令执行超时）
	public static final int ERROR_DVR_ERRORSERIALPORT = 330015; //串口号错误）
	public static final int ERROR_DVR_ERRORALARMPORT = 330016; //报警端口错误）
	public static final int ERROR_DVR_PARAMETER_ERROR = 330017; //参数错误）
	public static final int ERROR_DVR_CHAN_EXCEPTION = 330018; //服务器通道处于错误状态）
	public static final int ERROR_DVR_NODISK = 330019; //没有硬盘）
	public static final int ERROR_DVR_ERRORDISKNUM = 330020; //硬盘号错误）
	public static final int ERROR_DVR_DISK_FULL = 330021; //服务器硬盘满）
	public static final int ERROR_DVR_DISK_ERROR = 330022; //服务器硬盘出错）
	public static final int ERROR_DVR_NOSUPPORT = 330023; //服务器不支持）
	public static final int ERROR_DVR_BUSY = 330024; //服务器忙）
	public static final int ERROR_DVR_MODIFY_FAIL = 330025; //服务器修改不成功）
	public static final int ERROR_DVR_PASSWORD_FORMAT_ERROR = 330026; //密码输入格式不正确）
	public static final int ERROR_DVR_DISK_FORMATING = 330027; //硬盘正在格式化，不能启动操作）
	public static final int ERROR_DVR_DVRNORESOURCE = 330028; //DVR资源不足）
	public static final int ERROR_DVR_DVROPRATEFAILED = 330029; //DVR操作失败）
	public static final int ERROR_DVR_OPENHOSTSOUND_FAIL = 330030; //打开PC声音失败）
	public static final int ERROR_DVR_DVRVOICEOPENED = 330031; //服务器语音对讲被占用）
	public static final int ERROR_DVR_TIMEINPUTERROR = 330032; //时间输入不正确）
	public static final int ERROR_DVR_NOSPECFILE = 330033; //回放时服务器没有指定的文件）
	public static final int ERROR_DVR_CREATEFILE_ERROR = 330034; //创建文件出错）
	public static final int ERROR_DVR_FILEOPENFAIL = 330035; //打开文件出错）
	public static final int ERROR_DVR_OPERNOTFINISH = 330036; //上次的操作还没有完成）
	public static final int ERROR_DVR_GETPLAYTIMEFAIL = 330037; //获取当前播放的时间出错）
	public static final int ERROR_DVR_PLAYFAIL = 330038; //播放出错）
	public static final int ERROR_DVR_FILEFORMAT_ERROR = 330039; //文件格式不对）
	public static final int ERROR_DVR_DIR_ERROR = 330040; //路径错误）
	public static final int ERROR_DVR_ALLOC_RESOURCE_ERROR = 330041; //资源分配错误）
	public static final int ERROR_DVR_AUDIO_MODE_ERROR = 330042; //声卡模式错误）
	public static final int ERROR_DVR_NOENOUGH_BUF = 330043; //缓冲区太小）
	public static final int ERROR_DVR_CREATESOCKET_ERROR = 330044; //创建SOCKET出错）
	public static final int ERROR_DVR_SETSOCKET_ERROR = 330045; //设置SOCKET出错）
	public static final int ERROR_DVR_MAX_NUM = 330046; //个数达到最大>>）
	public static final int ERROR_DVR_USERNOTEXIST = 330047; //用户不存在）
	public static final int ERROR_DVR_WRITEFLASHERROR = 330048; //写FLASH出错）
	public static final int ERROR_DVR_UPGRADEFAIL = 330049; //DVR升级失败）
	public static final int ERROR_DVR_CARDHAVEINIT = 330050; //解码卡已经初始化过）
	public static final int ERROR_DVR_PLAYERFAILED = 330051; //播放器中错误）
	public static final int ERROR_DVR_MAX_USERNUM = 330052; //用户数达到最大）
	public static final int ERROR_DVR_GETLOCALIPANDMACFAIL = 330053; //获得客户端的IP地址或物理地址失败）
	public static final int ERROR_DVR_NOENCODEING = 330054; //该通道没有编码）
	public static final int ERROR_DVR_IPMISMATCH = 330055; //IP地址不匹配）
	public static final int ERROR_DVR_MACMISMATCH = 330056; //MAC地址不匹配）
	public static final int ERROR_DVR_UPGRADELANGMISMATCH = 330057; //升级文件语言不匹配）
	public static final int ERROR_DVR_MAX_PLAYERPORT = 330058; //播放器路数达到最大）
	public static final int ERROR_DVR_NOSPACEBACKUP = 330059; //备份设备中没有足够空间进行备份）
	public static final int ERROR_DVR_NODEVICEBACKUP = 330060; //没有找到指定的备份设备）
	public static final int ERROR_DVR_PICTURE_BITS_ERROR = 330061; //图像素位数不符<专用>）
	public static final int ERROR_DVR_PICTURE_DIMENSION_ERROR = 330062; //图片高*宽不符<专用>）
	public static final int ERROR_DVR_PICTURE_SIZ_ERROR = 330063; //图片大小不符<专用>）
	public static final int ERROR_DVR_LOADPLAYERSDKFAILED = 330064; //载入当前目录下Player  Sdk出错）
	public static final int ERROR_DVR_LOADPLAYERSDKPROC_ERROR = 330065; //找不到Player  Sdk中某个函数入口<专用>）
	public static final int ERROR_DVR_LOADDSSDKFAILED = 330066; //载入当前目录下DsSdk出错<专用>）
	public static final int ERROR_DVR_LOADDSSDKPROC_ERROR = 330067; //找不到DsSdk中某个函数入口<专用>）
	public static final int ERROR_DVR_DSSDK_ERROR = 330068; //调用硬解码库DsSdk中某个函数失败<专用>）
	public static final int ERROR_DVR_VOICEMONOPOLIZE = 330069; //声卡被独占<专用>）
	public static final int ERROR_DVR_JOINMULTICASTFAILED = 330070; //加入多播组失败<专用>）
	public static final int ERROR_DVR_CREATEDIR_ERROR = 330071; //建立日志文件目录失败<专用>）
	public static final int ERROR_DVR_BINDSOCKET_ERROR = 330072; //绑定套接字失败<专用>）
	public static final int ERROR_DVR_SOCKETCLOSE_ERROR = 330073; //socket连接中断，此错误通常是由于连接中断或目的地不可达<专用>）
	public static final int ERROR_DVR_USERID_ISUSING = 330074; //注销时用户ID正在进行某操作<专用>）
	public static final int ERROR_DVR_SOCKETLISTEN_ERROR = 330075; //监听失败<专用>）
	public static final int ERROR_DVR_PROGRAM_EXCEPTION = 330076; //程序异常<专用>）
	public static final int ERROR_DVR_WRITEFILE_FAILED = 330077; //写文件失败<专用>）
	public static final int ERROR_DVR_FORMAT_READONLY = 330078; //禁止格式化只读硬盘<专用>）
	public static final int ERROR_DVR_WITHSAMEUSERNAME = 330079; //用户配置结构中存在相同用户名<专用>）
	public static final int ERROR_DVR_DEVICETYPE_ERROR = 330080; //导入参数时设备型号不匹配<专用>）
	public static final int ERROR_DVR_LANGUAGE_ERROR = 330081; //导入参数时语言不匹配<专用>）
	public static final int ERROR_DVR_PARAVERSION_ERROR = 330082; //导入参数时软件版本不匹配<专用>）
	public static final int ERROR_DVR_IPCHAN_NOTALIVE = 330083; //预览时外接IP通道不在线<专用>）
	public static final int ERROR_DVR_RTSP_SDK_ERROR = 330084; //加载RTSP SDK 失败<专用>）
	public static final int ERROR_DVR_CONVERT_SDK_ERROR = 330085; //加载转码库SDK失败<专用>）
	public static final int ERROR_DVR_IPC_COUNT_OVERFLOW = 330086; //超出最大的ip接入通道数<专用>）
	public static final int ERROR_DVR_MAX_ADD_NUM = 330087; //添加设备最大个数<专用>）
	public static final int ERROR_DVR_PARAMMODE_ERROR = 330088; //导入参数配置模式不匹配导致失败<专用>）
	public static final int ERROR_DVR_CODESPITTER_OFFLINE = 330089; //设备连接的转码器不在线<专用>）
	public static final int ERROR_DVR_BACKUP_COPYING = 330090; //设备正在备份<专用>）
	public static final int ERROR_DVR_CHAN_NOTSUPPORT = 330091; //通道不支持<专用>）
	public static final int ERROR_DVR_CALLINEINVALID = 330092; //错误的校准线<专用>）
	public static final int ERROR_DVR_CALCANCELCONFLICT = 330093; //校准取消电子放大后，再画面放大<专用>）
	public static final int ERROR_DVR_CALPOINTOUTRANGE = 330094; //按电子放大时，若放大后画面位于视频源区域外<专用>）
	public static final int ERROR_DVR_FILTERRECTINVALID = 330095; //侦测区域不符合要求，编码参数中请过滤该错误<专用>）
	public static final int ERROR_DVR_DDNS_DEVOFFLINE = 330096; //设备未向DDNS注册<专用>）
	public static final int ERROR_DVR_DDNS_INTER_ERROR = 330097; //DDNS服务器内部错误<专用>）
	public static final int ERROR_DVR_FUNCTION_NOT_SUPPORT_OS = 330098; //此功能只能在Windows NT系统下运行<专用>）
	public static final int ERROR_DVR_DEC_CHAN_REBIND = 330099; //多个解码通道绑定同一显示通道<专用>）
	/**
	 * After 330099, the band jumps to 330102 and 330150, whose comments give no meaning. 330100,
	 * 330101 and 330103–330149 are not defined.
	 */
	public static final int ERROR_DVR_SEND_ERROR = 330102; //<专用>）
	public static final int ERROR_DVR_ALIAS_DUPLICATE = 330150; //<专用>）
	/**
	 * 331001 lies outside the 3300xx run. It is a distinct value from ERROR_DVR_PARAMETER_ERROR
	 * (330017) and ERROR_WEB_INPUTPARAM_ERROR (100001), although all three concern parameters.
	 */
	public static final int ERROR_DVR_INPUTPARAM_ERROR = 331001; //传入参数错误

	/*---------------HPR对应的播放库错误宏-------------------*/
	public static final int ERROR_DVR_PLAYM4_NOERROR = 330500;
	/**
	 * Player codes count up from the success value 330500, and the MP band below uses the same
	 * suffixes on its own success value 320000. For each suffix present in both, the names match:
	 * 330511 and 320011 are both BUF_OVER, and 330527 and 320027 are both EXTRACT_NOT_SUPPORT.
	 */
	public static final int ERROR_DVR_PLAYM4_PARA_OVER = 330501;
	public static final int ERROR_DVR_PLAYM4_ORDER_ERROR = 330502;
	public static final int ERROR_DVR_PLAYM4_TIMER_ERROR = 330503;
	public static final int ERROR_DVR_PLAYM4_DEC_VIDEO_ERROR = 330504;
	public static final int ERROR_DVR_PLAYM4_DEC_AUDIO_ERROR = 330505;
	public static final int ERROR_DVR_PLAYM4_ALLOC_MEMORY_ERROR = 330506;
	public static final int ERROR_DVR_PLAYM4_OPEN_FILE_ERROR = 330507;
	public static final int ERROR_DVR_PLAYM4_CREATE_OBJ_ERROR = 330508;
	/**
	 * 330509 and 330510 have no MP counterpart; the MP band jumps from 320008 to 320011.
	 */
	public static final int ERROR_DVR_PLAYM4_CREATE_DDRAW_ERROR = 330509;
	public static final int ERROR_DVR_PLAYM4_CREATE_OFFSCREEN_ERROR = 330510;
	public static final int ERROR_DVR_PLAYM4_BUF_OVER = 330511;
	public static final int ERROR_DVR_PLAYM4_CREATE_SOUND_ERROR = 330512;
	public static final int ERROR_DVR_PLAYM4_SET_VOLUME_ERROR = 330513;
	public static final int ERROR_DVR_PLAYM4_SUPPORT_FILE_ONLY = 330514;
	public static final int ERROR_DVR_PLAYM4_SUPPORT_STREAM_ONLY = 330515;
	public static final int ERROR_DVR_PLAYM4_SYS_NOT_SUPPORT = 330516;
	public static final int ERROR_DVR_PLAYM4_FILEHEADER_UNKNOWN = 330517;
	public static final int ERROR_DVR_PLAYM4_VERSION_INCORRECT = 330518;
	public static final int ERROR_DVR_PLAYM4_INIT_DECODER_ERROR = 330519;
	public static final int ERROR_DVR_PLAYM4_CHECK_FILE_ERROR = 330520;
	public static final int ERROR_DVR_PLAYM4_INIT_TIMER_ERROR = 330521;
	public static final int ERROR_DVR_PLAYM4_BLT_ERROR = 330522;
	/**
	 * 330523 has no MP counterpart either; MP goes from 320022 straight to 320024.
	 */
	public static final int ERROR_DVR_PLAYM4_UPDATE_ERROR = 330523;
	public static final int ERROR_DVR_PLAYM4_OPEN_FILE_ERROR_MULTI = 330524;
	public static final int ERROR_DVR_PLAYM4_OPEN_FILE_ERROR_VIDEO = 330525;
	public static final int ERROR_DVR_PLAYM4_JPEG_COMPRESS_ERROR = 330526;
	public static final int ERROR_DVR_PLAYM4_EXTRACT_NOT_SUPPORT = 330527;
	/**
	 * 330528 is the last player value. MP continues past it with 320029–320032 and 320099–320102.
	 */
	public static final int ERROR_DVR_PLAYM4_EXTRACT_DATA_ERROR = 330528;

	/*---------------网络SDK连接状态-------------------*/
	public static final int ERROR_NET_SDK_CONNECT_STATUS_NO_ERROR = 332000;
	/**
	 * Network SDK connection status uses 332000 as its success value and 332001–332004 for wrong
	 * credentials, no route, unknown error and timeout.
	 */
	public static final int ERROR_NET_SDK_CONNECT_STATUS_USER_OR_PASSWORD_ERROR = 332001;
	public static final int ERROR_NET_SDK_CONNECT_STATUS_NO_ROUTER = 332002;
	public static final int ERROR_NET_SDK_CONNECT_STATUS_UNKNOW_ERROR = 332003;
	public static final int ERROR_NET_SDK_CONNECT_STATUS_TIME_OUT = 332004;
	
	
	/*---------------PPVS相关宏-------------------*/
	public static final int ERROR_PPV_NO_ERROR = 350000;	//没有错误
	/**
	 * PPV codes take 350001–350008 after the success value 350000. 350004 repeats the meaning of
	 * ERROR_PB_NO_RECORD_FILE (310001) under a different value.
	 */
	public static final int ERROR_PPV_INIT_FAIL = 350001;	//初始化失败
	public static final int ERROR_PPV_NOINIT = 350002;	//没有初始化
	public static final int ERROR_PPV_CONNECT_DEVICE_BYACS_FAIL = 350003;	//根据ACS连接设备失败
	public static final int ERROR_PPV_NO_FILE_ERROR = 350004;	//没有录像文件
	public static final int ERROR_PPV_SEARCH_FILE_FAIL = 350005;	//录像文件搜索失败
	public static final int ERROR_PPV_REALPLAY_START_FAIL = 350006;	//预览开启失败
	public static final int ERROR_PPV_GET_DISK_STATUS_FAIL = 350007;	//获取设备硬盘状态失败
	public static final int ERROR_PPV_VALIDATE_PWD = 350008;  //保险柜密码验证失败

	/*---------------数据解析错误-------------------*/
	public static final int ERROR_ANALYZE_DATA_NOOBJECT = 369999;
	/**
	 * Data parsing success is 370000. ERROR_ANALYZE_DATA_NOOBJECT, declared above, is 369999, one
	 * below it and outside the 370xxx band, so a range test starting at 370000 misses it.
	 */
	public static final int ERROR_ANALYZE_DATA_NO_ERROR = 370000;
	public static final int ERROR_ANALYZE_DATA_OVERBUF = 370001;
	public static final int ERROR_ANALYZE_DATA_PARAMETER = 370002;
	public static final int ERROR_ANALYZE_DATA_CALL_ORDER = 370003;
	public static final int ERROR_ANALYZE_DATA_ALLOC_MEMORY = 370004;
	public static final int ERROR_ANALYZE_DATA_OPEN_FILE = 370005;
	/**
	 * After 370005, the band skips to 370011 and 370012, and 370099 is its catch-all unknown code.
	 */
	public static final int ERROR_ANALYZE_DATA_MEMORY = 370011;
	public static final int ERROR_ANALYZE_DATA_SUPPORT = 370012;
	public static final int ERROR_ANALYZE_DATA_UNKNOWN = 370099;
	
	/*---------------设备升级返回的错误宏-------------------*/
    public static final int ERROR_DEVICE_UPGRADE_BASE_CODE = 1048576; 	  //基值
    /**
     * Upgrade success is 200000, and the failures lie in 201361–201395 and 201536–201550.
     * ERROR_DEVICE_UPGRADE_BASE_CODE above (1048576) is not combined with any value in this class;
     * each value is written out in full.
     */
    public static final int ERROR_DEVICE_UPGRADE_NO_ERROR = 200000; 	  //无错误

    /**
     * 201390–201395 are resource, permission, reboot, memory, parameter and header failures. They
     * are declared first even though they are higher than the request and progress codes below.
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_NO_RESOURCE = 201390; 	           //客户端打开上传升级文件句柄失败
    public static final int ERROR_DEVICE_UPGRADE_PU_OPER_NOPERMIT = 201391; 	       //客户端升级操作无权限
    public static final int ERROR_DEVICE_UPGRADE_PU_REBOOTING = 201392; 	           //设备正在重启
    public static final int ERROR_DEVICE_UPGRADE_PU_NO_MEMORY = 201393; 	           //设备回复内存不足
    public static final int ERROR_DEVICE_UPGRADE_PU_PARAM_ERR = 201394; 	           //设备回复升级参数错误
    public static final int ERROR_DEVICE_UPGRADE_PU_HEAD_DATA_ERR = 201395; 	       //设备收到的升级头数据不正确
    
    /**
     * By its comment, 201377 is an in-progress reply, not a failure, even though it differs from
     * the success value 200000. 201378 is the main upgrade status.
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRADING = 201377;                  //设备升级过程回复，正在升级
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_FAILED = 201378;              //升级主状态
    
    /**
     * 201379–201389 break a failed upgrade down by cause: flash writing, language, platform,
     * space, memory, major and minor type, file count, package length, checksum and front-end
     * failure.
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_WRITEFLASH_FAILED = 201379;   //写flash失败
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_LANGUAGE_DISMATCH = 201380;   //升级语言与本地的不匹配
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_PLATFORM_DISMATCH = 201381;   //升级平台与本地不匹配
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_SPACE_DISMATCH = 201382;  	 //升级文件大于设备剩余空间
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_MEM_DISMATCH = 201383;   	 //内存不匹配
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_MAJORTYPE_DISMATCH = 201384;  //升级文件主类型与本地主类型不匹配
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_MINORTYPE_DISMATCH = 201385;  //升级文件子类型与本地子类型不匹配
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_FILE_NUMS_INVALID = 201386;  //升级文件个数无效
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_PACK_LEN_INVALID = 201387;  //升级包长度无效
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_CHECKSUM_ERR = 201388;     //升级包检验和错误
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRADE_FRONT_FAIL = 201389;     //前端升级失败
    
    /**
     * Download failures take 201536–201550. General, path and parameter errors come first,
     * followed by FTP failures from command setup through receiving and login to reading the file
     * size.
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FAILED = 201536; 	     //下载更新文件失败
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_PATH_ERR = 201537; 	     //下载路径错误
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_PARAM_ERR = 201538; 	     //参数错误
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_ESTCMD_ERR = 201539;       //FTP建立命令连接失败
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_CMD_FAILED = 201540;       //FTP命令请求失败
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_CONNINIT_FAILED = 201541; //FTP连接初始化失败
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_TRANS_ABORT = 201542; 	   //FTP传输中断
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_SELECT_ERR = 201543; 	   //FTP选择指令失败
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_GET_DATA_SOCK_ERR = 201544;    //FTP获取数据通道套接字失败
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_RECV_ERR =  201545;     //FTP接收数据失败
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_BUFF_ERR = 201546; 	    //FTP接收缓存不足
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FILE_CHECK_ERR = 201547; 	    //FTP下载文件校验失败
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_CONN_ERR = 201548;          //FTP连接失败
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_LOGIN_FAILED = 201549;      //FTP登录失败
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_GET_FILEINFO_FAILED = 201550; //FTP获取文件大小失败
    
    /**
     * Request answers take the lowest values, 201361–201365, though they are declared last:
     * refused, version not found, no upgrade needed, no server online and all servers busy.
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_REQUEST_REFUSED = 201361;                  //客户端升级请求无权限
    public static final int ERROR_DEVICE_UPGRADE_PU_REQUEST_VERSION_NOT_FOUND = 201362;        //客户端升级请求版本不存在
    public static final int ERROR_DEVICE_UPGRADE_PU_REQUEST_UNNEEDED = 201363; 	                    //客户端升级请求不需要升级
    public static final int ERROR_DEVICE_UPGRADE_PU_REQUEST_NO_SERVER_ONLINE = 201364; 	        //升级服务器不在线
    public static final int ERROR_DEVICE_UPGRADE_PU_REQUEST_ALL_SERVER_BUSY = 201365; 	        //升级服务器忙

    
  /*---------------设备回放库返回宏-------------------*/
  public static final int ERROR_MP_NO_ERROR = 320000;	//成功
  /**
   * MP success is 320000; the suffixes it shares with the player band at 3305xx carry the same
   * names there.
   */
  public static final int ERROR_MP_PARA_OVER = 320001;	//参数错误
  public static final int ERROR_MP_ORDER_ERROR = 320002; //调用次序错误
  public static final int ERROR_MP_TIMER_ERROR = 320003;	//多媒体时钟设备错误
  public static final int ERROR_MP_DEC_VIDEO_ERROR = 320004; //视频解码错误
  public static final int ERROR_MP_DEC_AUDIO_ERROR = 320005;	//音频解码错误
  public static final int ERROR_MP_ALLOC_MEMORY_ERROR = 320006;	//分配内存失败
  public static final int ERROR_MP_OPEN_FILE_ERROR = 320007; //打开文件错误
  public static final int ERROR_MP_CREATE_OBJ_ERROR = 320008;	//创建多媒体对象错误	
  public static final int ERROR_MP_BUF_OVER = 320011;	//缓冲区满 
  public static final int ERROR_MP_CREATE_SOUND_ERROR = 320012; //创建音频对象错误	
  public static final int ERROR_MP_SET_VOLUME_ERROR = 320013; //设置音量错误	
  public static final int ERROR_MP_SUPPORT_FILE_ONLY = 320014;	//只能支持文件类型
  public static final int ERROR_MP_SUPPORT_STREAM_ONLY = 320015; //只能支持流类型	
  public static final int ERROR_MP_SYS_NOT_SUPPORT = 320016; //系统不支持	
  public static final int ERROR_MP_FILEHEADER_UNKNOWN = 320017;	//没有文件头
  public static final int ERROR_MP_VERSION_INCORRECT = 320018; //版本不对
  public static final int ERROR_MP_INIT_DECODER_ERROR = 320019;	//初始化解码器失败
  public static final int ERROR_MP_CHECK_FILE_ERROR = 320020; //文件太小或不是文件	
  public static final int ERROR_MP_INIT_TIMER_ERROR = 320021;	//创建多媒体时钟失败
  public static final int ERROR_MP_BLT_ERROR = 320022; //位模式错误
  public static final int ERROR_MP_OPEN_FILE_ERROR_MULTI = 320024; //打开同时播放文件失败	
  public static final int ERROR_MP_OPEN_FILE_ERROR_VIDEO = 320025;	//打开视频播放文件失败
  public static final int ERROR_MP_JPEG_COMPRESS_ERROR = 320026;	//JPEG压缩错误
  public static final int ERROR_MP_EXTRACT_NOT_SUPPORT = 320027;	//不支持该版本抽帧
  public static final int ERROR_MP_EXTRACT_DATA_ERROR = 320028;	//抽帧数据失败
  /**
   * 320029–320032 and 320099–320102 have no player counterpart in 3305xx. By its comment, 320032
   * covers a port that was never obtained or has already been released.
   */
  public static final int ERROR_MP_SECRET_KEY_ERROR = 320029; //密钥错误
  public static final int ERROR_MP_DECODE_KEYFRAME_ERROR = 320030; //只解码I帧错误
  public static final int ERROR_MP_NEED_MORE_DATA = 320031; //需要更多数据
  public static final int ERROR_MP_INVALID_PORT = 320032; //非法端口号，端口号未获取或已释放
  public static final int ERROR_MP_FAIL_UNKNOWN = 320099; //未知错误
  public static final int ERROR_MP_NOINIT = 320100; //播放库未初始化
  public static final int ERROR_MP_GET_PORT_FAIL = 320101; //端口获取失败
  public static final int ERROR_MP_SET_FILEENDCB_FAIL = 320102; //设置文件尾回调函数失败	
	
  /*---------------dssdk返回错误码-------------------*/
  public static final int ERROR_CAS_MSG_NO_ERROR									= 380000;	//无错误
  /**
   * CAS message codes come in rows of ten after success 380000. 380001–380008 cover messages and
   * commands, 380011 checksums, 380016–380018 versions, 380021–380025 serial numbers,
   * 380031–380037 servers and device types, and 380041–380049 the device and session.
   */
  public static final int ERROR_CAS_MSG_UNKNOW_ERROR = 380001; //未知错误
  public static final int ERROR_CAS_MSG_PARAMS_ERROR            = 380002;    //传入参数有问题
  public static final int ERROR_CAS_MSG_PARSE_FAILED            = 380003 ;   //解析报文失败
  public static final int ERROR_CAS_MSG_COMMAND_UNKNOW          = 380006 ;   //未知指令 
  public static final int ERROR_CAS_MSG_COMMAND_NO_LONGER_SUPPORTED = 380007;//指令已不再支持
  public static final int ERROR_CAS_MSG_COMMAND_NOT_SUITABLE    = 380008 ;   //指令不适用
  public static final int ERROR_CAS_MSG_CHECKSUM_ERROR          = 380011 ;   //校验错误
  public static final int ERROR_CAS_MSG_VERSION_UNKNOW          = 380016;    //版本号未知
  public static final int ERROR_CAS_MSG_VERSION_NO_LONGER_SUPPORTED = 380017;//版本号已不再支持
  public static final int ERROR_CAS_MSG_VERSION_FORBIDDEN       = 380018  ;  //版本号被禁用
  public static final int ERROR_CAS_MSG_SERIAL_NOT_FOR_CIVIL    = 380021;    //序列号不适用于民用
  public static final int ERROR_CAS_MSG_SERIAL_FORBIDDEN        = 380022  ;  //序列号被禁用
  public static final int ERROR_CAS_MSG_SERIAL_DUPLICATE        = 380023  ;  //序列号重复使用
  public static final int ERROR_CAS_MSG_SERIAL_FLUSHED_IN_A_SECOND  = 380024;//操作过于频繁
  public static final int ERROR_CAS_MSG_SERIAL_NO_LONGER_SUPPORTED  = 380025;//序列号已不再支持
  public static final int ERROR_CAS_MSG_LOCAL_SERVER_BUSY           = 380031;//本地服务器忙
  public static final int ERROR_CAS_MSG_LOCAL_SERVER_REFUSED        = 380032;//本地服务器拒绝
  public static final int ERROR_CAS_REG_CANNOT_AFFORD_PU            = 380033;
  public static final int ERROR_CAS_REG_CRYPTO_UNMATCHED            = 380034;
  public static final int ERROR_CAS_MSG_DEV_TYPE_INVAILED           = 380036;//未知设备类型
  public static final int ERROR_CAS_MSG_DEV_TYPE_NO_LONGGER_SUPPORTED  = 380037;    //设备类型不再支持
  public static final int ERROR_CAS_MSG_PU_BUSY                     = 380041;//设备忙
  public static final int ERROR_CAS_MSG_OPERATION_FAILED            = 380042;//操作失败
  public static final int ERROR_CAS_PU_NO_CRYPTO_FOUND              = 380043;
  public static final int ERROR_CAS_MSG_PU_REFUSED                  = 380044;//设备拒绝
  public static final int ERROR_CAS_MSG_PU_NO_RESOURCE              = 380045;//设备资源不足
  public static final int ERROR_CAS_MSG_PU_CHANNEL_ERROR            = 380046;//设备通道错误
  public static final int ERROR_CAS_SYSTEM_COMMAND_PU_COMMAND_UNSUPPORTED = 380047;
  public static final int ERROR_CAS_SYSTEM_COMMAND_PU_NO_RIGHTS_TO_DO_COMMAND = 380048;
  public static final int ERROR_CAS_MSG_NO_SESSION_FOUND            = 380049;    //会话找不到

  /**
   * This shares 380001 with ERROR_CAS_MSG_UNKNOW_ERROR, and ERROR_CAS_NO_DATA below shares 380002
   * with ERROR_CAS_MSG_PARAMS_ERROR. A switch may list each value only once, so both names in a
   * pair cannot be separate case labels, and a received 380001 cannot show which name was meant.
   */
  public static final int ERROR_CAS_CLIENT_NOINT                = 380001 ;
  public static final int ERROR_CAS_NO_DATA                     = 380002 ;  //无数据返回

  //预览
  public static final int ERROR_CAS_PREVIEW_CHANNEL_BUSY = 380051;
  /**
   * Preview codes take 380051–380056: channel busy, client busy, unsupported stream, unsupported
   * transport, server connection failure, and failure to query WLAN info.
   */
  public static final int ERROR_CAS_PREVIEW_CLIENT_BUSY = 380052;
  public static final int ERROR_CAS_PREVIEW_STREAM_UNSUPPORTED = 380053;
  public static final int ERROR_CAS_PREVIEW_TRANSPORT_UNSUPPORTED = 380054;
  public static final int ERROR_CAS_PREVIEW_CONNECT_SERVER_FAIL = 380055;
  public static final int ERROR_CAS_PREVIEW_QUERY_WLAN_INFO_FAIL = 380056;

  //录像搜索与回放
  public static final int ERROR_CAS_RECORD_SEARCH_START_TIME_ERROR = 380061;
  /**
   * Record search and playback share 380061–380071, with 380064 and 380065 not defined.
   */
  public static final int ERROR_CAS_RECORD_SEARCH_STOP_TIME_ERROR = 380062;
  public static final int ERROR_CAS_RECORD_SEARCH_FAIL = 380063;
  public static final int ERROR_CAS_PLAYBACK_TYPE_UNSUPPORTED = 380066;
  public static final int ERROR_CAS_PLAYBACK_NO_FILE_MATCHED = 380067;
  public static final int ERROR_CAS_PLAYBACK_START_TIME_ERROR = 380068;
  public static final int ERROR_CAS_PLAYBACK_STOP_TIME_ERROR = 380069;
  /**
   * 380070 (no file found) and 380067 (no file matched) both describe a missing recording, yet
   * they are different values.
   */
  public static final int ERROR_CAS_PLAYBACK_NO_FILE_FOUND      = 380070  ; //未查到录像文件
  public static final int ERROR_CAS_PLAYBACK_CONNECT_SERVER_FAIL = 380071;	//连接流媒体服务器失败
  /**
   * 383100 and 383200 lie outside the 3800xx–3802xx rows and below the 3811xx stream codes. By
   * name, they mark the end of playback rather than a failure.
   */
  public static final int ERROR_CAS_PLAYBACK_OVER = 383100;
  public static final int ERROR_CAS_PLAYBACK_REALOVER = 383200;

  //对讲
  public static final int ERROR_CAS_TALK_ENCODE_TYPE_UNSUPPORTED = 380076;
  /**
   * Talk codes take 380076–380083, between the record row and the format row that starts at
   * 380086.
   */
  public static final int ERROR_CAS_TALK_CHANNEL_BUSY = 380077;
  public static final int ERROR_CAS_TALK_CLIENT_BUSY = 380078;
  public static final int ERROR_CAS_TALK_UNSUPPORTED = 380079;
  public static final int ERROR_CAS_TALK_CHANNO_ERROR = 380080;
  public static final int ERROR_CAS_TALK_CONNECT_SERVER_FAILED = 380081;
  public static final int ERROR_CAS_TALK_CONNECT_REFUSED = 380082;
  public static final int ERROR_CAS_TALK_CONNECT_CAPACITY_LIMITED = 380083;

  //格式化
  public static final int ERROR_CAS_FORMAT_NO_LOCAL_STORAGE = 380086;
  public static final int ERROR_CAS_FORMAT_FORMATING = 380087;
  public static final int ERROR_CAS_FORMAT_FAILED = 380088;

  //设备升级
  public static final int ERROR_CAS_UPGRADE_PU_REQUEST_REFUSED = 380091;
  /**
   * The upgrade codes in this band mirror the 2013xx and 2015xx device-upgrade names, but not by a
   * fixed offset. REQUEST_REFUSED is 201361 there and 380091 here (difference 178730), while
   * UPGRADING is 201377 and 380101 (difference 178724), so translate between them by name.
   */
  public static final int ERROR_CAS_UPGRADE_PU_REQUEST_VERSION_NOT_FOUND = 380092;
  public static final int ERROR_CAS_UPGRADE_PU_REQUEST_UNNEEDED = 380093;
  public static final int ERROR_CAS_UPGRADE_PU_REQUEST_NO_SERVER_ONLINE = 380094;
  public static final int ERROR_CAS_UPGRADE_PU_REQUEST_ALL_SERVER_BUSY = 380095;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRADING = 380101;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_FAILED = 380102;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_WRITE_FLASH_FAILED = 380103;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_LANGUAGE_DISMATCH = 380104;
  /**
   * After 380104, the upgrade codes resume at 380155, because 380106–380152 belong to the
   * password, platform, defence and cloud rows below. 380105, 380153 and 380154 are not defined.
   */
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_PLATFORM_DISMATCH = 380155;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_SPACE_DISMATCH = 380156;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_MEM_DISMATCH = 380157;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_MAJORTYPE_DISMATCH = 380158;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_MINORTYPE_DISMATCH = 380159;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_FILE_NUMS_INVALID = 380160;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_PACK_LEN_INVALID = 380161;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_CHECKSUM_ERR = 380162;
  public static final int ERROR_CAS_UPGRADE_PU_UPGRADE_FRONT_FAIL = 380163;
  public static final int ERROR_CAS_UPGRADE_PU_NO_RESOURCE = 380164;
  public static final int ERROR_CAS_UPGRADE_PU_OPER_NOPERMIT = 380165;
  public static final int ERROR_CAS_UPGRADE_PU_REBOOTING = 380166;
  public static final int ERROR_CAS_UPGRADE_PU_NO_MEMORY = 380167;
  public static final int ERROR_CAS_UPGRADE_PU_PARAM_ERR = 380168;
  public static final int ERROR_CAS_UPGRADE_PU_HEAD_DATA_ERR = 380169;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FAILED = 380170;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_PATH_ERR = 380171;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_PARAM_ERR = 380172;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_ESTCMD_ERR = 380173;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_CMD_FAILED = 380174;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_CONNINIT_FAILED = 380175;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_TRANS_ABORT = 380176;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_SELECT_ERR = 380177;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_GET_DATA_SOCK_ERR = 380178;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_RECV_ERR = 380179;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_BUFF_ERR = 380180;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FILE_CHECK_ERR = 380181;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_CONN_ERR = 380182;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_LOGIN_FAILED = 380183;
  public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_GET_FILEINFO_FAILED = 380184;

  //设备密码修改
  public static final int ERROR_CAS_PU_PASSWORD_UPDATE_NO_USER_MATHCED = 380106;
  /**
   * Device password update failures take 380106–380111.
   * ERROR_CAS_PU_PASSWORD_VERIFY_PASSWORD_FAILED, declared in the web section, is 380116 and falls
   * between this row and the platform row.
   */
  public static final int ERROR_CAS_PU_PASSWORD_UPDATE_ORIGINAL_PASSWORD_ERROR = 380107;
  public static final int ERROR_CAS_PU_PASSWORD_UPDATE_NEW_PASSWORD_DECRYPTE_FAILED = 380108;
  public static final int ERROR_CAS_PU_PASSWORD_UPDATE_NEW_PASSWORD_CHECK_FAILED = 380109;
  public static final int ERROR_CAS_PU_PASSWORD_UPDATE_WRITE_FLASH_FAILED = 380110;
  public static final int ERROR_CAS_PU_PASSWORD_UPDATE_OTHER_FALIURE = 380111;

  //平台
  public static final int ERROR_CAS_PLATFORM_CLIENT_REQUEST_NO_PU_FOUNDED = 380121;
  /**
   * Platform codes take 380121–380128 without gaps; by name, 380127 reports a device with privacy
   * turned on.
   */
  public static final int ERROR_CAS_PLATFORM_CLIENT_REQUEST_REFUSED_TO_PROTECT_PU = 380122;
  public static final int ERROR_CAS_PLATFORM_CLIENT_REQUEST_PU_LIMIT_REACHED = 380123;
  public static final int ERROR_CAS_PLATFORM_CLIENT_TEARDOWN_PU_CONNECTION = 380124;
  public static final int ERROR_CAS_PU_REFUSE_CLIENT_CONNECTION = 380125;
  public static final int ERROR_CAS_PLATFORM_CLIENT_VERIFY_AUTH_ERROR = 380126;
  public static final int ERROR_CAS_PLATFORM_CLIENT_REQUEST_PU_OPEN_PRIVACY = 380127;
  public static final int ERROR_CAS_PLATFORM_CLIENT_NO_SIGN_RELEATED = 380128;

  //布撤防
  public static final int ERROR_CAS_DEFENCE_TYPE_UNSUPPORTED = 380131;
  /**
   * Defence codes take 380131–380134. By name, 380134 means a forced request is needed, and 380133
   * that a forced request failed.
   */
  public static final int ERROR_CAS_DEFENCE_TYPE_FAILED = 380132;
  public static final int ERROR_CAS_DEFENCE_TYPE_FORCE_FAILED = 380133;
  public static final int ERROR_CAS_DEFENCE_TYPE_NEED_FORCE = 380134;

  //云存储
  public static final int ERROR_CAS_CLOUD_NOT_FOUND = 380141;
  /**
   * Cloud codes take 380141–380152 with 380143 and 380144 not defined; by name, 380145 marks
   * reaching the end of a file.
   */
  public static final int ERROR_CAS_CLOUD_NO_USER = 380142;
  public static final int ERROR_CAS_CLOUD_FILE_TAIL_REACHED = 380145;
  public static final int ERROR_CAS_CLOUD_INVALID_SESSION = 380146;
  public static final int ERROR_CAS_CLOUD_INVALID_HANDLE = 380147;
  public static final int ERROR_CAS_CLOUD_UNKNOWN_CLOUD = 380148;
  public static final int ERROR_CAS_CLOUD_UNSUPPORT_FILETYPE = 380149;
  public static final int ERROR_CAS_CLOUD_INVALID_FILE = 380150;
  public static final int ERROR_CAS_CLOUD_QUOTA_IS_FULL = 380151;
  public static final int ERROR_CAS_CLOUD_FILE_IS_FULL = 380152;

  //客户端
  public static final int ERROR_CAS_BASE = 380200;
  /**
   * Client-side CAS codes start at base 380200 and run to 380227, then 380234 and 380235 for SSL,
   * with 380999 as the catch-all. 380228–380233 are not defined.
   */
  public static final int ERROR_CAS_PARAMETER = 380201;
  public static final int ERROR_CAS_ALLOC_RESOURCE = 380202;
  public static final int ERROR_CAS_SEND_FAILED = 380203;
  public static final int ERROR_CAS_RECV_FAILED = 380204;
  public static final int ERROR_CAS_CREATE_XML = 380205;
  /**
   * This shares 380205 with ERROR_CAS_CREATE_XML, and 380206 is not defined, so XML creation and
   * parsing failures cannot be told apart by value.
   */
  public static final int ERROR_CAS_PARSE_XML = 380205;
  public static final int ERROR_CAS_INIT_SOCKET = 380207;
  public static final int ERROR_CAS_CREATE_SOCKET = 380208;
  public static final int ERROR_CAS_CONNECT_FAILED = 380209;
  public static final int ERROR_CAS_NO_INIT = 380210;
  public static final int ERROR_CAS_OVER_MAX_SESSION = 380211;
  public static final int ERROR_CAS_SENDTIMEOUT = 380212;
  public static final int ERROR_CAS_RECV_TIMEOUT = 380213;
  public static final int ERROR_CAS_CREATE_PACKET = 380214;
  public static final int ERROR_CAS_PARSE_PACKET = 380215;
  public static final int ERROR_CAS_FORCE_STOP = 380216;
  public static final int ERROR_CAS_GETPORT_FAILED = 380217;
  public static final int ERROR_CAS_BASE64_ENCODE = 380218;
  public static final int ERROR_CAS_BASE64_DECODE = 380219;
  public static final int ERROR_CAS_RECV_DATAERROR = 380220;
  public static final int ERROR_CAS_AES_ENCRYPT_FAILED = 380221;
  public static final int ERROR_CAS_AES_DECRYPT_FAILED = 380222;
  public static final int ERROR_CAS_OPERATION_UNSUPPORTED = 380223;
  public static final int ERROR_CAS_P2P_FAILED = 380224;
  public static final int ERROR_CAS_SEND_KEEPLIVE_FAILED = 380225;
  public static final int ERROR_CAS_USER_FORCED_ABORT = 380226;
  public static final int ERROR_CAS_BUF_OVER = 380227;
  public static final int ERROR_CAS_INIT_SSL = 380234;
  public static final int ERROR_CAS_CONNECT_SSL = 380235;
  public static final int ERROR_CAS_UNKNOW = 380999;

  //流与音频通道
  public static final int ERROR_CAS_STREAM_SOCKET_ERROR = 381101;
  /**
   * Stream and audio channel codes share one layout. The thousands digit picks the channel (1
   * stream, 2 audio) and the units digit the failure (1 socket, 2 receive, 3 send); for example,
   * an audio receive error is 382102.
   */
  public static final int ERROR_CAS_STREAM_RECV_ERROR = 381102;
  public static final int ERROR_CAS_STREAM_SEND_ERROR = 381103;
  public static final int ERROR_CAS_AUDIO_SOCKET_ERROR = 382101;
  public static final int ERROR_CAS_AUDIO_RECV_ERROR = 382102;
  public static final int ERROR_CAS_AUDIO_SEND_ERROR = 382103;
  
  
  /*------------------找平台，直接返回的错误码===============================================================*/
  public static final int ERROR_WEB_NET_EXCEPTION = 99991;  //Client网络异常	

  /*-------------------找服务，返回的台标错误查询码======================*/
  public static final int ERROR_TTS_WAIT_TIMEOUT                  = 360001; //异步消息等待超时
  /**
   * TTS success is 360000. ERROR_TTS_WAIT_TIMEOUT, declared above, shares 360001 with the next
   * constant, and each value from 360001 to 360007 has two names. A switch may use only one name
   * per value.
   */
  public static final int ERROR_TTS_MSG_NO_ERROR                   = 360000 ;    //无错误
  public static final int ERROR_TTS_MSG_REQ_TIMEOUT               = 360001 ;	   //CAS请求超时错误
  public static final int ERROR_TTS_MSG_SVR_HANDLE_TIMEOUT        = 360002 ;	   //CAS处理消息超时
  public static final int ERROR_TTS_HNADLE_TIMEOUT                = 360002;       //服务端处理超时
  public static final int ERROR_TTS_MSG_DEV_CONN_ERROR             = 360003 ;	   //连接设备失败
  public static final int ERROR_TTS_DEV_CONN_ERR                  = 360003;       //设备连接错误
  public static final int ERROR_TTS_TTS_INTERNAL_ERR             = 360004 ;	   //转码服务器内部错误
  public static final int ERROR_TTS_MSG_SVR_INTER_ERROR          = 360004;       //服务器内部错误
  public static final int ERROR_TTS_MSG_CLN_MSG_ERROR            = 360005 ;	   //监控端发送的消息错误
  public static final int ERROR_TTS_MSG_TYPE_ERR                 = 360005;       //消息类型错误
  public static final int ERROR_TTS_MSG_CLN_RECV_ERROR           = 360006 ;	   //CMS接收监控端消息错误
  public static final int ERROR_TTS_NEED_REDIRECT                = 360006;       //需要重定向
  public static final int ERROR_TTS_MSG_SVR_CLOSE_CONN      		= 360007 ;	   // CAS的socket连接被断开
  /**
   * The paired names do not always agree in meaning. 360005 is both a client message error and a
   * message type error, 360006 both a receive error and a needed redirect, and 360007 both a
   * closed socket and a wrong URL, so a returned value cannot show which reading applies.
   */
  public static final int ERROR_TTS_REQ_URL_WRONG                = 360007;       //请求URL错误
  /**
   * Values 360008 to 360012 each have a single name; the pairing resumes at 360013.
   */
  public static final int ERROR_TTS_CHAECK_TOKEN_FAIL      		   = 360008 ;      // 检测token失败
  public static final int ERROR_TTS_OPR_OR_CRT_NO_MATCH            = 360009;       //操作类型或cln类型不匹配
  public static final int ERROR_TTS_DEVICE_TAKLING_NOW             = 360010;       //正在对讲
  public static final int ERROR_TTS_DEV_MSG_TIMEOUT                = 360011;       //设备请求超时
  public static final int ERROR_TTS_DEV_NO_ONLINE                  = 360012;       //无设备在线
  public static final int ERROR_TTS_DEV_PRIVACY_ON                 = 360013;       //设备隐私模式
  /**
   * Same value, 360013, as ERROR_TTS_DEV_PRIVACY_ON above; both names report privacy mode.
   */
  public static final int ERROR_TTS_MSG_DEV_PRIVACY_ON             = 360013;       //设备隐私模式开启
  /**
   * 360100 stands apart from the 3600xx run and reports, by its comment, that the TTS client is
   * not initialised. It is a separate value from ERROR_CAS_CLIENT_NOINT (380001).
   */
  public static final int ERROR_TTS_CLIENT_NOINT                   = 360100;       //TTS客户端未初始化

}
