/*
 * Models one network video recorder in the vendor's network SDK: how to reach it, its login
 * session, and the channels it reports. login() first finds the device address, either by DNS
 * alone or by DNS and then a lookup on a resolve server by alias. It then opens an SDK session
 * and, if asked, rebuilds the channel list from analog, digital and zero channels. That list is
 * shared with a background thread that fetches channel names, saves each channel to the database
 * and then notifies a listener. activate() and initDeviceHttpPort() both reuse login(), and
 * logout() ends the session so that the next login() really logs in again.
 */
package com.evrario.avilinkhd.device;

import android.util.Log;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.Utility;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ACTIVATECFG;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.hikvision.netsdk.NET_DVR_NETCFG_V30;
import com.hikvision.netsdk.NET_DVR_PICCFG_V30;
import com.hikvision.netsdk.NET_DVR_RESOLVE_DEVICEINFO;
import com.hikvision.netsdk.NET_DVR_UPNP_NAT_STATE;
import com.hikvision.netsdk.NET_DVR_ZEROCHANCFG;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * mUserID is the SDK session handle, with -1 meaning no session; the synchronized login() and
 * logout() are the only methods here that change it.
 */
public class DeviceInfo4500 extends BaseDeviceInfo {

    /**
     * Called from GetChannelNameThread, so it runs on that worker thread and not on the caller's
     * thread, after every channel up to the first zero channel has been processed.
     */
    public interface OnUpdateChannelNameListener {
        public abstract void onUpdateChannelName();
    }

    // 1: 通过IP/域名登录, 0或2: 通过DDNS登录
    private int mRegMode = FinalInfo.REG_MODE_EASY_DDNS;

    //Field
    private String mAddress = null;
    /**
     * Used as the login port. In the DDNS modes login() replaces it with the port returned by the
     * resolve server, so the 8000 default only matters in IP/domain mode.
     */
    private int mPort = 8000;
    private String mPassword = null;
    private int mChannelNum = 0;
    private int mStartChan = 0;
    private int mIPChannelNum = 0;
    private int mStartIPChan = 0;
    private int mZeroChannelNum = 0;
    private int mStartZeroChannelNo = 1;
    private int mAlarmCount = 0;
    private ArrayList<AlarmInfo> mAlarmInfo = null;
    private int mAlarmExportFlag;
    private String mDDNSAddress = null;
    private int mDDNSPort = 80;
    /**
     * Resolved IPv4/IPv6 text set by login() or getIpByDDNS(); activate() and initDeviceHttpPort()
     * read it, so it is null until a login attempt has resolved the address.
     */
    private String mIp = null;
    /**
     * Any value other than -1 makes login() return at once, without checking the device again.
     */
    private int mUserID = -1;
    private HCNetSDK mNetSDK = null;
    /**
     * Replaced with a new struct on every real login attempt, and filled by NET_DVR_Login_V30 with
     * channel counts, start numbers and the serial number.
     */
    private NET_DVR_DEVICEINFO_V30 mDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
    private String mAliasName;
    /**
     * Ordered as analog channels, then digital channels, then at most one zero channel. login()
     * reuses entries by index, so this order must be kept for existing objects to be updated in
     * place.
     */
    private Vector<ChannelInfo4500> mChannelVector = new Vector<ChannelInfo4500>();
    /**
     * Holds the enabled subset of mChannelVector. It is final, so code only clears and refills it
     * and never replaces it.
     */
    private final Vector<ChannelInfo4500> mEnableChannelVector =
            new Vector<ChannelInfo4500>();

    private int mMsgPushRcvFlag = 0;

    private static final String TAG = "DeviceInfo4500";

    private int mHTTPPort = 80;

    private OnUpdateChannelNameListener mOnUpdateChannelNameListener;

    /**
     * Set to unknown at the start of each real login(), then to activated or not activated from
     * the result of the login or activation.
     */
    private int mActivateStatus = FinalInfo.ACTIVATE_STATUS_TYPE_UNKNOW;
    
    /**
     * Snapshot of a channel's number and favorite flag, taken from the enabled channels before
     * login() rebuilds them.
     */
    private class FavoriteInfo{

        private int mChannelNo = -1;
        private boolean mIsFavorite = false;

        public FavoriteInfo(int channelNo, boolean isFavorite){
            mChannelNo = channelNo;
            mIsFavorite = isFavorite;
        }

        public int getChannenNo(){
            return mChannelNo;
        }

        public boolean isFavorite(){
            return mIsFavorite;
        }
    };

    public DeviceInfo4500() {

        setDeviceType(DEVICE_TYPE_4500);
    }

    public void setActivateStatus(int status){
        mActivateStatus = status;
    }

    public int getActivateStatus(){
        return mActivateStatus;
    }

    /**
     * Which mode is passed decides whether address and port go into the IP pair or the DDNS pair.
     * The other pair keeps its defaults (null address, 8000 or 80 port).
     */
    public DeviceInfo4500(String name, String alias, int regMode, String address, int port, String userName, String password) {
        this();
        mName = name;
        mAliasName = alias;
        mRegMode = regMode;
        if (FinalInfo.REG_MODE_IP_DOMAIN == mRegMode) {
            mAddress = address;
            mPort = port;
        } else {
            mDDNSAddress = address;
            mDDNSPort = port;
        }
        mUserName = userName;
        mPassword = password;

    }

