/*
 * Turns numeric error codes into user-facing text from the app's string resources. The codes come
 * from several sources: raw device network SDK numbers, app-defined codes in the 8000 range,
 * device RTSP limits and cloud account/device codes. Callers take the shared instance from
 * getInstance() and pass any code to getErrorStringByID. Several codes can share one message, and
 * any code without its own case gets a generic message built from the number.
 */
package com.evrario.avilinkhd.manager;

import android.content.Context;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;

public class InfoManager {
    //playsdk 错误码
    public static final int ERROR_NO_EXTERNAL_STORAGY = 8001;
    public static final int ERROR_SURFACE_INVALID = 8002;
    public static final int ERROR_SHOT_PIC_FAIL = 8003;
    public static final int ERROR_DEVICE_NOT_LOGIN = 8004;
    public static final int ERROR_CLOSE_BEFORE_OPEN = 8005;
    public static final int ERROR_PLAY_ALREADY = 8006;
    /**
     * ERROR_PLAYSDK_NO_STREAM and ERROR_PLAYSDK_START_LIVE_FAIL both hold 8000. Duplicate case
     * labels do not compile, so the switch can list only one of them; it lists START_LIVE_FAIL,
     * and 8000 resolves to the kPlayFail message under either name.
     */
    public static final int ERROR_PLAYSDK_NO_STREAM = 8000;
    public static final int ERROR_PLAYSDK_START_LIVE_FAIL = 8000;
    public static final int ERROR_SEARCH_PLAYBACK_FILE_FAIL = 8010;
    public static final int ERROR_PLAYBACK_PLAYSDK_START_FAIL = 8011;
    public static final int ERROR_TWO_WAY_TALK_EXCEPTION = 8020;
    public static final int ERROR_TWO_WAY_TALK_FAIL = 8021;
    public static final int ERROR_TWO_WAY_TALK_OCCUPY = 8022;
    public static final int ERROR_TWO_WAY_TALK_AUDIO_ERROR = 8023;

    /**
     * Codes 8030 to 8042 cover device-form input checks. ERROR_DEVICE_ALIAS_NULL and
     * ERROR_DEVICE_MARK_NULL share one message. ERROR_DOMAIN_RESOLUTION_FAIL has no case and gets
     * the generic text.
     */
    public static final int ERROR_DEVICE_NAME_NULL = 8030;
    public static final int ERROR_DEVICE_NAME_EXIST = 8031;
    public static final int ERROR_DEVICE_ADDR_NULL = 8032;
    public static final int ERROR_SERVER_ADDR_NULL = 8033;
    public static final int ERROR_DEVICE_ALIAS_NULL = 8034;
    public static final int ERROR_DEVICE_MARK_NULL = 8035;
    public static final int ERROR_PORT_NULL = 8036;
    public static final int ERROR_USER_NAME_NULL = 8037;
    public static final int ERROR_PASSWORD_NULL = 8038;
    public static final int ERROR_PORT_INVALID = 8039;
    public static final int ERROR_DEVICE_EXIST = 8040;
    public static final int ERROR_DEVICE_NUM_FULL = 8041;
    public static final int ERROR_DOMAIN_RESOLUTION_FAIL = 8042;

    /**
     * Bookmark codes 8080 to 8082 each have their own message.
     */
    public static final int ERROR_BOOKMARK_NAME_NULL = 8080;
    public static final int ERROR_BOOKMARK_NAME_EXIST = 8081;
    public static final int ERROR_BOOKMARK_NUM_FULL = 8082;

    /**
     * Application password codes. Both the old-password-wrong and the password-wrong codes map to
     * kErrorApplicationPasswordWrong.
     */
    public static final int ERROR_APPLICATION_PASSWORD_NULL = 8090;
    public static final int ERROR_APPLICATION_OLD_PASSWORD_WRONG = 8091;
    public static final int ERROR_APPLICATION_PASSWORD_WRONG = 8092;
    public static final int ERROR_APPLICATION_PASSWORD_NOT_MATCH = 8093;

