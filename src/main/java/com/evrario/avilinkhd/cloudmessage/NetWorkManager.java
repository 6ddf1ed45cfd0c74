/*
 * Sets up cloud alarm pushes: it gets a GCM registration id, registers this phone with a push
 * server found through a lookup request, and writes or clears the alarm host on a device or in the
 * remote device list. Registration runs as RegisterToPushTask on TaskSubmitManager's single worker
 * thread. The task looks up mPushServerIp and mPushServerPort once and reuses them, and sets
 * mIsRegisterToPush, which ends the retry loop and blocks new submissions. stopAllTask sets a flag
 * that the loop checks between attempts. Every HTTP call goes through httpRequest, which returns
 * null on any failure; callers turn that null into a network-error exception and catch it
 * themselves.
 */
package com.evrario.avilinkhd.cloudmessage;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.md5.BASE64Encoder;
import com.evrario.avilinkhd.updatecheck.CheckUpdates;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.IpUtil;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkManager {

    private static final String TAG = "NetWorkManager";

    private static NetWorkManager sInstance;
    // 推送服务器地址和端口
    private String mPushServerIp;
    private String mPushServerPort;

    /**
     * Becomes true only when the push server answers "1"; while true, registerToPushService queues
     * nothing and a running task stops retrying.
     */
    private boolean mIsRegisterToPush = false;
    // 停止所有任务
    private boolean mStopAllTask = false;

    /**
     * Created lazily; the method is synchronized so that two threads calling it at once cannot
     * build two instances.
     */
    public static synchronized NetWorkManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetWorkManager();
        }
        return sInstance;
    }

    /**
     * Returns at once because the work is queued. tryCount is the number of attempts, so with 0
     * the loop never runs and only the token fetch and the error toast can happen.
     */
    public void registerToPushService(int tryCount, boolean displayError) {
        if (!isRegisterToPush()) {
            TaskSubmitManager.getInstance().submit(new RegisterToPushTask(tryCount, displayError));
        }
    }

    /**
     * Returns true only when the reply's <ret> value is 0. A null reply, a non-numeric value or
     * any other exception is caught below and gives false. operateType is sent as the request
     * type.
     */
    public boolean addOrDeleteOneDeviceToDDNS(DeviceInfo4500 device, int operateType) {
        boolean result = false;
        try {
            // 向DDNS发送 新增或者删除设备
            String urlStr1 = String.format("http://%s/mobileService/modifyUserDevice.do",
                    "www.hik-online.com");
            String hardwareCode = LocalConfigUtil.getInstance().getHardwareCode();
            // The userid is the hardware code, and the password is md5Base64 of that code followed
            // by a fixed suffix.
            String password = CloudUtil.md5Base64(String.format("%shikvision", hardwareCode));
            String serial;
            int channelNo = 1;
            // In the delete-all case the serial is sent empty and device is never read, so a null
            // device is accepted only there.
            if (CloudConstant.DELETE_ALL_DEVICE_TO_DDNS == operateType) {
                serial = "";
            } else {
                serial = device.getSerialNo();
            }

            String curVersion = CheckUpdates.getCurVersionName(CustomApplication.getInstance()
                    .getApplicationContext());
            String xml1 = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<request type=\"%s\" userid=\"%s\" password=\"%s\" serial=\"%s\" "
                    + "chantype=\"1\" channo=\"%s\" version=\"%s\"></request>", operateType,
                    hardwareCode, password, serial, "" + channelNo, curVersion);
            String[][] headArr1 = {
                {
                    "Content-type", "text/xml; charset=utf-8"
                }
            };
            String method1 = "POST";
            String result1 = httpRequest(urlStr1, method1, headArr1, xml1);
            // The log label shows "add" only for ADD_DEVICE_TO_DDNS; every other type is logged as
            // a delete.
            CustomLog.printLogI(TAG, "  向DDNS服务器  "
                    + (CloudConstant.ADD_DEVICE_TO_DDNS == operateType ? "新增设备" : " 删除设备") + " 返回信息： "
                    + result1 + "  (“0”表示成功)");
            if (result1 == null) {
                // 网络错误
                throw CloudMessageException.getException(CloudMessageException.EXCEPTION_VALUE_NET_WORK_ERROR);
            }
            // If the text between the ret tags is not a number, Integer.valueOf throws and the
            // catch returns false.
            int returnVal = Integer.valueOf(CloudUtil.getSubString(result1, "<ret>", "</ret>"));
            if (returnVal == 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 注册报警服务器地址到设备
     * 
     * @return -1表示失败，0表示设备未返回成功状态，1表示成功
     */
    public int registerPushAddressToDevice(DeviceInfo4500 device, boolean isAdd) {
        int returnValue = -1;
        try {
            device.initDeviceHttpPort();
            String ipStr = "";
            // Devices registered by IP/domain are reached through their address field; all others
            // are reached through their IP.
            if (device.getRegMode() == FinalInfo.REG_MODE_IP_DOMAIN) {
                ipStr = device.getAddress();
            } else {
                ipStr = device.getIp();
            }
            int port = device.getHTTPPort();

            String urlStr = String.format(
                    "http://%1$s:%2$d/PSIA/Custom/Event/notification/httpHost/1", ipStr, port);
            // The Basic auth header is the Base64 of "user:password" taken from the device's
            // stored credentials.
            String[][] headArr = {
                    {
                            "Content-type", "text/xml; charset=utf-8"
                    },
                    {
                            "Authorization", String.format("Basic %s", (new BASE64Encoder())
                            .encode(String.format("%s:%s", device.getUserName(),
                                    device.getPassword()).getBytes()))
                    }
            };
            String host = "alarm.hik-online.com";
            int pushPort = CloudConstant.ALARM_SERVICE_PORT;
            int intervalBetweenEvents = CloudConstant.ALARM_INTERVAL;
            // Removal writes the same notification entry with an empty host and port 0, instead of
            // sending a separate delete request.
            if (!isAdd) {
                host = "";
                pushPort = 0;
                intervalBetweenEvents = CloudConstant.ALARM_INTERVAL;
            }

            String xmlStr = "";
            // IpUtil.isIp chooses the addressing format: a numeric host goes in <ipAddress> with
            // ipaddress, and anything else goes in <hostName> with hostname.
            if (IpUtil.isIp(host)) {
                xmlStr = String
                        .format("<?xml version=\"1.0\" encoding=\"UTF-8\"?><HttpHostNotification version=\"1.0\" xmlns=\"urn:psialliance-org\"><id>1</id><url>/</url><protocolType>HTTP</protocolType><parameterFormatType>XML</parameterFormatType><addressingFormatType>ipaddress</addressingFormatType><ipAddress>%1$s</ipAddress><portNo>%2$d</portNo><userName></userName><httpAuthenticationMethod>none</httpAuthenticationMethod><Extensions xmlns=\"urn:selfextension:psiaext-ver10-xsd\"><intervalBetweenEvents>%3$d</intervalBetweenEvents></Extensions></HttpHostNotification>",
                                host, pushPort, intervalBetweenEvents);
            } else {
                xmlStr = String
                        .format("<?xml version=\"1.0\" encoding=\"UTF-8\"?><HttpHostNotification version=\"1.0\" xmlns=\"urn:psialliance-org\"><id>1</id><url>/</url><protocolType>HTTP</protocolType><parameterFormatType>XML</parameterFormatType><addressingFormatType>hostname</addressingFormatType><hostName>%1$s</hostName><portNo>%2$d</portNo><userName></userName><httpAuthenticationMethod>none</httpAuthenticationMethod><Extensions xmlns=\"urn:selfextension:psiaext-ver10-xsd\"><intervalBetweenEvents>%3$d</intervalBetweenEvents></Extensions></HttpHostNotification>",
                                host, pushPort, intervalBetweenEvents);
            }
            String method = "PUT";
            String result = httpRequest(urlStr, method, headArr, xmlStr);

            CustomLog.printLogI(TAG, "  向设备 " + (isAdd ? "注册报警服务器地址" : "注销报警服务器地址") +
                    "  返回值：" + result + " (“1”表示成功)");
            if (result == null) {
                // 网络错误
                throw CloudMessageException.getException(CloudMessageException.EXCEPTION_VALUE_NET_WORK_ERROR);
            }

            // A statusCode of 1 maps to 1 and any other number maps to 0. A null reply or a
            // non-numeric code throws into the catch, which gives -1.
            returnValue = Integer.valueOf(CloudUtil.getSubString(result, "<statusCode>",
                    "</statusCode>"));
            if (1 == returnValue) {
                returnValue = 1;
            } else {
                returnValue = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = -1;
        }
        return returnValue;
    }

    /**
     * Both fields take whatever getSubString returns. If the result is null or empty,
     * isPushAddressReady stays false and the task throws GET_PUSH_SERVER_INFO_FAIL.
     */
    private void parseGetPushAddressResponse(String responseStr) {
        mPushServerIp = CloudUtil.getSubString(responseStr, "<ip>", "</ip>");
        mPushServerPort = CloudUtil.getSubString(responseStr, "<port>", "</port>");
    }

    /**
     * Never returns false. "1" is success, "100" and "101" map to parameter and internal errors,
     * and any other reply becomes a generic response error, so every failure leaves through an
     * exception.
     */
    private boolean parseRegistToPushResponse(String responseStr) throws Exception {
        if ("1".equals(responseStr)) {
            return true;
        } else if ("100".equals(responseStr)) {
            throw CloudMessageException.getException(CloudMessageException.EXCEPTION_VALUE_PARAMETER_ERROR);
        } else if ("101".equals(responseStr)) {
            throw CloudMessageException.getException(CloudMessageException.EXCEPTION_VALUE_INTERNAL_ERROR);
        }
        throw CloudMessageException.getException(CloudMessageException.EXCEPTION_VALUE_REGISTER_PUSH_RESPONSE_ERROR);
    }

    private boolean isPushAddressReady() {
        if (mPushServerIp == null || "".equals(mPushServerIp) || mPushServerPort == null
                || "".equals(mPushServerPort)) {
            return false;
        }
        return true;
    }

    private boolean isRegisterToPush() {
        return mIsRegisterToPush;
    }

    /**
     * Public so that other code can set the flag back to false and allow a new registration to be
     * queued.
     */
    public void setRegisterToPushSucc(boolean isSucc) {
        mIsRegisterToPush = isSucc;
    }

    /**
     * Each pass of the loop in run is one full attempt: look up the server address if needed, then
     * register the token.
     */
    private class RegisterToPushTask implements java.lang.Runnable {

        // 重试次数
        private int mTryCount = 1;
        // 是否显示错误
        private boolean mDisplayError = false;

        public RegisterToPushTask(int tryCount, boolean displayError) {
            mTryCount = tryCount;
            mDisplayError = displayError;
        }

        @Override
        public void run() {
            // If there is no token yet, the task clears the flag and ends without using any tries
            // and without showing the error toast.
            String token = getRegisterIdFromGoogle();
            if (TextUtils.isEmpty(token)) {
                setRegisterToPushSucc(false);
                return;
            }
            // The finally block below counts every pass, whether it succeeded or failed. For
            // example, tryCount 3 with the network down gives three lookups, then the toast if
            // mDisplayError is set.
            while ((mTryCount > 0) && !isRegisterToPush() && !NetWorkManager.this.mStopAllTask) {
                try {
                    // The lookup runs only until an address has been stored; after that, later
                    // attempts and later tasks go straight to registration.
                    if (!isPushAddressReady()) {
                        String urlStr = String.format(
                                "http://%s/mobileService/queryServerInfo.do", "www.hik-online.com");
                        String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request servertype=\"6\" version=\"1.0\"></request>";
                        String[][] headArr = {
                            {
                                "Content-type", "text/xml; charset=utf-8"
                            }
                        };
                        String method = "POST";
                        String result = httpRequest(urlStr, method, headArr, xmlStr);
                        CustomLog.printLogI(TAG, "  获取推送服务器地址      返回值：" + result
                                + "  (“0”表示成功)");
                        if (result == null) {
                            // 网络错误
                            throw CloudMessageException.getException(CloudMessageException.EXCEPTION_VALUE_NET_WORK_ERROR);
                        }
                        // 解析返回地址信息
                        parseGetPushAddressResponse(result);
                    }
                    // This is checked again after the lookup because the parsed reply may hold no
                    // ip or port.
                    if (mPushServerIp == null || "".equals(mPushServerIp)
                            || mPushServerPort == null || "".equals(mPushServerPort)) {
                        throw CloudMessageException.getException(CloudMessageException.EXCEPTION_VALUE_GET_PUSH_SERVER_INFO_FAIL);
                    }
                    // 向推送服务器注册设备信息
                    Context context = CustomApplication.getInstance()
                            .getApplicationContext();
                    String hardareCode = LocalConfigUtil.getInstance().getHardwareCode();
                    CustomLog.printLogI(TAG, " hardareCode: " + hardareCode);
                    String curVersion = CheckUpdates.getCurVersionName(context);
                    // The body reads action=register&username=<hardware
                    // code>&type=4&sim=&token=<token>&ver=4500 HD_<version>, with each value
                    // appended as it is.
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("action=register");
                    strBuf.append("&");
                    strBuf.append("username=");
                    strBuf.append(hardareCode);
                    strBuf.append("&");
                    strBuf.append("type=4");
                    strBuf.append("&");
                    strBuf.append("sim=");
                    strBuf.append("");
                    strBuf.append("&");
                    strBuf.append("token=");
                    strBuf.append(token);
                    strBuf.append("&");
                    strBuf.append("ver=");
                    strBuf.append("4500 HD_");
                    strBuf.append(curVersion);
                    // 发送请求
                    String urlStr2 = String.format("http://%s:%s/client_api.do", mPushServerIp,
                            mPushServerPort);
                    String[][] headArr2 = {
                        {
                                "Content-type", "application/x-www-form-urlencoded"
                        }
                    };
                    String method2 = "POST";
                    String result2 = httpRequest(urlStr2, method2, headArr2, strBuf.toString());
                    CustomLog.printLogI(TAG, "  向推送服务器注册手机      返回值：" + result2
                            + "  (“1”表示成功)");
                    if (result2 == null) {
                        // 网络错误
                        throw CloudMessageException.getException(CloudMessageException.EXCEPTION_VALUE_NET_WORK_ERROR);
                    }
                    // 处理返回值
                    setRegisterToPushSucc(parseRegistToPushResponse(result2));

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mTryCount--;
                }
            }
            // run executes on the worker thread, so the toast is posted to the main activity's
            // handler. It is skipped when that activity or its handler is missing.
            if (!isRegisterToPush() && mDisplayError
                    && AppManager.getInstance().getMainActivity() != null
                    && AppManager.getInstance().getMainActivity().getHandler() != null) {
                AppManager.getInstance().getMainActivity().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        CustomToast.makeText(AppManager.getInstance().getMainActivity(),
                                R.string.kErrorNotificationPushServerRegToken,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * HttpUrlConnection 发送请求，失败时返回null
     */
    private String httpRequest(String urlStr, String method, String[][] headArr, String xmlStr) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 15 s, so one request can hold the single worker
            // thread for about 30 s.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod(method);
            for (int i = 0; i < headArr.length; i++) {
                conn.setRequestProperty(headArr[i][0], headArr[i][1]);
            }

            // A body is always written, so this fits only methods that send one, such as the POST
            // and PUT used here.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(xmlStr.getBytes(), 0, xmlStr.getBytes().length);
            dos.flush();
            dos.close();

            // HttpURLConnection.getInputStream throws for error statuses (400 and up), so those
            // replies also end up as null.
            InputStream is = new BufferedInputStream(conn.getInputStream());
            result = CloudUtil.inputStreamToString(is);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            // The connection is closed in finally, so it is released on success and on failure.
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }

        return result;
    }

    /**
     * 停止所有任务
     */
    public void stopAllTask() {
        // The flag is never set back to false in this class. A running attempt finishes, the loop
        // exits before the next one, and later tasks skip their loop entirely.
        mStopAllTask = true;
    }

    /**
     * 通知防过期处理
     */
    public void registerToGoogle(boolean needReRegister) {
        // GCM registration is requested when no id is stored, when needReRegister is true, or when
        // more than 518400000 ms (six days) have passed since the stored time. The time is saved
        // right after register is called, so it records the request, not the arrival of the id.
        try {
            boolean isSendToServer = false;
            if (TextUtils.isEmpty(getRegisterIdFromGoogle())) {
                // 从来没有注册成功过
                isSendToServer = true;
            } else if (needReRegister) {
                // 强制刷新
                isSendToServer = true;
            } else {
                long expiredTime = LocalConfigUtil.getInstance().getGCMExpirationTime();
                long currentTime = System.currentTimeMillis();
                if ((currentTime - expiredTime) > 518400000L) {
                    // Token将要过期
                    isSendToServer = true;
                }
            }
            if (isSendToServer) {
                Context ctx = AppManager.getInstance().getAppContext();
                GCMRegistrar.register(ctx, "YOUR_GCM_SENDER_ID");
                LocalConfigUtil.getInstance().saveGCMRegisterTime(System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any current id from GCMRegistrar is saved first, then the stored id is always returned, so
     * an earlier saved id comes back even when GCM reports none. Any exception gives null.
     */
    public String getRegisterIdFromGoogle() {
        String registrationID = null;
        try {
            Context ctx = AppManager.getInstance().getAppContext();
            registrationID = GCMRegistrar.getRegistrationId(ctx);
            if (!TextUtils.isEmpty(registrationID)) {
                LocalConfigUtil.getInstance().saveGCMRegisterID(registrationID);
            }
            registrationID = LocalConfigUtil.getInstance().getGCMRegisterID();
        } catch (Exception e) {
            e.printStackTrace();
            registrationID = null;
        }
        return registrationID;
    }
}
