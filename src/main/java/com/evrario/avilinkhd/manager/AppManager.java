/*
 * Process-wide singleton that holds the network SDK and player instances, the database engine, the
 * main activity and its context, helper managers, and the shared in-memory lists of devices,
 * bookmarks, favourites, groups and local-configuration passwords. The first getInstance call
 * builds it and initialises the network SDK. getDbEngine returns null until createDbEngine has
 * run, and initLocalConfig pushes the local SDK settings. Most members are setters and getters
 * over this shared state; the lists are handed out by reference, so every holder sees the same
 * contents.
 */
package com.evrario.avilinkhd.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.ModuleConstant;
import com.evrario.avilinkhd.database.DbEngine;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.DeviceManager;
import com.evrario.avilinkhd.favorite.BookMarkGroup;
import com.evrario.avilinkhd.favorite.MyFavoriteInfo;
import com.evrario.avilinkhd.local.LocalConfigureInfo;
import com.evrario.avilinkhd.mode.GroupItemInfo;
import com.evrario.avilinkhd.util.CustomLog;
import com.hikvision.keyprotect.KeyProtect;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_SDKLOCAL_CFG;

import java.util.ArrayList;

import org.MediaPlayer.PlayM4.Player;

/**
 * Description: APP的全局管理类，保存全局对象
 */
public class AppManager {
    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static AppManager mInstance = null;
    private Context mAppContext;
    private MainActivity mMainActivity;
    private HCNetSDK mNetSDK = null;
    private Player mPlaySDK = null;
    private DbEngine mDbEngine = null;

    private DeviceManager mDeviceManager;
    private VoiceTalkManager mVoiceTalkManager;
    private WindowControl mWindowControl;

    private String mTopActivityName;
    private String TAG = "AppManager";

    private Handler mHandler = null;
    /**
     * Each getter below returns one of these same list objects, so a change made by any caller is
     * seen by all others.
     */
    private ArrayList<View> mGroupViewList = new ArrayList<View>();
    private ArrayList<View> mItemViewList = new ArrayList<View>();
    private ArrayList<BookMarkGroup> mBookMarkList = new ArrayList<BookMarkGroup>();
    private ArrayList<MyFavoriteInfo> mMyFavoriteList = new ArrayList<MyFavoriteInfo>();
    private ArrayList<DeviceInfo4500> mDeviceList = new ArrayList<DeviceInfo4500>();
    private ArrayList<LocalConfigureInfo> mLocalConfigureList = new ArrayList<LocalConfigureInfo>();
    private ArrayList<GroupItemInfo> mGroupList = new ArrayList<GroupItemInfo>();

    /**
     * Both stay null until their setters are first called.
     */
    private NetworkInfo.State mMobileState = null;
    private NetworkInfo.State mWifiState = null;
    private LocalBroadcastManager mLocalBroadcastManager;

    private boolean mIsProcessRunning = false;


