/*
 * Keeps the app's single view of a cloud video account through the Shipin7NetSDK singleton: login,
 * registration, password reset, device search, add and delete, and a cached device list. Login
 * fetches the user record, wipes local data if the account differs from the saved username, then
 * loads devices, merging server data with database rows while holding mDeviceListLock. Most SDK
 * failures are caught and their code stored in mLastErrorCode. Callers check the boolean or null
 * result, then call showSP7ErrorInfoToast, which shows that code and resets it. Login state, NAT
 * values and the last error are plain fields set by callers.
 */
package com.evrario.avilinkhd.icloud;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.database.DbEngine;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.favorite.BookmarkManager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.IpUtil;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.evrario.avilinkhd.util.NetStatusUtil;
import com.hikvision.shipin7sdk.SDKRegistInfo;
import com.hikvision.shipin7sdk.Shipin7NetSDK;
import com.hikvision.shipin7sdk.bean.req.LoginInfo;
import com.hikvision.shipin7sdk.bean.req.SearchInfo;
import com.hikvision.shipin7sdk.bean.resp.AddData;
import com.hikvision.shipin7sdk.bean.resp.CameraItem;
import com.hikvision.shipin7sdk.bean.resp.DeviceItem;
import com.hikvision.shipin7sdk.bean.resp.RetrievePwdRespInfo;
import com.hikvision.shipin7sdk.bean.resp.SearchDevice;
import com.hikvision.shipin7sdk.bean.resp.ServerInfo;
import com.hikvision.shipin7sdk.bean.resp.UserDto;
import com.hikvision.shipin7sdk.exception.VideoGoNetSDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SP7Manager {
    private static final String TAG = "SP7Manager";

    /**
     * SHIPIN7平台正式网址
     */
    public static final String SHIPIN7_WEB_ADDRESS = "https://i.ys7.com";
    /**
     * SHIPIN7平台另一网址
     */
    public static final String SHIPIN7_ADROAD_WEB_ADDRESS = "https://i.ezviz7.com";

    /**
     * SHIPIN7平台加载状态
     */
    public static final int SHIPIN7_LOADING = 0;
    /**
     * SHIPIN7平台已加载
     */
    public static final int SHIPIN7_LOGIN = 1;
    /**
     * SHIPIN7平台未加载
     */
    public static final int SHIPIN7_LOGOUT = -1;
    /**
     * 最后一次发生的错误码，如果没有错误赋值为-1，判断该值从而决定是否显示错误对话框，同时如果想再提醒，则重新赋值为-1
     */
    public static final int DEFAULT_ERROR_CODE = -1;

    /**
     * 企业管理员
     */
    public static final int USER_TYPE_ENTERPRISE = 1;
    /**
     * 主账号管理员
     */
    public static final int USER_TYPE_MAIN = 0;
    /**
     * 子账号
     */
    public static final int USER_TYPE_SUB = 2;

    public static boolean mIsNeedAutoLogin = false;
    public static String mLastUsername;
    public static String mLastPassword;
    public static boolean mIsLastAutoLogin;
    public static boolean mLoginStateChanged = false;

    /**
     * Created lazily by getInstance; the method is static synchronized, so two threads calling it
     * first still get one instance.
     */
    private static SP7Manager mInstance;
    /**
     * Cached server info, read and replaced only inside mServerLock by getServerInfo.
     */
    private ServerInfo mServerInfo = null;
    private Object mServerLock = new Object();

    /**
     * Lock held by getDevices and deleteDeviceSp7 while they rebuild or shrink mDeviceListSP7.
     */
    private Object mDeviceListLock = new Object();
    private final ArrayList<DeviceInfoSP7> mDeviceListSP7 = new ArrayList<DeviceInfoSP7>();

    /**
     * 平台登录状态
     */
    private int mLoadSP7State = SHIPIN7_LOGOUT;

    /**
     * 网络类型是否发生变化
     */
    private boolean mIsNatTypeChanged = false;

    /**
     * Stays -1 until setNaTType is called; this class only stores and returns it.
     */
    private int mNatType = -1;

    private String mNaTAddress = null;

    /**
     * Overwritten by each failing SDK call that records a code, so it reflects only the most
     * recent failure.
     */
    private int mLastErrorCode = DEFAULT_ERROR_CODE;

    /**
     * Set only after a login whose device fetch succeeded; refreshDevicesList reuses it and
     * returns false while it is null.
     */
    private LoginInfo mLoginInfo;
    /**
     * Fetched right after the SDK login succeeds, even if device loading then fails; the getters
     * fall back to empty strings or USER_TYPE_MAIN while it is null.
     */
    private UserDto mSP7UserInfo;


    public synchronized static SP7Manager getInstance() {
        if (mInstance == null) {
            mInstance = new SP7Manager();
        }
        return mInstance;
    }

    public boolean login(LoginInfo loginInfo) {
        boolean result = false;
        try {

            // Order matters: the user record must be fetched before checkAccountChange compares it
            // with the saved username, and the device fetch runs after any wipe so it merges only
            // against the rows that remain.
            Shipin7NetSDK.getInstace().login(loginInfo);
            mSP7UserInfo = Shipin7NetSDK.getInstace().getUserInfo();
            checkAccountChange();

            // If the device fetch fails the SDK session is logged out and mLoginInfo keeps its
            // previous value.
            if (!getDevices(loginInfo, false)) {
                Shipin7NetSDK.getInstace().logout();
            } else {
                this.mLoginInfo = loginInfo;
                result = true;
            }

        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            int errorCode = e.getErrorCode();
            // A username error becomes a phone-specific code when the app runs in Chinese and a
            // mail-specific code otherwise, so the shown message matches the kind of account name
            // expected.
            if (InfoManager.ERROR_WEB_USERNAME_ERROR == errorCode) {
                if (CustomApplication.mIsCurrentChinese) {
                    errorCode = InfoManager.ERROR_WEB_USERNAME_PHONE_ERROR;
                } else {
                    errorCode = InfoManager.ERROR_WEB_USERNAME_MAIL_ERROR;
                }
            }
            setLastErrorCode(errorCode);
        }

        return result;
    }

    /**
     * The first call always asks the SDK; later calls return the cache unless isUpdate is true,
     * and a null refresh result keeps the old value. On SDK failure the previous value, possibly
     * null, is returned and no error code is stored.
     */
    public ServerInfo getServerInfo(boolean isUpdate) {
        synchronized (this.mServerLock) {
            try {
                if (mServerInfo == null) {
                    mServerInfo = Shipin7NetSDK.getInstace().getServerInfo();
                } else {
                    if (isUpdate) {
                        ServerInfo s = Shipin7NetSDK.getInstace().getServerInfo();
                        if (s != null) {
                            mServerInfo = s;
                        }
                    }
                }
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }

            return mServerInfo;
        }
    }

    /**
     * Returns the field itself, not a copy, so callers see in-place changes made by refreshes,
     * deletes and logout.
     */
    public ArrayList<DeviceInfoSP7> getDeviceListSP7() {
        return mDeviceListSP7;
    }

    public int getLoadSP7State() {
        return mLoadSP7State;
    }

    /**
     * Expected values are SHIPIN7_LOADING, SHIPIN7_LOGIN and SHIPIN7_LOGOUT; the value is not
     * checked.
     */
    public void setLoadSP7State(int state) {
        mLoadSP7State = state;
    }

    public void setNaTType(int type) {
        mNatType = type;
    }

    public int getNaTType() {
        return mNatType;
    }

    public void setNaTAddress(String address) {
        mNaTAddress = address;
    }

    public String getNaTAddress() {
        return mNaTAddress;
    }

    public void setNatTypeChanged(boolean is) {
        mIsNatTypeChanged = is;
    }

    public boolean isNatTypeChanged() {
        return mIsNatTypeChanged;
    }

    /**
     * 获取服务器设备
     *
     * @param dbList  从数据库获取的设备
     * @param account 登录账号
     */
    private ArrayList<DeviceInfoSP7> getDeviceFromServer(
            ArrayList<DeviceInfoSP7> dbList, String account)
            throws VideoGoNetSDKException {
        // Builds one DeviceInfoSP7 per server device and attaches each camera with the same device
        // serial as a channel; the channel list is kept apart so favorite flags can be restored
        // below.
        ArrayList<DeviceInfoSP7> serverDeviceList = new ArrayList<DeviceInfoSP7>();
        ArrayList<ChannelInfoSP7> serverChannelList = new ArrayList<ChannelInfoSP7>();

        List<DeviceItem> devList = Shipin7NetSDK.getInstace().getDeviceList();
        List<CameraItem> camList = Shipin7NetSDK.getInstace().getCameraList();

        for (DeviceItem it : devList) {
            DeviceInfoSP7 device = new DeviceInfoSP7();
            device.setDeviceType(BaseDeviceInfo.DEVICE_TYPE_SHIPIN7);
            device.setName(it.getName());
            // Every cloud device gets the fixed user name admin; its password is the encrypted
            // value sent by the server.
            device.setUserName("admin");
            device.setServerPassword(it.getEncryptPwd());
            device.setSerialNo(it.getDeviceSerialNo());
            device.setEncryptFlag(it.getIsEncrypt());
            device.setOnline(it.isOnline());
            // Server addresses may be host names; switchCasIp turns them into IPs where it can and
            // keeps the raw text otherwise.
            device.setCasIp(switchCasIp(it.getCasIp()));
            device.setCasPort(it.getCasPort());

            device.setDeviceIp(it.getDeviceIP());
            device.setDevicePort(it.getDevicePort());
            device.setStreamPort(it.getStreamPort());

            device.setLocalDeviceIp(it.getLocalIp());
            device.setLocalDevicePort(it.getLocalCmdPort());
            device.setLocalStreamPort(it.getLocalStreamPort());
            device.setUpnpValue(it.getUpnp());

            device.setBelongNo(it.getBelongNo());
            CustomLog.printLogI(TAG, TAG + " deviceSerial: " + device.getSerialNo() + " belongSerial: " + device.getBelongSerial() + " belong: " + it.getBelongSerial());

            // The server may send the text null instead of a real null; both leave belongSerial
            // unset, so the linking loop below skips this device.
            if ((null != it.getBelongSerial()) && !"null".equalsIgnoreCase(it.getBelongSerial())) {
                device.setBelongSerial(it.getBelongSerial());
            }
            device.setAccount(account);
            device.setVtmIp(switchCasIp(it.getVtmDomain()));
            device.setVtmPort(it.getVtmPort());
            serverDeviceList.add(device);

            // A camera is joined to every device with an equal serial; cameras that match no
            // device end up in neither list.
            for (CameraItem camera : camList) {
                if (camera.getDeviceSerialNo().equals(it.getDeviceSerialNo())) {

                    ChannelInfoSP7 c = new ChannelInfoSP7(camera, device);
                    device.addChannel(c);
                    serverChannelList.add(c);
                }
            }
        }
        // Only when the database holds devices for this account: the stored ID and a non-empty LAN
        // password are copied onto the matching server device, so the later addDevice calls carry
        // the stored ID.
        if (dbList != null && !dbList.isEmpty()) {
            // 将本地保存的属性覆盖到服务器设备
            for (DeviceInfoSP7 serverDevice : serverDeviceList) {
                for (DeviceInfoSP7 dbDevice : dbList) {
                    if (serverDevice.getSerialNo().equals(
                            dbDevice.getSerialNo())) {
                        serverDevice.setID(dbDevice.getID());

                        // 局域网密码
                        String localPassword = dbDevice.getLocalPassword();
                        if (!TextUtils.isEmpty(localPassword)) {
                            serverDevice.setLocalPassword(localPassword);
                        }
                        // Serials are taken as unique, so only the first matching database row is
                        // used.
                        break;
                    }
                }
            }

            // Favorite flags are restored by channel serial from every stored channel; with no
            // break, the last matching row wins.
            Vector<ChannelInfoSP7> dbChannelVector = AppManager.getInstance().getDbEngine().getAllChannelSP7Vector();

            for (ChannelInfoSP7 serverChannel : serverChannelList) {
                for (ChannelInfoSP7 dbChannel : dbChannelVector) {
                    if (serverChannel.getChannelSerial().equals(
                            dbChannel.getChannelSerial())) {
                        serverChannel.setIsFavorite(dbChannel
                                .isFavorite());
                    }
                }
            }

        }

        // Links each device to the device whose serial matches its belong serial, ignoring
        // case. This runs for every server list.
        for(DeviceInfoSP7 d : serverDeviceList){
            String serial = d.getBelongSerial();
            if(serial == null) {
                continue;
            }
            for(DeviceInfoSP7 temp : serverDeviceList){
                String tempSerial = temp.getSerialNo();
                // Example: if device B has belong serial a1 and device A has serial A1, B's belong
                // device becomes A and A's main device becomes B. If no serial matches, the device
                // stays unlinked.
                if(tempSerial.equalsIgnoreCase(serial)){
                    d.setBelongDevice(temp);
                    temp.setMainDevice(d);
                    break;
                }
            }
        }
        return serverDeviceList;
    }

    /**
     * 检测账号是否发生变化
     *
     * @param account 登录账号
     * @return 数据库中属于该账号的设备，没有或账号已变化时为null
     */
    private ArrayList<DeviceInfoSP7> checkDB(String account) {
        ArrayList<DeviceInfoSP7> deviceList = new ArrayList<DeviceInfoSP7>();
        DbEngine dbEngine = AppManager.getInstance().getDbEngine();
        dbEngine.getDeviceListSP7(deviceList);

        if (deviceList.isEmpty()) {
            deviceList = null;
        } else {
            // Only the first stored device's account is compared, so all stored rows are taken to
            // share one account; on a mismatch memory, database and favorites are wiped before the
            // server list is built.
            DeviceInfoSP7 d = deviceList.get(0);
            if (!d.getAccount().equals(account)) {
                // 账号变化清除数据库
                cleanSP7MemoryAndDB();
                deviceList.clear();
                deviceList = null;
            }
        }

        return deviceList;
    }

    /**
     * 转换平台登录IP
     */
    private String switchCasIp(String sourceAddr) {
        // 首先判断获取的地址是否是IP，如果不是IP则认为是域名需要进行解析
        String ip = null;
        // Null input stays null, so a device without a server address keeps a null IP.
        if (sourceAddr == null) {
            ip = null;
        } else {
            if (IpUtil.isIp(sourceAddr)) {
                ip = sourceAddr;
            } else {
                ip = NetStatusUtil.getInetAddress(sourceAddr);
                // 如果域名解析失败，返回user input
                if (ip == null) {
                    ip = sourceAddr;
                }
            }
        }

        return ip;
    }

    public void setLastErrorCode(int lastErrorCode) {
        mLastErrorCode = lastErrorCode;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    /**
     * 删除SHIPIN7设备
     *
     * @param device
     */
    public boolean deleteDeviceSp7(DeviceInfoSP7 device) {
        // The server delete and the local removal run under mDeviceListLock, so a refresh in
        // getDevices cannot run between them.
        boolean result = true;
        synchronized (this.mDeviceListLock) {
            try {
                Shipin7NetSDK.getInstace().deleteDevice(device.getSerialNo(), LocalConfigUtil.getInstance().getHardwareCode());
            } catch (VideoGoNetSDKException e) {
                // For ERROR_WEB_CAMERA_NOTEXIT and ERROR_WEB_CAMERA_ADDED_MORE the local copies
                // are still removed and true is returned; any other error keeps local data, stores
                // the code and returns false.
                if ((InfoManager.ERROR_WEB_CAMERA_NOTEXIT == e.getErrorCode()) || (InfoManager.ERROR_WEB_CAMERA_ADDED_MORE == e.getErrorCode())) {
                    deleteSp7MemoryAndDB(device);
                } else {
                    e.printStackTrace();
                    setLastErrorCode(e.getErrorCode());
                    result = false;
                }
                return result;
            }
            deleteSp7MemoryAndDB(device);
            return result;
        }
    }

    private void deleteSp7MemoryAndDB(DeviceInfoSP7 device) {

        // Removed from memory by equals, from the database by serial and ID, and from favorites by
        // ID.
        this.mDeviceListSP7.remove(device);

        AppManager.getInstance().getDbEngine().removeDeviceSP7(device.getSerialNo(), device.getID());
        // 把设备从收藏夹中移除
        BookmarkManager.deleteBookMarkItem(device.getID(), true);
    }

    /**
     * 获取SHIPIN7平台设备
     */
    private boolean getDevices(LoginInfo loginInfo, boolean isJustUpdateDeviceStatus) {
        // The lock is held across the database check, the server fetch and the list replacement,
        // so other holders of the lock never see a half-filled list.
        synchronized (this.mDeviceListLock) {
            try {
                // 检测账号是否变化
                ArrayList<DeviceInfoSP7> dbList = checkDB(loginInfo.getAccount());

                // 获取服务器设备列表
                ArrayList<DeviceInfoSP7> serverList = getDeviceFromServer(dbList, loginInfo.getAccount());


                if (serverList != null) {
                    // 用服务器设备列表替换内存中的设备列表
                    this.mDeviceListSP7.clear();
                    this.mDeviceListSP7.addAll(serverList);

                    for (DeviceInfoSP7 d : serverList) {
                        // 更新设备到数据库
                        AppManager.getInstance().getDbEngine().addDevice(d);
                    }
                }

            } catch (VideoGoNetSDKException e) {
                // On SDK failure the previous list is kept but every entry is marked offline, the
                // code is stored and false is returned.
                setDevicesOffline(this.mDeviceListSP7);
                e.printStackTrace();
                setLastErrorCode(e.getErrorCode());
                return false;
            }
        }
        return true;
    }

    public boolean refreshDevicesList(boolean isJustUpdateDeviceStatus) {
        // Works only after a login whose device fetch succeeded, since only that path stores
        // mLoginInfo.
        if (mLoginInfo == null) {
            return false;
        }

        return getDevices(mLoginInfo, isJustUpdateDeviceStatus);
    }

    /**
     * 刷新过程中网络异常，将离线列表全部显示离线
     */
    public void setDevicesOffline(ArrayList<DeviceInfoSP7> deviceList) {
        if (deviceList != null) {
            for (DeviceInfoSP7 sp : deviceList) {
                sp.setOnline(false);
            }
        }
    }

    /**
     * Unlike the other SDK wrappers here, nothing is caught and no error code is stored.
     */
    public Drawable getImageCode(String username) {
        return Shipin7NetSDK.getInstace().getImageCode(username);
    }

    public boolean getSmsVerifyCode(String userName, String userPwd) {
        boolean result = true;
        try {
            Shipin7NetSDK.getInstace().getSMSCodeForBind(userName, userPwd);
        } catch (VideoGoNetSDKException e) {
            result = false;
            CustomLog.printLogI(TAG, "短信验证码-result:" + e.getErrorCode());
            setLastErrorCode(e.getErrorCode());
        }

        return result;
    }

    /**
     * Returns null on failure; username errors get the same language-dependent remapping as in
     * login.
     */
    public RetrievePwdRespInfo getSmsForResetPwd(String username, String identityCode, String imageCode) {
        RetrievePwdRespInfo info;
        try {
            info = Shipin7NetSDK.getInstace().getSmsForResetPwd(username, identityCode, imageCode);
        } catch (VideoGoNetSDKException e) {
            info = null;
            CustomLog.printLogI(TAG, "获取短信验证码-result:" + e.getErrorCode());

            int errorCode = e.getErrorCode();
            if (InfoManager.ERROR_WEB_USERNAME_ERROR == errorCode) {
                if (CustomApplication.mIsCurrentChinese) {
                    errorCode = InfoManager.ERROR_WEB_USERNAME_PHONE_ERROR;
                } else {
                    errorCode = InfoManager.ERROR_WEB_USERNAME_MAIL_ERROR;
                }
            }
            setLastErrorCode(errorCode);
        }
        return info;
    }

    public boolean verifySmsCode(String username, String smsCode) {
        boolean result;
        try {
            // False covers both a rejected code and an SDK error; only the error case changes
            // mLastErrorCode.
            result = Shipin7NetSDK.getInstace().verifySmsCode(username, smsCode);
        } catch (VideoGoNetSDKException e) {
            result = false;
            CustomLog.printLogI(TAG, "验证验证码是否正确-result:" + e.getErrorCode());
            setLastErrorCode(e.getErrorCode());
        }

        return result;
    }

    public boolean resetPassword(String username, String smsCode, String newPwd) {
        boolean result = true;
        try {
            Shipin7NetSDK.getInstace().resetPassword(username, smsCode, newPwd);
        } catch (VideoGoNetSDKException e) {
            result = false;
            CustomLog.printLogI(TAG, "重置密码-result:" + e.getErrorCode());
            setLastErrorCode(e.getErrorCode());
        }
        return result;
    }

    public boolean getSmsForRegistration(String identityCode, String username, String imageCode) {
        boolean result;
        try {
            result = Shipin7NetSDK.getInstace().getVerifyCodeExt(identityCode, username, imageCode);
        } catch (VideoGoNetSDKException e) {
            result = false;
            CustomLog.printLogI(TAG, "注册账户获取验证码-result:" + e.getErrorCode());
            setLastErrorCode(e.getErrorCode());
        }

        return result;
    }

    public boolean isAccountNameVerify(String username) {
        boolean result;
        try {
            // As with verifySmsCode, false may be the SDK's own answer with no error code stored.
            result = Shipin7NetSDK.getInstace().verifyUserName(username);
        } catch (VideoGoNetSDKException e) {
            result = false;
            CustomLog.printLogI(TAG, "验证用户名-result:" + e.getErrorCode());
            setLastErrorCode(e.getErrorCode());
        }
        return result;
    }

    public boolean registSP7Account(String username, String password, String phoneNum, String smsCode) {
        // 中文环境下手机号放在手机号字段，否则放在另一个字段
        SDKRegistInfo regInfo;
        // Both branches pass the password twice, the hardware code, and the username again as the
        // last argument; only the slot holding phoneNum differs.
        if (CustomApplication.mIsCurrentChinese) {
            regInfo = new SDKRegistInfo(username, password, password, 0, "", "", phoneNum, smsCode, "", "", "", LocalConfigUtil.getInstance().getHardwareCode(), username);
        } else {
            regInfo = new SDKRegistInfo(username, password, password, 0, "", "", "", smsCode, "", "", phoneNum, LocalConfigUtil.getInstance().getHardwareCode(), username);
        }
        boolean result = true;
        try {
            Shipin7NetSDK.getInstace().registUser(regInfo);

        } catch (VideoGoNetSDKException e) {
            setLastErrorCode(e.getErrorCode());
            result = false;
        }

        return result;
    }

    public boolean logout() {
        try {
            // If the SDK logout throws, the device list and login state are left as they were and
            // false is returned.
            Shipin7NetSDK.getInstace().logout();
        } catch (VideoGoNetSDKException e) {
            setLastErrorCode(e.getErrorCode());
            e.printStackTrace();
            return false;
        }
        // 退出清除内存中的信息
        this.mDeviceListSP7.clear();

        setLoadSP7State(SHIPIN7_LOGOUT);
        return true;
    }

    public void cleanSP7MemoryAndDB() {
        // 清楚所有内存中的设备列表
        this.mDeviceListSP7.clear();
        // 清楚数据库中所有设备信息
        DbEngine dbEngine = AppManager.getInstance().getDbEngine();
        dbEngine.cleanDeviceSP7();
        // 清楚所有收藏夹中的设备信息
        ArrayList<Long> removeDeviceID = new ArrayList<Long>();
        // 取第一个收藏夹分组
        for (BookMarkInfo bookMarkInfo : AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector()) {
            for (BookMarkItemInfo bookMarkItemInfo : bookMarkInfo.getBookMarkItemVector()) {
                if (bookMarkItemInfo.getDeviceType() == BaseDeviceInfo.DEVICE_TYPE_SHIPIN7) {
                    removeDeviceID.add(bookMarkItemInfo.getDeviceID());
                }
            }
        }
        if (removeDeviceID.size() > 0) {
            for (Long id : removeDeviceID) {
                // 把设备从收藏夹中移除
                BookmarkManager.deleteBookMarkItem(id, true);
            }
        }
    }

    public boolean modifyPassword(String oldPassword, String newPassword) {
        boolean result = true;

        try {
            Shipin7NetSDK.getInstace().modifyPassword(oldPassword, newPassword);
        } catch (VideoGoNetSDKException e) {
            setLastErrorCode(e.getErrorCode());
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 根据完整序列号查询设备
     */
    public SearchDevice querySP7DeviceBySerial(String deviceSerial) {
        SearchInfo si = new SearchInfo();
        si.setDeviceSerial(deviceSerial);

        SearchDevice device = null;
        try {
            // Returns null when the SDK throws, with the code stored.
            device = Shipin7NetSDK.getInstace().searchBySerial(si);
        } catch (VideoGoNetSDKException e) {
            setLastErrorCode(e.getErrorCode());
            e.printStackTrace();
        }
        return device;
    }

    /**
     * SHIPIN7添加设备
     */
    public DeviceItem addSP7DeviceBySerial(String deviceSN, String verifyCode) {
        AddData deviceDate;
        DeviceItem deviceItem = null;
        try {
            // The added device is not put into mDeviceListSP7 or the database here, so it appears
            // only after a refresh; null is returned on SDK failure.
            deviceDate = Shipin7NetSDK.getInstace().addCamera(deviceSN, verifyCode);
            deviceItem = deviceDate.getDeviceItem();
        } catch (VideoGoNetSDKException e) {
            setLastErrorCode(e.getErrorCode());
            e.printStackTrace();
        }
        return deviceItem;
    }

    public String getSP7UserName() {
        // The index code serves as the account name that checkAccountChange compares with the
        // saved username.
        return mSP7UserInfo != null ? mSP7UserInfo.getIndexCode() : "";
    }

    public String getSP7PhoneNumber() {
        return mSP7UserInfo != null ? mSP7UserInfo.getPhone() : "";
    }

    public String getSP7Email() {
        return mSP7UserInfo != null ? mSP7UserInfo.getEmail() : "";
    }

    /**
     * 检测SP7账号是否变化
     */
    private void checkAccountChange() {
        // A null saved username means nothing was saved, so no wipe happens.
        String oldUserName = LocalConfigUtil.getInstance().getLoginUsername();

        String currentUserName = getSP7UserName();
        String currentPhone = getSP7PhoneNumber();
        String currentEmail = getSP7Email();
        CustomLog.printLogI(TAG, TAG + " oldUserName: " + oldUserName +  " currentUserName: " + currentUserName
                + " currentPhone: " + currentPhone + " currentEmail: " + currentEmail);

        // 如果老用户的账号不为空,而且和当前的账号名不同且与当前手机号和邮箱都不同，则需要清除老的数据库
        if (isNeedDeleteOldSP7DB(oldUserName, currentUserName, currentPhone, currentEmail)) {
            cleanSP7MemoryAndDB();
        }
    }

    private boolean isNeedDeleteOldSP7DB(String oldUserName, String currentUserName, String currentPhone, String currentEmail) {
        // Wipes only when a name was saved and it matches none of index code, phone or email;
        // example: saved u1 with current values u2, p1 and e1 wipes, while the same account whose
        // phone is u1 keeps its data. A null field counts as not matching.
        return (oldUserName != null)
                && ((currentUserName == null) || !currentUserName.equals(oldUserName))
                && ((currentPhone == null) || !currentPhone.equals(oldUserName))
                && ((currentEmail == null) || !currentEmail.equals(oldUserName));
    }

    /**
     * Shows a toast, so it must run on a thread that can show one, such as the UI thread;
     * resetting to DEFAULT_ERROR_CODE means the same failure is shown once.
     */
    public static void showSP7ErrorInfoToast(Context ctx) {
        String errorStr = InfoManager.getInstance().getErrorStringByID(SP7Manager.getInstance().getLastErrorCode());
        CustomToast.makeText(ctx, errorStr, Toast.LENGTH_LONG).show();
        SP7Manager.getInstance().setLastErrorCode(SP7Manager.DEFAULT_ERROR_CODE);
    }

    public int getUserType(){
        // Defaults to USER_TYPE_MAIN until a user record has been fetched; the record is not
        // cleared on logout.
        return mSP7UserInfo == null ? USER_TYPE_MAIN : mSP7UserInfo.getUserType();
    }
}