    public static final int ERROR_NO_NET_WORK = 8120;

    public static final int ERROR_CLOUDMESSAGE_DEVICE_NOT_SUPPORT = 8100;


    // DVR消息错误返回码
    /**
     * RTSP 达到最大连接数 RTSP Service Getting maximum of client
     */
    public static final int ERROR_RTSP_OVER_MAXLINK = 340005;

    /**
     * RTSP Service Getting maximum of clients from device
     */
    public static final int ERROR_RTSP_DEVICE_CONNECTION_LIMIT = 340410;

    /**
     * DVR RTSP Service Getting maximum of clients
     */
    public static final int ERROR_DVR_RTSP_OVER_MAX_CHAN = 330426;

    /**
     * This code shares the "no recording" message with ERROR_SEARCH_PLAYBACK_FILE_FAIL (8010).
     */
    public static final int ERROR_NO_PLAYBACK_FILE = 17003;

    //cloud 错误码
    public static final int ERROR_WEB_SERVER_EXCEPTION = 99999;// 服务器端异常。请稍后再试。

    public static final int ERROR_WEB_DEVICE_NOTEXIT = 102000; // 设备不存在

    public static final int ERROR_WEB_DIVICE_NOT_ONLINE = 102003;

    public static final int ERROR_WEB_USERNAME_ILLEGAL = 101001;// 用户名不合法

    public static final int ERROR_WEB_USERNAME_USED = 101002;// 用户名已被使用

    public static final int ERROR_WEB_PASSWORD_ILLEGAL = 101003;// 密码不合法

    public static final int ERROR_WEB_PHONENUMBER_USED = 101006;// 手机号码已被使用

    public static final int ERROR_WEB_PHONENUM_ILLEGAL = 101008;// 手机号码非法

    public static final int ERROR_WEB_VERIFYCODE_SEND_FAILE = 101010;// 验证码发送失败

    public static final int ERROR_WEB_VERIFYCODE_ERROR = 101011;// 验证码错误

    public static final int ERROR_WEB_VERIFYTIME_LIMITED = 101012;// 验证码验证次数到达上限

    public static final int ERROR_WEB_USERNAME_ERROR = 101013;// 用户名错误

    public static final int ERROR_WEB_PASSWORD_ERROR = 101014;// 密码错误

    public static final int ERROR_WEB_USER_LOCKED = 101015; //该号码已经被锁定

    /**
     * This value has seven digits and is separate from ERROR_WEB_USERNAME_ERROR (101013). Each
     * gets its own switch handling: this one has its own message, while 101013 falls to the
     * generic text.
     */
    public static final int ERROR_WEB_USERNAME_PHONE_ERROR = 1010131; //用户名或手机号码不存在

    public static final int ERROR_WEB_USERNAME_MAIL_ERROR = 1010132; //用户名或邮箱不存在

    public static final int ERROR_WEB_EMAIL_ILLEGAL = 101032; //邮箱不合法

    public static final int ERROR_WEB_SMS_CODE_ERROR_LIMIT = 101043; // 验证码错误次数超限，验证码已失效，请重新获取验证码

    public static final int ERROR_WEB_SET_EMAIL_REPEAT_ERROR = 101026; //邮箱已经被注册

    public static final int ERROR_WEB_HARDWARE_SIGNATURE_IS_NULL = 106001; // 硬件签名为空！
    public static final int ERROR_WEB_HARDWARE_SIGNATURE_ERROR = 106002; // 硬件签名错误或者参数为空！
    public static final int ERROR_WEB_HARDWARE_SIGNATURE_OP_ERROR = 106003; // 登陆操作错误

    public static final int ERROR_WEB_DEVICE_NO_OUT_LIMIT_ERROR = 105043;// 超出限制

    public static final int ERROR_WEB_QUERY_CAMERA_REPEAT_ERROR = 105001;// 提示信息：该设备已经被其他用户注册

    public static final int ERROR_WEB_CAMERA_NOTEXIT = 102001;// 摄像机不存在