    /**
     * Returns true when the mode changed, or when a field used for login in the current mode
     * differs. That means address and port in IP/domain mode, and DDNS address, DDNS port and
     * alias in the two DDNS modes, plus user name and password in both cases. Any other mode with
     * the same value on both sides gives false. Fields are compared with equals() on this object's
     * values, so they must be non-null here.
     */
    public boolean isChnageNeedReLogin(DeviceInfo4500 newDev) {

        boolean needLogin = false;
        if (this.getRegMode() != newDev.getRegMode()) {
            needLogin = true;
        } else {
            if (this.getRegMode() == FinalInfo.REG_MODE_IP_DOMAIN) {
                if (!this.getAddress().equals(newDev.getAddress()) || this.getPort() != newDev.getPort() || !this.getPassword().equals(newDev.getPassword()) || !this.getUserName().equals(newDev.getUserName())) {
                    needLogin = true;
                }
            } else if (this.getRegMode() == FinalInfo.REG_MODE_IP_SERVER || this.getRegMode() == FinalInfo.REG_MODE_EASY_DDNS) {
                if (!this.getDDNSAddress().equals(newDev.getDDNSAddress()) || this.getDDNSPort() != newDev.getDDNSPort() || !this.getAliaName().equals(newDev.getAliaName()) || !this.getPassword().equals(newDev.getPassword()) || !this.getUserName().equals(newDev.getUserName())) {
                    needLogin = true;
                }
            }
        }

        return needLogin;
    }

    /**
     * Uses the same checks as isChnageNeedReLogin() but leaves out user name and password. So a
     * changed password forces a new login but keeps the stored device, while a changed address,
     * port or alias does both.
     */
    public boolean isNeedDeleteOldDevice(DeviceInfo4500 newDev) {
        boolean isDelete = false;
        if (this.getRegMode() != newDev.getRegMode()) {
            isDelete = true;
        } else {
            if (this.getRegMode() == FinalInfo.REG_MODE_IP_DOMAIN) {
                if (!this.getAddress().equals(newDev.getAddress()) || this.getPort() != newDev.getPort()) {
                    isDelete = true;
                }
            } else if (this.getRegMode() == FinalInfo.REG_MODE_IP_SERVER || this.getRegMode() == FinalInfo.REG_MODE_EASY_DDNS) {
                if (!this.getDDNSAddress().equals(newDev.getDDNSAddress()) || this.getDDNSPort() != newDev.getDDNSPort() || !this.getAliaName().equals(newDev.getAliaName())) {
                    isDelete = true;
                }
            }
        }

        return isDelete;
    }