    /**
     * Private, so getInstance is the only way to get the object.
     */
    private AppManager() {
        mNetSDK = new HCNetSDK();
        // An init failure is only logged. Construction goes on and the instance is still returned.
        if (!mNetSDK.NET_DVR_Init()) {
            CustomLog.printLogE(TAG, "Net SDK init fail!");
        }
        mPlaySDK = Player.getInstance();
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances.
     */
    public static synchronized AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public HCNetSDK getNetSDKInstance() {
        return mNetSDK;
    }

    public Player getPlaySDKInstance() {
        return mPlaySDK;
    }

    /**
     * Opens the database only on the first call. Later calls ignore ctx and keep the first engine,
     * and the result is true in every case.
     */
    public boolean createDbEngine(Context ctx) {
        if (mDbEngine == null) {
            mDbEngine = new DbEngine(ctx);
            mDbEngine.openDb();
        }
        return true;
    }

    public DbEngine getDbEngine() {
        return mDbEngine;
    }

    public ArrayList<DeviceInfo4500> getDeviceList() {
        return mDeviceList;
    }

    public ArrayList<BookMarkGroup> getBookMarkGroup() {
        return mBookMarkList;
    }

    public ArrayList<MyFavoriteInfo> getMyFavorite() {
        return mMyFavoriteList;
    }

    public ArrayList<GroupItemInfo> getGroupItemList() {
        return mGroupList;
    }

    public ArrayList<LocalConfigureInfo> getLocalConfigureInfoList() {
        return mLocalConfigureList;
    }

    /**
     * Linear scan that returns the first device with a matching ID. It returns null when none
     * matches, including on an empty list.
     */
    public DeviceInfo4500 getDeviceInfoById(long id) {
        DeviceInfo4500 targetDevice = null;
        for (DeviceInfo4500 d : mDeviceList) {
            if (d.getID() == id) {
                targetDevice = d;
                break;
            }
        }
        return targetDevice;
    }

    public void setAppContext(Context context) {
        mAppContext = context;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * The activity also becomes the app context, replacing any context set earlier.
     */
    public void setMainActivity(MainActivity activity) {
        setAppContext(activity);
        mMainActivity = activity;
    }


    public void initLocalConfig(Context content) {
        //设置本地SDK配置信息
        String strTranslatePath = ((ContextWrapper) content.getApplicationContext()).getPackageResourcePath();
        mNetSDK.NET_DVR_SetSimAbilityPath(strTranslatePath, Environment.getExternalStorageDirectory().getPath());
        NET_DVR_SDKLOCAL_CFG struSdkCfg = new NET_DVR_SDKLOCAL_CFG();
        struSdkCfg.byEnableAbilityParse = 1;

        // 需要根据不同的宏来设置不同的模式
        switch (ModuleConstant.KEY_PROTECT_ENUM) {
            case BULE_AND_NORMAL:
                struSdkCfg.byCompatibleType = 1;
                break;
            case BULE: {  //正常法人_蓝色模式
                byte[] byScrkey = new byte[21]; // 密钥占位

                KeyProtect.getInstance().ENCRYPT_GetKey(byScrkey, 21, struSdkCfg.byProtectKey, 128);
                break;
            }
            case GREEN_AND_NORMAL:
                struSdkCfg.byCompatibleType = 2;
                break;
            case GREEN: { //正常法人_绿色模式
                byte[] byScrkey = new byte[21]; // 密钥占位
                KeyProtect.getInstance().ENCRYPT_GetKey(byScrkey, 21, struSdkCfg.byProtectKey, 128);
                break;
            }
            case BLUE_BLACK_AND_NORMAL:
                struSdkCfg.byCompatibleType = 3;
                break;
            case OEM3_AND_NORMAL:
                struSdkCfg.byCompatibleType = 4;
            case OEM3: { //OEM3_蓝色模式
                byte[] byScrkey = new byte[21]; // 密钥占位
                KeyProtect.getInstance().ENCRYPT_GetKey(byScrkey, 21, struSdkCfg.byProtectKey, 128);
                break;
            }
        }

        // The struct is applied only after the switch has filled it. The connect time is set
        // afterwards.
        mNetSDK.NET_DVR_SetSDKLocalConfig(struSdkCfg);
        mNetSDK.NET_DVR_SetConnectTime(8000);
    }


    public MainActivity getMainActivity() {
        return mMainActivity;
    }

    /**
     * Built on first request. Unlike getInstance, this method is not synchronized.
     */
    public DeviceManager getDeviceManager() {
        if (mDeviceManager == null) {
            mDeviceManager = new DeviceManager();
        }
        return mDeviceManager;
    }

    public void setVoiceTalkManager(VoiceTalkManager manager) {
        mVoiceTalkManager = manager;
    }

    public VoiceTalkManager getVoiceTalkManager() {
        return mVoiceTalkManager;
    }

    public void setWindowControl(WindowControl control) {
        mWindowControl = control;
    }

    public WindowControl getWindowControl() {
        return mWindowControl;
    }

    public ScreenStatusControl getScreenStatusControl() {
        return mScreenStatusControl;
    }

    public void setScreenStatusControl(ScreenStatusControl control) {
        mScreenStatusControl = control;
    }

    /**
     * Declared below its accessors; Java fields are in scope across the whole class body.
     */
    private ScreenStatusControl mScreenStatusControl;

    public ArrayList<View> getGroupViewArrayList() {
        return mGroupViewList;
    }

    public ArrayList<View> getItemViewArrayList() {
        return mItemViewList;
    }

    public NetworkInfo.State getMobileStatus() {
        return mMobileState;
    }

    public NetworkInfo.State getWifiState() {
        return mWifiState;
    }

    public void setMobileStatus(NetworkInfo.State state) {
        mMobileState = state;
    }

    public void setWifiState(NetworkInfo.State state) {
        mWifiState = state;
    }

    public void setLocalBroadcastManager(LocalBroadcastManager manager) {
        mLocalBroadcastManager = manager;
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return mLocalBroadcastManager;
    }

    public void setProcessRunning(boolean running) {
        mIsProcessRunning = running;
    }

    public boolean isProcessRunning() {
        return mIsProcessRunning;
    }

    /**
     * Returns true as soon as any device has its message-push receive flag equal to 1. An empty
     * device list gives false.
     */
    public boolean isHaveCloudMessageOpen() {
        boolean isOpen = false;
        for (DeviceInfo4500 d : mDeviceList) {
            if (d.getMsgPushRcvFlag() == 1) {
                isOpen = true;
                break;
            }
        }
        return isOpen;
    }

    public void setTopActivityName(String name) {
        mTopActivityName = name;
    }

    public String getTopActivityName() {
        return mTopActivityName;
    }
}