    public static final int ERROR_WEB_CAMERA_ADDED_MORE = 102002; // 摄像机已经被其他用户添加

    public static final int ERROR_WEB_DEVICE_SN_ERROR = 102007; // 该设备序列号不合法

    public static final int ERROR_WEB_PARAM_EXCEPTION = 101021; // 参数异常
    public static final int ERROR_WEB_VERIFY_CODE_ERROR = 105002; // 验证码错误

    /**
     * 17000 to 17002 have no case in the switch and show as the generic code text.
     */
    public static final int ERROR_SP7_OPERATION_CODE_NULL = 17000; // 操作码为空
    public static final int ERROR_SERVERINFO_NULL = 17001; //提供商信息为空
    public static final int ERROR_TOKEN_NULL = 17002; //闭训码为空

    //------------
    public static final int ERROR_WEB_NET_EXCEPTION = 99991; //网络连接异常


    //---------其他
    public static final int ERROR_NO_PERMISSION = 17008;


    /**
     * The shared instance is created lazily on the first getInstance call and reused after that.
     */
    private static InfoManager mInfoManager;
    /**
     * The application context comes from CustomApplication, so strings resolve with the app's
     * current resources and no Activity is held.
     */
    private Context mContext;

    public InfoManager() {
        mContext = CustomApplication.getInstance();
    }

    /**
     * Checks for null and creates the instance on first use. The constructor is public, so
     * separate instances can also be created; each one reads the same application context.
     */
    public static InfoManager getInstance() {
        if (mInfoManager == null) {
            mInfoManager = new InfoManager();
        }
        return mInfoManager;
    }