    /**
     * Identity counts as a match. Otherwise the object must be a DeviceInfo4500 with the same
     * mode. IP/domain mode then compares address and port, and every other mode compares DDNS
     * address, alias and DDNS port. Credentials never take part.
     */
    public boolean isSameDevice(Object obj) {
        if (obj != this) {
            if (obj instanceof DeviceInfo4500) {
                DeviceInfo4500 deviceInfo = (DeviceInfo4500) obj;
                if (deviceInfo.getRegMode() == this.getRegMode()) {
                    if (FinalInfo.REG_MODE_IP_DOMAIN == mRegMode) {
                        if (this.mAddress.equals(deviceInfo.getAddress()) && this.mPort == deviceInfo.getPort()) {
                            return true;
                        }
                    } else if (this.getDDNSAddress().equals(deviceInfo.getDDNSAddress()) && this
                            .getAliaName().equals(deviceInfo.getAliaName()) && this.mDDNSPort ==
                            deviceInfo.getDDNSPort()) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Copies the new id into every channel, enabled or not, so that channel rows stay tied to the
     * device.
     */
    @Override
    public void setID(long id) {
        mID = id;
        Iterator<ChannelInfo4500> iter = mChannelVector.iterator();
        while (iter.hasNext()) {
            iter.next().setDeviceID(mID);
        }
    }

    public String getAliaName() {
        return mAliasName;
    }

    public void setAliasName(String name) {
        mAliasName = name;
    }

    public int getRegMode() {
        return mRegMode;
    }

    public void setRegMode(int mode) {
        mRegMode = mode;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public int getChannelNum() {
        return mChannelNum;
    }

    public void setChannelNum(int num) {
        mChannelNum = num;
    }

    public int getStartChan() {
        return mStartChan;
    }

    public void setStartChan(int chan) {
        mStartChan = chan;
    }

    public int getIPChannelNum() {
        return mIPChannelNum;
    }

    public void setIPChannelNum(int num) {
        mIPChannelNum = num;
    }

    public int getStartIPChan() {
        return mStartIPChan;
    }

    public void setStartIPChan(int chan) {
        mStartIPChan = chan;
    }

    public String getDDNSAddress() {
        return mDDNSAddress;
    }

    public void setDDNSAddress(String address) {
        mDDNSAddress = address;
    }

    public int getDDNSPort() {
        return mDDNSPort;
    }

    public void setDDNSPort(int port) {
        mDDNSPort = port;
    }

    public void setZeroChannelCount(int count) {
        mZeroChannelNum = count;
    }

    public int getZeroChannelCount() {
        return mZeroChannelNum;
    }

    public void setStartZeroChannelNo(int no) {
        mStartZeroChannelNo = no;
    }

    public int getStartZeroChannelNo() {
        return mStartZeroChannelNo;
    }

    /**
     * 返回设备可用通道的数量。如果返回值是0表示没有数据.
     *
     * @return
     */
    public int getTotalChannelNum() {
        return mEnableChannelVector.size();
    }


    public int getAlarmCount() {
        return mAlarmCount;
    }

    public void setAlarmCount(int count) {
        mAlarmCount = count;
    }

    public ArrayList<AlarmInfo> getAlarmInfo() {
        return mAlarmInfo;
    }

    public void setAlarmInfo(ArrayList<AlarmInfo> info) {
        mAlarmInfo = info;
    }

    public void setAlarmExportFlag(int flag) {
        mAlarmExportFlag = flag;
    }

    public int getAlarmExportFlag() {
        return mAlarmExportFlag;
    }

    public void setMsgPushRcvFlag(int flag) {
        mMsgPushRcvFlag = flag;
    }

    public int getMsgPushRcvFlag() {
        return mMsgPushRcvFlag;
    }

    /**
     * Returns 0 on success, otherwise the SDK's last error code. Both the success path and the
     * already-activated error path then log in without rebuilding the channels.
     */
    public int activate(String password) {

        int ret = 0;

        NET_DVR_ACTIVATECFG accfg = new NET_DVR_ACTIVATECFG();

        // Copies password.length() bytes into the SDK's fixed password buffer, so the buffer must
        // be at least that long.
        System.arraycopy(password.getBytes(), 0, accfg.sPassword, 0, password.length());

        // Targets getIp() and getPort(), which a previous login() attempt must already have
        // resolved.
        if (!HCNetSDK.getInstance().NET_DVR_ActivateDevice(getIp(), getPort(), accfg)) {
            ret = HCNetSDK.getInstance().NET_DVR_GetLastError();

            // 设备已激活
            if (252 == ret) {
                setActivateStatus(FinalInfo.ACTIVATE_STATUS_TYPE_ACTIVATED);
                // The stored password is left as it is here; only a successful activation replaces
                // it with the new one.
                login(false);
            }
        } else {
            setActivateStatus(FinalInfo.ACTIVATE_STATUS_TYPE_ACTIVATED);
            setPassword(password);
            ret = 0;

            login(false);
        }

        return ret;
    }

    /**
     * Every return passes the SDK error code, or ERROR_DOMAIN_RESOLUTION_FAIL, or -1 on the
     * success paths. The second flag is true only when the channel list was rebuilt. It is
     * synchronized so that two callers cannot open two sessions at once.
     */
    public synchronized LoginDeviceUpdateStruct login(boolean isNeedReCreateAllChannelData) {
        // An open session counts as success without refreshing anything, even when the caller
        // asked for the channels to be rebuilt.
        if (mUserID != -1) {
            return new LoginDeviceUpdateStruct(true, false, -1);
        } else {

            // The SDK handle is fetched again each time; logout() uses whichever handle the last
            // login stored.
            mNetSDK = AppManager.getInstance().getNetSDKInstance();

            setActivateStatus(FinalInfo.ACTIVATE_STATUS_TYPE_UNKNOW);

            // In IP/domain mode the address may be a host name or a literal IP, and either one
            // gives the text address used for login.
            if (FinalInfo.REG_MODE_IP_DOMAIN == mRegMode) {
                mIp = parseIpByAddress(mAddress);
                if (null == mIp) {
                    setOnline(false);
                    return new LoginDeviceUpdateStruct(false, false, InfoManager.ERROR_DOMAIN_RESOLUTION_FAIL);
                }
            } else if (mRegMode == FinalInfo.REG_MODE_EASY_DDNS || FinalInfo.REG_MODE_IP_SERVER == mRegMode) {
                // In the DDNS modes only the resolve server's name goes through DNS. The device's
                // own IP and port come from getIpByDDNS().
                String ddnsIp = parseIpByAddress(mDDNSAddress);
                if (ddnsIp == null) {
                    setOnline(false);
                    return new LoginDeviceUpdateStruct(false, false, InfoManager.ERROR_DOMAIN_RESOLUTION_FAIL);
                }
                // On failure a single placeholder channel is added, so the UI still has one
                // channel to show for an offline device.
                if (!getIpByDDNS(ddnsIp)) {
                    addOneChannel();
                    setOnline(false);
                    return new LoginDeviceUpdateStruct(false, false, mNetSDK.NET_DVR_GetLastError());
                }
            }

            // A fresh struct keeps counts from a previous session from mixing with this one.
            mDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
            mUserID = mNetSDK.NET_DVR_Login_V30(mIp, mPort,
                    mUserName, mPassword, mDeviceInfoV30);
            if (-1 == mUserID) {

                // Only adds a channel if the list is empty, so a device whose channels are already
                // known keeps them while offline.
                addOneChannel();

                setOnline(false);

                int ret = HCNetSDK.getInstance().NET_DVR_GetLastError();

                // 设备未激活
                if (250 == ret) {
                    setActivateStatus(FinalInfo.ACTIVATE_STATUS_TYPE_NOT);
                }

                return new LoginDeviceUpdateStruct(false, false, ret);
            } else {

                setOnline(true);

                setActivateStatus(FinalInfo.ACTIVATE_STATUS_TYPE_ACTIVATED);

                // Session-only logins, such as those from activate() and initDeviceHttpPort(),
                // stop here and leave the channel list untouched.
                if (!isNeedReCreateAllChannelData) {
                    return new LoginDeviceUpdateStruct(true, false, -1);
                }

                // Favorites are read from the enabled channels before any channel is renumbered or
                // retyped below.
                ArrayList<FavoriteInfo> tempList = new ArrayList<FavoriteInfo>();

                Vector<ChannelInfo4500> chanTempVector = getChannelVector();

                for (ChannelInfo4500 tempChannel : chanTempVector) {
                    if (tempChannel.isFavorite()) {
                        FavoriteInfo tempFInfo = new FavoriteInfo(tempChannel.getChannelNo(), tempChannel.isFavorite());
                        tempList.add(tempFInfo);
                    }
                }

                if (mDeviceInfoV30.byChanNum == getChannelNum()) {
                    if (mDeviceInfoV30.byStartChan == getStartChan()) {

                    }
                }

                NET_DVR_IPPARACFG_V40 tempipParaCfg = new NET_DVR_IPPARACFG_V40();

                CustomLog.printLogI(TAG, "name " + getName() + " byChanNum : " + mDeviceInfoV30.byChanNum + "   IPChanNum : " + tempipParaCfg.dwDChanNum);

                if (mNetSDK.NET_DVR_GetDVRConfig(mUserID,
                        HCNetSDK.NET_DVR_GET_IPPARACFG_V40,
                        1, tempipParaCfg)) {

                    if (getIPChannelNum() == 0) {
                        if (getIPChannelNum() == tempipParaCfg.dwDChanNum) {

                        }
                    }

                    if (getIPChannelNum() == tempipParaCfg.dwDChanNum) {
                        if (getStartIPChan() == tempipParaCfg.dwStartDChan) {

                        }
                    }
                } else if (getIPChannelNum() == 0) {
                }

                // The alarm count is the number of alarm output ports the device reports.
                setAlarmCount(mDeviceInfoV30.byAlarmOutPortNum);

                // The serial number is the SDK byte array after Utility.getValidByte(), decoded
                // with the platform default charset.
                byte[] array = Utility.getValidByte(mDeviceInfoV30.sSerialNumber);

                mSerialNo = new String(array);

                Log.i("DeviceInfo4500", "DeviceInfo4500 mSerialNo: " + mSerialNo);

                int len2 = mChannelVector.size();

                // Analog channels take the first byChanNum slots. Existing objects are renumbered,
                // retyped as analog and enabled again, and missing ones are appended. For example,
                // with byStartChan 1 and 4 channels, slots 0 to 3 get channel numbers 1 to 4.
                for (int i = 0; i < mDeviceInfoV30.byChanNum; i++) {

                    ChannelInfo4500 one = null;
                    if (i < len2) {
                        one = mChannelVector.get(i);
                        one.setChannelType(FinalInfo.CHANNEL_TYPE_ANALOG);
                        one.setChannelNo(mDeviceInfoV30.byStartChan + i);
                        one.setDeviceID(mID);
                        one.setDevice(this);
                        one.setEnable(true);
                    } else {
                        // New analog channels are named by position, for example "01" for slot 0.
                        // GetChannelNameThread may replace the name later.
                        String no = String.format("%02d", i + 1);
                        one = new ChannelInfo4500(mID, no,
                                1, FinalInfo.CHANNEL_TYPE_ANALOG, i + mDeviceInfoV30.byStartChan, true);
                        one.setDevice(this);
                        mChannelVector.add(one);
                    }
                }
                setStartChan(mDeviceInfoV30.byStartChan);
                setChannelNum(mDeviceInfoV30.byChanNum);

                // 数字通道的实际数量
                int count = mDeviceInfoV30.byIPChanNum + mDeviceInfoV30.byHighDChanNum * 256;

                // 模拟通道数除以64的余数
                int module64 = mDeviceInfoV30.byChanNum % 64;
                // 数字通道数除以64的余数
                int ig_module64 = count % 64;

                // 模拟通道占的组数
                int aGroupNum = module64 > 0 ? mDeviceInfoV30.byChanNum / 64 + 1 : mDeviceInfoV30.byChanNum / 64;
                // 数字通道占的组数
                int dGroupNum = ig_module64 > 0 ? count / 64 + 1 : count / 64;
                // 获得数字通道和模拟通道的最大组数
                int groupCount = aGroupNum > dGroupNum ? aGroupNum : dGroupNum;

                // The SDK returns channel settings in groups of 64, so the loop runs over as many
                // groups as the larger of the analog and digital groups. For example, 16 analog
                // and 96 digital channels give aGroupNum 1 and dGroupNum 2 (96 / 64 = 1, remainder
                // 32), so groupCount is 2.
                for (int i = 0; i < groupCount; i++) { // 取出所有组
                    NET_DVR_IPPARACFG_V40 ipParaCfg = new NET_DVR_IPPARACFG_V40();
                    // Group i is passed as the group index. A failed read skips the whole group
                    // but still updates the digital count and start below.
                    if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(mUserID,
                            HCNetSDK.NET_DVR_GET_IPPARACFG_V40, i,
                            ipParaCfg)) {
                        // 获得有效的模拟通道的数量
                        int setNum;
                        // The last analog group is only partly filled. With 70 analog channels,
                        // group 0 has 64 and group 1 has the remainder of 6. The inner loop's i <
                        // aGroupNum check stops analog updates in groups past the analog range.
                        if (module64 != 0 && i == aGroupNum - 1) {
                            setNum = module64;
                        } else {
                            setNum = 64;
                        }

                        // 搜索模拟通道并设置模拟通道的开关状态
                        for (int j = 0; i < aGroupNum && j < setNum; j++) {

                            // Analog slot i*64+j holds the j-th analog channel of group i. It was
                            // created by the analog loop above, so the index exists.
                            ChannelInfo4500 info = mChannelVector.get(i * 64 + j);
                            info.setEnable((ipParaCfg.byAnalogChanEnable[j] == 0 ? false
                                    : true));
                        }

                        int len = mChannelVector.size();

                        // 获得有效的数字通道的数量
                        if (ig_module64 != 0 && i == dGroupNum - 1){
                            // Same split for digital channels. With 96 digital channels, group 0
                            // handles 64 and group 1 handles 32.
                            setNum = ig_module64;
                        }else{
                            setNum = 64;
                        }

                        // 搜索数字通道并设置数字通道的开关状态
                        for (int j = 0; j < setNum; j++) {
                            // Digital channels start right after the analog ones. With 16 analog
                            // channels, digital j of group 1 sits at slot 16 + 64 + j. An existing
                            // object there is reused and retyped, otherwise a new one is appended.
                            if (i * 64 + j + mDeviceInfoV30.byChanNum < len) {
                                ChannelInfo4500 info = mChannelVector.get(i * 64 + j
                                        + mDeviceInfoV30.byChanNum);
                                info.setChannelType(FinalInfo.CHANNEL_TYPE_DIGIT);
                                info.setChannelNo(mDeviceInfoV30.byStartDChan + j + i * 64);
                                info.setDeviceID(mID);
                                info.setDevice(this);
                                info
                                        .setEnable((ipParaCfg.struIPChanInfo[j].byEnable == 0 ? false
                                                : true));
                            } else {
                                // Digital names count from 1 across all groups, so digital channel
                                // 65 gets "65". The SDK channel number is offset from
                                // byStartDChan.
                                String no = String.format("%02d", i * 64 + j + 1);

                                ChannelInfo4500 info = new ChannelInfo4500(mID, no,
                                        1, FinalInfo.CHANNEL_TYPE_DIGIT,
                                         mDeviceInfoV30.byStartDChan + i * 64 + j,
                                        (ipParaCfg.struIPChanInfo[j].byEnable == 0 ? false : true));
                                info.setDevice(this);
                                mChannelVector.add(info);
                            }
                        }
                    }
                    // The count is the full digital total from the login struct (low byte plus
                    // high byte times 256), not only the channels in the groups read so far.
                    setIPChannelNum(count);
                    setStartIPChan(mDeviceInfoV30.byStartDChan);

                }

                // At most one zero channel is added. It goes right after the analog and digital
                // slots, which is why GetChannelNameThread can stop when it reaches one.
                if (mDeviceInfoV30.byZeroChanNum > 0) {

                    // Stays enabled if the zero-channel setting can't be read.
                    boolean isZeroChannelEnable = true;

                    NET_DVR_ZEROCHANCFG zeroChannelCfg = new NET_DVR_ZEROCHANCFG();

                    if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(getUserID(), HCNetSDK.NET_DVR_GET_ZEROCHANCFG, 1, zeroChannelCfg)) {

                        if (0 == zeroChannelCfg.byEnable) {
                            isZeroChannelEnable = false;
                        } else {
                            isZeroChannelEnable = true;
                        }
                    }

                    int len = mChannelVector.size();

                    // This slot index uses the digital count just stored, so it falls after the
                    // last digital slot.
                    int index = mDeviceInfoV30.byChanNum + getIPChannelNum();

                    if (index < len) {
                        ChannelInfo4500 info = mChannelVector.get(index);
                        info.setChannelType(FinalInfo.CHANNEL_TYPE_ZERO);
                        // Its SDK channel number is always 1, and its display name comes from the
                        // app's zero-channel string.
                        info.setChannelNo(1);
                        info.setDeviceID(mID);
                        info.setDevice(this);
                        info.setEnable(isZeroChannelEnable);
                        String zeroStr = CustomApplication.getInstance().getResources().getString
                                (R.string.kZeroChannel);
                        info.setName(zeroStr);
                        info.setSteamType(0);
                    } else {
                        String zeroStr = CustomApplication.getInstance().getResources().getString
                                (R.string.kZeroChannel);
                        ChannelInfo4500 info = new ChannelInfo4500(mID, zeroStr, 0,
                                FinalInfo.CHANNEL_TYPE_ZERO, 1, isZeroChannelEnable);
                        info.setDevice(this);
                        info.setSteamType(0);
                        mChannelVector.add(info);
                    }

                    // Set to 1 regardless of how many zero channels the device reports.
                    setZeroChannelCount(1);
                }

                // 把可用的通道保存一份到mEnableChannelVector

                ArrayList<ChannelInfo4500> channelList = new ArrayList<ChannelInfo4500>();

                // The enabled list is rebuilt from scratch, so channels the device now reports as
                // disabled drop out of it.
                for (ChannelInfo4500 channel : mChannelVector) {
                    if (channel.isEnable()) {
                        channelList.add(channel);
                    }
                }

                mEnableChannelVector.clear();
                if (channelList.size() > 0) {
                    mEnableChannelVector.addAll(channelList);
                }

                // The thread gets a new vector from getChannelVector(), holding only the enabled
                // channels but sharing the same channel objects, so name changes are seen through
                // mChannelVector as well.
                new GetChannelNameThread(getChannelVector()).start();

                // This is the only return with the second flag true, marking that the channels
                // were rebuilt.
                return new LoginDeviceUpdateStruct(true, true, -1);
            }
        }
    }

    /**
     * For each channel, reads the name over the SDK session, chooses a fallback name when the
     * device gives none, and saves every changed channel to the database.
     */
    private class GetChannelNameThread extends Thread {

        private Vector<ChannelInfo4500> mList = new Vector<ChannelInfo4500>();

        public GetChannelNameThread(Vector<ChannelInfo4500> list) {
            mList = list;
        }

        @Override
        public void run() {

            // The list passed from login() is never null, but the check also covers other callers.
            if (null == mList) {
                return;
            }

            for (int index = 0; index < mList.size(); index++) {
                ChannelInfo4500 one = mList.get(index);

                // 零通道排在最后，不需要获取名称
                if (FinalInfo.CHANNEL_TYPE_ZERO == one.getChannelType()) {
                    // break rather than continue, because the zero channel is placed last.
                    break;
                }

                NET_DVR_PICCFG_V30 picCfg = new NET_DVR_PICCFG_V30();
                // getUserID() is read on each pass, so a logout() during the loop makes the later
                // reads fail and those channels fall through to the position-based name below.
                boolean isSucc = HCNetSDK.getInstance().NET_DVR_GetDVRConfig(getUserID(),
                        HCNetSDK.NET_DVR_GET_PICCFG_V30, one.getChannelNo(), picCfg);
                if (isSucc) {
                    // Fallback names count from the type's start number. A digital channel with
                    // number 35 and start 33 gets "03", and an analog channel with number 2 and
                    // start 1 gets "02". isNameUpdated is cleared to show that the name did not
                    // come from the device.
                    if (null == picCfg.sChanName || picCfg.sChanName.length <= 0) {
                        one.setIsNameUpdated(false);
                        if (FinalInfo.CHANNEL_TYPE_DIGIT == one.getChannelType()) {
                            String no = String.format("%02d", one.getChannelNo() + 1 - getStartIPChan());
                            one.setName(no);
                        } else if (one.getChannelType() == FinalInfo.CHANNEL_TYPE_ANALOG) {
                            String no = String.format("%02d", one.getChannelNo() + 1 - getStartChan());
                            one.setName(no);
                        }
                        AppManager.getInstance().getDbEngine().updateChannel(one);
                        continue;
                    }

                    // null here means Utility.getValidByte() gave nothing usable, and it is
                    // handled like an empty name.
                    String name = convertChannelName(picCfg.sChanName);

                    if (null == name) {
                        one.setIsNameUpdated(false);
                        if (FinalInfo.CHANNEL_TYPE_DIGIT == one.getChannelType()) {
                            String no = String.format("%02d", one.getChannelNo() + 1 - getStartIPChan());
                            one.setName(no);
                        } else if (one.getChannelType() == FinalInfo.CHANNEL_TYPE_ANALOG) {
                            String no = String.format("%02d", one.getChannelNo() + 1 - getStartChan());
                            one.setName(no);
                        }
                        AppManager.getInstance().getDbEngine().updateChannel(one);
                        continue;
                    }

                    // A name that trims to empty leaves the current name as it is. The check below
                    // then names the channel by list position if it has no name at all.
                    if (!"".equals(name)) {
                        one.setName(name);
                        one.setIsNameUpdated(true);
                        AppManager.getInstance().getDbEngine().updateChannel(one);
                    }
                }

                // Also covers a failed SDK read: a channel with no name gets its list position
                // plus one, for example "03" for index 2.
                if (null == one.getName() || "".equals(one.getName())) {
                    String no = String.format("%02d", index + 1);
                    one.setName(no);
                    AppManager.getInstance().getDbEngine().updateChannel(one);
                }
            }

            // Read once after the loop, so a listener set while the thread runs is still called.
            if (null != mOnUpdateChannelNameListener) {
                mOnUpdateChannelNameListener.onUpdateChannelName();
            }
        }
    }

    /**
     * Resetting mUserID to -1 is what lets the next login() do a real login.
     */
    public synchronized void logout() {
        if (-1 != mUserID) {
            mNetSDK.NET_DVR_Logout_V30(mUserID);
            mUserID = -1;
        }
    }

    public int getUserID() {
        return mUserID;
    }

    /**
     * Works on a clone, so callers get an independent vector holding only the enabled channels.
     * Changing that vector never changes mChannelVector, but changing the channel objects does.
     */
    @Override
    public Vector<ChannelInfo4500> getChannelVector() {

        Vector<ChannelInfo4500> tmp = new Vector<ChannelInfo4500>();
        @SuppressWarnings("unchecked")
        Vector<ChannelInfo4500> list = (Vector<ChannelInfo4500>) mChannelVector.clone();
        for (ChannelInfo4500 channelInfo : list) {
            if (channelInfo.isEnable()) {
                tmp.add(channelInfo);
            }
        }
        return tmp;
    }

    /**
     * Adopts the given vector itself as the full list instead of copying it, then rebuilds the
     * enabled subset from it.
     */
    public void setSourceChannelList(Vector<ChannelInfo4500> list) {

        mChannelVector.clear();
        mEnableChannelVector.clear();
        mChannelVector = list;

        for (ChannelInfo4500 channelInfo : mChannelVector) {
            if (channelInfo.isEnable()) {
                mEnableChannelVector.add(channelInfo);
            }
        }
    }

    /**
     * Asks the SDK resolve server at ddnsAddress for the device registered under mAliasName. On
     * success it overwrites both mIp and mPort; on failure it only logs the SDK error.
     */
    private boolean getIpByDDNS(String ddnsAddress) {

        boolean result = false;

        NET_DVR_RESOLVE_DEVICEINFO resolveInfo = new NET_DVR_RESOLVE_DEVICEINFO();
        // The port and the alias length are narrowed to short, as this SDK call expects.
        if (!mNetSDK.NET_DVR_GetDVRIPByResolveSvr_EX(ddnsAddress, (short) mDDNSPort,
                mAliasName, (short) mAliasName.length(), null, (short) 0, resolveInfo)) {
            CustomLog.printLogI(TAG, "ERROR CODE : " + mNetSDK.NET_DVR_GetLastError());
        } else {
            result = true;
            // sGetIP is a fixed, zero-padded byte buffer, so it is trimmed at the first zero byte.
            mIp = netSDKBytesToString(resolveInfo.sGetIP);
            mPort = resolveInfo.dwPort;
        }

        return result;
    }

    /**
     * 通过地址 or ip得到该设备的Ip地址，解析失败返回null
     *
     * @param address
     * @return
     */
    private static String parseIpByAddress(String address) {
        String ret = null;
        try {
            // getByName() accepts both host names and literal addresses, and a host name makes a
            // blocking DNS lookup. An unresolvable name returns null instead of throwing.
            InetAddress netAddress = InetAddress.getByName(address);
            ret = netAddress.getHostAddress();
        } catch (UnknownHostException e) {
            ret = null;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Decodes bytes up to the first zero byte, or the whole array if there is none, as ASCII. For
     * example, bytes '1','0',0,0 give "10". Returns null only if decoding throws.
     */
    private String netSDKBytesToString(byte[] temp) {
        String str = null;
        int len = temp.length;
        for (int i = 0; i < len; i++) {
            if (temp[i] == 0) {
                len = i;
                break;
            }
        }
        try {
            str = new String(temp, 0, len, "ASCII");
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

    /**
     * The index is a position in the enabled-only vector, not in mChannelVector. Returns 0 when no
     * channel matches.
     */
    public int getChannelIndexByChannelNo(int channelNo) {
        Vector<ChannelInfo4500> channelVector = getChannelVector();
        for (int i = 0; i < channelVector.size(); i++) {
            ChannelInfo4500 tempinfo = channelVector.get(i);
            if (tempinfo.getChannelNo() == channelNo) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The charset is chosen from the phone's default locale, not from anything the device reports.
     * zh_TW uses BIG5, ja_JP uses JISX0208-1, ko_KR uses EUC-KR, Hebrew language or Israel as
     * country uses ISO-8859-8, and everything else uses GB2312.
     */
    private String convertChannelName(byte[] pbyOrgName) {
        // A null result from Utility.getValidByte() makes the method return null, which the name
        // thread treats as having no name.
        byte[] pbyName = Utility.getValidByte(pbyOrgName);
        if (pbyName == null) {
            return null;
        }
        String name;
        Locale locale = Locale.getDefault();

        CustomLog.printLogI("convertChannelName", "locale lan: " + locale.toString());

        try {
            if ("zh_TW".equals(locale.toString())) {
                name = new String(pbyName, "BIG5").trim();
            } else if ("ja_JP".equals(locale.toString())) {
                name = new String(pbyName, "JISX0208-1").trim();
            } else if ("ko_KR".equals(locale.toString())) {
                name = new String(pbyName, "EUC-KR").trim();
            } else if ("iw".equals(locale.getLanguage()) || "IL".equals(locale.getCountry())) {
                name = new String(pbyName, "ISO-8859-8").trim();
            } else {
                name = new String(pbyName, "GB2312").trim();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If the runtime lacks the chosen charset, the platform default charset is used
            // instead of failing.
            name = new String(pbyName).trim();
        }

        return name;
    }

    public String getIp() {
        return mIp;
    }

    public void setHTTPPort(int port) {
        mHTTPPort = port;
    }

    public int getHTTPPort() {
        return mHTTPPort;
    }

    public void setOnUpdateChannelNameListener(OnUpdateChannelNameListener listener) {
        mOnUpdateChannelNameListener = listener;
    }

    @Override
    public int getChannelVectorSize() {
        return mChannelVector.size();
    }

    /**
     * Gives an offline device one enabled analog channel, named "01", with channel count and start
     * both set to 1. It does nothing if any channel, enabled or not, already exists.
     */
    private void addOneChannel() {

        if (mChannelVector.size() < 1) {

            String no = String.format("%02d", 1);
            // Its channel number is 1 plus whatever byStartChan holds in the current device info
            // struct.
            ChannelInfo4500 one = new ChannelInfo4500(mID, no,
                    1, FinalInfo.CHANNEL_TYPE_ANALOG, 1
                            + mDeviceInfoV30.byStartChan, true);
            one.setDevice(this);
            setChannelNum(1); // 通道数为1
            setStartChan(1); // 开始为1
            mChannelVector.add(one);
            mEnableChannelVector.add(one); // 直接默认设置一个可用通道
        }
    }

    /**
     * Clears both lists together so that the enabled list never refers to channels that are gone.
     */
    private void clearChannelList() {
        if (null != mChannelVector) {
            mChannelVector.clear();
            mEnableChannelVector.clear();
        }
    }

    /**
     * Looks only at enabled channels and needs both number and type to match, because analog,
     * digital and zero channels can share a number. For example, the zero channel uses 1.
     */
    public ChannelInfo4500 getChannelByChannelNo(int no, int type) {

        for (ChannelInfo4500 channelInfo : getChannelVector()) {
            if (channelInfo.getChannelNo() == no && channelInfo.getChannelType() == type) {
                return channelInfo;
            }
        }

        return null;
    }

    /**
     * Resets the device to an unsaved, offline state. The SDK session is not closed here.
     */
    public void reNewDevice() {

        // Setting the id first also pushes -1 into each channel before the list is cleared.
        setID(-1);
        setChannelNum(0);
        setIPChannelNum(0);
        setZeroChannelCount(0);
        clearChannelList();
        setOnline(false);
    }

    /**
     * Logs in without rebuilding channels, reads the HTTP port, then logs out unless a session
     * was already open before the call. The device is stored again only when the port changes.
     */
    public  void initDeviceHttpPort(){
        // Records whether a session was open before, so that only a session opened by this method
        // is closed afterwards.
        boolean wasLoggedIn = -1 != getUserID();
        boolean isLogin = login(false).isLoginSuccess();
        if (isLogin){
            NET_DVR_NETCFG_V30 netInfo = new NET_DVR_NETCFG_V30();
            if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(getUserID(), HCNetSDK.NET_DVR_GET_NETCFG_V30, 0, netInfo)){

                // The device reports 0 when no HTTP port is set, and 0 is replaced by 80.
                int httpPort = netInfo.wHttpPortNo == 0 ? 80 : netInfo.wHttpPortNo;
                // The address used to log in is compared with both Ethernet addresses and the
                // PPPoE address. If it is one of them, the device was reached directly and its own
                // HTTP port is kept.
                byte[] eth0Array = Utility.getValidByte(netInfo.struEtherNet[0].struDVRIP.sIpV4);
                String eth0Ip = new String(eth0Array);
                byte[] eth1Array = Utility.getValidByte(netInfo.struEtherNet[1].struDVRIP.sIpV4);
                String eth1Ip = new String(eth1Array);
                byte[] pppoeArray = Utility.getValidByte(netInfo.struPPPoE.struPPPoEIP.sIpV4);
                String pppoeIp = new String(pppoeArray);
                // 登录地址是设备自身的地址时使用内部端口，否则使用UPnP映射的外部端口
                if (null != getIp() && (getIp().equals(eth0Ip) || getIp().equals(eth1Ip) || getIp().equals(pppoeIp))){

                } else {
                    NET_DVR_UPNP_NAT_STATE nState = new NET_DVR_UPNP_NAT_STATE();
                    if (HCNetSDK.getInstance().NET_DVR_GetUpnpNatState(getUserID(), nState)){

                        // Only the first UPnP mapping is checked. Its external port is used only
                        // when its status equals 3, again with 0 replaced by 80.
                        if (3 == nState.strUpnpPort[0].dwStatus) {
                            httpPort = nState.strUpnpPort[0].wExternalPort == 0 ? 80 : nState.strUpnpPort[0].wExternalPort;
                        }
                    }
                }

                CustomLog.printLogI(TAG, "DeviceInfo4500 之前的HTTP PORT : " + getHTTPPort() + " 新的HTTP PORT： " + httpPort );

                // The database is written only when the port changed, so repeated calls with the
                // same result cause no write.
                if (getHTTPPort() != httpPort) {
                    setHTTPPort(httpPort);
                    AppManager.getInstance().getDbEngine().ModifyADevice(this);
                }
            }
            // Also runs when the config read fails, so a temporary session never stays open.
            if (!wasLoggedIn) {
                logout();
            }
        }
    }

    /**
     * Holds an enabled flag and an open flag for one alarm entry; the alarm list is stored only
     * through setAlarmInfo().
     */
    public static class AlarmInfo {
        private boolean mIsEnable = false;
        private boolean mIsOpen = false;

        public AlarmInfo(boolean isEnable, boolean isOpen) {
            mIsEnable = isEnable;
            mIsOpen = isOpen;
        }

        public void setAlarmEnable(boolean is) {
            mIsEnable = is;
        }

        public boolean isAlarmEnable() {
            return mIsEnable;
        }

        public void setAlarmOpen(boolean is) {
            mIsOpen = is;
        }

        public boolean isAlarmOpen() {
            return mIsOpen;
        }
    }
}