    /**
     * Maps errorID to display text with a single switch. Every branch sets showText, and the
     * default branch covers unknown codes, so the result is never null.
     */
    public String getErrorStringByID(int errorID) {
        String showText;
        switch (errorID) {
            // 设备网络 SDK 错误码
            case 1:
                showText = mContext.getString(R.string.kNetDvrErrorPasswordError);
                break;
            case 4:
                showText = mContext.getString(R.string.kNetDvrErrorChannelError);
                break;
            case 7:
                showText = mContext.getString(R.string.kNetDvrErrorNetworkConnectFail);
                break;
            case 8:
                showText = mContext.getString(R.string.kNetDvrErrorNetworkSendError);
                break;
            case 9:
                showText = mContext.getString(R.string.kNetDvrErrorNetworkRecvError);
                break;
            case 10:
                showText = mContext.getString(R.string.kNetDvrErrorNetworkRecvTimeOut);
                break;
            case 11:
                showText = mContext.getString(R.string.kNetDvrErrorNetworkErrorData);
                break;
            case 13:
            // A raw 401 shares the no-permission message with 13 and ERROR_NO_PERMISSION.
            case 401:
            case ERROR_NO_PERMISSION:
                showText = mContext.getString(R.string.kNetDvrErrorOperNoPermit);
                break;
            case 23:
                showText = mContext.getString(R.string.kNetDvrErrorNoSupport);
                break;
            case 29:
                showText = mContext.getString(R.string.kNetDvrErrorNoOperation);
                break;
            case 44:
                // Raw code 44 and ERROR_WEB_NET_EXCEPTION (99991) resolve to the same
                // kErrorNetworkNotReachable text.
                showText = mContext.getString(R.string.kErrorNetworkNotReachable);
                break;
            case 52:
                showText = mContext.getString(R.string.kNetDvrErrorMaxUserNum);
                break;
            case 96:
                showText = mContext.getString(R.string.kNetDvrErrorDdnsDevOffline);
                break;
            case ERROR_NO_PLAYBACK_FILE:
            case ERROR_SEARCH_PLAYBACK_FILE_FAIL:
                showText = mContext.getString(R.string.kErrorPlaybackNoRecording);
                break;
            case ERROR_APPLICATION_PASSWORD_NULL:
                showText = mContext.getString(R.string.kErrorApplicationPasswordNull);
                break;
            // A cloud password error (101014) shows the same text as the local application
            // password check.
            case ERROR_APPLICATION_PASSWORD_WRONG:
            case ERROR_WEB_PASSWORD_ERROR:
                showText = mContext.getString(R.string.kErrorApplicationPasswordWrong);
                break;
            case ERROR_APPLICATION_PASSWORD_NOT_MATCH:
                showText = mContext.getString(R.string.kErrorApplicationPasswordNotMatch);
                break;
            case ERROR_APPLICATION_OLD_PASSWORD_WRONG:
                showText = mContext.getString(R.string.kErrorApplicationPasswordWrong);
                break;
            case ERROR_BOOKMARK_NAME_EXIST:
                showText = mContext.getString(R.string.kErrorBookmarkNameExist);
                break;
            // The local device-count limit (8041) and the cloud limit (105043) share
            // kDeviceCountLimit.
            case ERROR_DEVICE_NUM_FULL:
            case ERROR_WEB_DEVICE_NO_OUT_LIMIT_ERROR:
                showText = mContext.getString(R.string.kDeviceCountLimit);
                break;
            case ERROR_BOOKMARK_NAME_NULL:
                showText = mContext.getString(R.string.kErrorBookmarkNameNull);
                break;
            case ERROR_BOOKMARK_NUM_FULL:
                showText = mContext.getString(R.string.kErrorBookmarkNumFull);
                break;
            case ERROR_USER_NAME_NULL:
                showText = mContext.getString(R.string.kErrorDeviceUserNameNull);
                break;
            // A missing device password reuses the application-password-empty message.
            case ERROR_PASSWORD_NULL:
                showText = mContext.getString(R.string.kErrorApplicationPasswordNull);
                break;
            case ERROR_PORT_INVALID:
                showText = mContext.getString(R.string.kErrorDevicePortRange);
                break;
            case ERROR_DEVICE_EXIST:
                showText = mContext.getString(R.string.kErrorDeviceExist);
                break;
            case ERROR_TWO_WAY_TALK_FAIL:
                showText = mContext.getString(R.string.kErrorStartIntercomFail);
                break;
            case ERROR_TWO_WAY_TALK_OCCUPY:
                showText = mContext.getString(R.string.kNetDvrErrorDvrVoiceOpened);
                break;
            case ERROR_TWO_WAY_TALK_EXCEPTION:
                showText = mContext.getString(R.string.kErrorIntercomException);
                break;
            // Playback start failure (8011) and live start failure (8000) both show kPlayFail.
            case ERROR_PLAYBACK_PLAYSDK_START_FAIL:
            case ERROR_PLAYSDK_START_LIVE_FAIL:
                showText = mContext.getString(R.string.kPlayFail);
                break;
            case ERROR_DEVICE_NAME_NULL:
                showText = mContext.getString(R.string.kErrorDeviceNameNull);
                break;
            case ERROR_DEVICE_NAME_EXIST:
                showText = mContext.getString(R.string.kErrorDeviceNameExist);
                break;
            case ERROR_DEVICE_ADDR_NULL:
                showText = mContext.getString(R.string.kErrorDeviceAddrNull);
                break;
            case ERROR_DEVICE_ALIAS_NULL:
            case ERROR_DEVICE_MARK_NULL:
                showText = mContext.getString(R.string.kErrorDdnsIdentityNull);
                break;
            case ERROR_SERVER_ADDR_NULL:
                showText = mContext.getString(R.string.kErrorDdnsAddrNull);
                break;
            case ERROR_PORT_NULL:
                showText = mContext.getString(R.string.kErrorDevicePortNull);
                break;
            case ERROR_NO_EXTERNAL_STORAGY:
                showText = mContext.getString(R.string.kExternalStoragyDisable);
                break;

            // Raw codes 5 and 426, together with the three RTSP connection-limit codes (330426,
            // 340410, 340005), all show the over-max-link message.
            case 5:
            case 426:
            case ERROR_DVR_RTSP_OVER_MAX_CHAN:
            case ERROR_RTSP_DEVICE_CONNECTION_LIMIT:
            case ERROR_RTSP_OVER_MAXLINK:
                showText = mContext.getString(R.string.kNetDvrErrorOverMaxLink);
                break;


            //cloud 错误码

            case ERROR_WEB_QUERY_CAMERA_REPEAT_ERROR:
                showText = mContext.getString(R.string.kDeviceAddedByOtherAccount);
                break;

            case ERROR_WEB_DEVICE_NOTEXIT:
                showText = mContext.getString(R.string.kDeviceNotExist);
                break;

            case ERROR_WEB_PHONENUM_ILLEGAL:
                showText = mContext.getString(R.string.kPhoneNumIllegal);
                break;

            // There are two verify-code error values, 105002 and 101011; both give
            // kVerifyCodeError.
            case ERROR_WEB_VERIFY_CODE_ERROR:
            case ERROR_WEB_VERIFYCODE_ERROR:
                showText = mContext.getString(R.string.kVerifyCodeError);
                break;
            case ERROR_WEB_USERNAME_ILLEGAL:
                showText = mContext.getString(R.string.kUserNameIllegal);
                break;

            case ERROR_WEB_DIVICE_NOT_ONLINE:
                showText = mContext.getString(R.string.kErrorP2PDeviceNotOnline);
                break;

            case ERROR_WEB_USERNAME_USED:
                showText = mContext.getString(R.string.kUserNameRegistered);
                break;

            case ERROR_WEB_EMAIL_ILLEGAL:
                showText = mContext.getString(R.string.kEmailInvalid);
                break;

            case ERROR_WEB_SET_EMAIL_REPEAT_ERROR:
                showText = mContext.getString(R.string.kEmailRegisted);
                break;

            case ERROR_WEB_PASSWORD_ILLEGAL:
                showText = mContext.getString(R.string.kPasswordIllegal);
                break;
            case ERROR_WEB_PHONENUMBER_USED:
                showText = mContext.getString(R.string.kPhoneNumRegisted);
                break;
            case ERROR_WEB_VERIFYTIME_LIMITED:
                showText = mContext.getString(R.string.kVerifyCodeBecomeInvalid);
                break;
            case ERROR_WEB_USERNAME_PHONE_ERROR:
                showText = mContext.getString(R.string.kUserNameOrPhoneNumNotExist);
                break;
            case ERROR_WEB_USERNAME_MAIL_ERROR:
                showText = mContext.getString(R.string.kUserNameOrEmailNotExist);
                break;
            case ERROR_WEB_SMS_CODE_ERROR_LIMIT:
                showText = mContext.getString(R.string.kVerifyCodeErrorTooManyTimesHint);
                break;
            case ERROR_WEB_DEVICE_SN_ERROR:
                showText = mContext.getString(R.string.kSerialNoInvalid);
                break;
            case ERROR_WEB_VERIFYCODE_SEND_FAILE:
                showText = mContext.getString(R.string.kGetVerifyCodeFail);
                break;

            // 8100 is listed under the cloud heading, but it is an app-defined code in the 8000
            // range.
            case ERROR_CLOUDMESSAGE_DEVICE_NOT_SUPPORT:
                showText = mContext.getString(R.string.kNonsupportGCM);
                break;

            //--------------通用服务器错误信息提示
            case ERROR_NO_NET_WORK:
                showText = mContext.getString(R.string.kPleaseCheckNetwork);
                break;
            case ERROR_WEB_NET_EXCEPTION:
                showText = mContext.getString(R.string.kErrorNetworkNotReachable);
                break;

            case ERROR_WEB_SERVER_EXCEPTION:
                showText = mContext.getString(R.string.kServerError);
                break;
            default:
                // The fallback joins the kErrorCode prefix, ": " and the number. For example, 8002
                // gives the prefix text followed by ": 8002". Negative or unlisted SDK numbers are
                // shown the same way.
                String preStr = mContext.getString(R.string.kErrorCode);
                showText = preStr + ": " + errorID;
                break;
        }

        return showText;
    }
}
