/*
 * Hosts the main screen, where a left menu switches between live view, playback, alarm, images,
 * settings and cloud-account pages; this activity shows and hides the matching containers, saves
 * and closes or restores video on page changes, and swaps the settings, alarm and cloud fragments.
 * onCreate builds the helper controls, links them to one WindowControl and publishes itself and
 * them through the AppManager singleton so other classes can reach them. Full-screen, zoom and
 * single-window ("tip") layouts are kept as stacks of ScreenStatusControl.OneScreenStatus per
 * page: reLayoutMainComponent applies a state to the bars and panels, and
 * WindowControl.reSizeAllWindow sizes the video windows. Slow work runs in AsyncTasks and threads:
 * device login at start, quality changes, exit cleanup, and a countdown that hides full-screen
 * controls after inactivity. The current and previous page and the screen metrics are static
 * fields, so they are shared by every instance in the process.
 */
package com.evrario.avilinkhd.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.cloudmessage.AlarmIndexFragment;
import com.evrario.avilinkhd.cloudmessage.AlarmInfoFragment;
import com.evrario.avilinkhd.cloudmessage.AlarmPushFragment;
import com.evrario.avilinkhd.cloudmessage.CloudConstant;
import com.evrario.avilinkhd.cloudmessage.CloudGlobalManager;
import com.evrario.avilinkhd.cloudmessage.CloudMessageReceiver;
import com.evrario.avilinkhd.cloudmessage.CloudUtil;
import com.evrario.avilinkhd.cloudmessage.NetWorkManager;
import com.evrario.avilinkhd.component.AlarmBarLayout;
import com.evrario.avilinkhd.component.CustomRelativeLayout;
import com.evrario.avilinkhd.component.CustomScrollView;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.component.TimeBar;
import com.evrario.avilinkhd.database.SaveLivePlayManager;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.DeviceManager;
import com.evrario.avilinkhd.device.LoginDeviceUpdateStruct;
import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.exception.SDKExceptionCallBackManager;
import com.evrario.avilinkhd.favorite.BookMarkGroup;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.favorite.BookmarkManager;
import com.evrario.avilinkhd.fragment.BaseFragment;
import com.evrario.avilinkhd.fragment.SettingsAboutFragment;
import com.evrario.avilinkhd.fragment.SettingsDeviceFragment;
import com.evrario.avilinkhd.fragment.SettingsFavoriteFragment;
import com.evrario.avilinkhd.fragment.SettingsHelpFragment;
import com.evrario.avilinkhd.fragment.SettingsIndexFragment;
import com.evrario.avilinkhd.fragment.SettingsLocalFragment;
import com.evrario.avilinkhd.fragment.SettingsWifiConfigFragment;
import com.evrario.avilinkhd.icloud.ICloudAccountManagerFragment;
import com.evrario.avilinkhd.icloud.ICloudDeviceManagerFragment;
import com.evrario.avilinkhd.icloud.ICloudLoginFragment;
import com.evrario.avilinkhd.icloud.ICloudManagerIndexFragment;
import com.evrario.avilinkhd.icloud.ICloudRegisterAccountFragment;
import com.evrario.avilinkhd.icloud.ICloudRetrievePasswordFragment;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.images.ImagesManageFrament;
import com.evrario.avilinkhd.local.LocalConfigureManager;
import com.evrario.avilinkhd.manager.AlarmManager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.manager.LiveButtonsControl;
import com.evrario.avilinkhd.manager.LiveViewDiscControl;
import com.evrario.avilinkhd.manager.PTZFullScreenControl;
import com.evrario.avilinkhd.manager.PTZNotFullControl;
import com.evrario.avilinkhd.manager.PlayBackButtonsControl;
import com.evrario.avilinkhd.manager.PlayBackFullScreenToolBarControl;
import com.evrario.avilinkhd.manager.ScreenStatusControl;
import com.evrario.avilinkhd.manager.VoiceTalkManager;
import com.evrario.avilinkhd.manager.WindowControl;
import com.evrario.avilinkhd.mode.OnCurrentChannel;
import com.evrario.avilinkhd.mode.OnUpdateTimeBarListener;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.playback.TimeBarShowInfo;
import com.evrario.avilinkhd.quality.QualityControl;
import com.evrario.avilinkhd.updatecheck.CheckUpdates;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.evrario.avilinkhd.util.Utility;
import com.hikvision.netsdk.HCNetSDK;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Implements the menu callbacks of the alarm, settings and cloud index fragments, the channel
 * chooser callback and the cloud-login callback, so those fragments drive page and fragment
 * changes through this activity.
 */
@SuppressWarnings({"Convert2Diamond", "BitFlagsMistake"})
public class MainActivity extends BaseActivity implements OnClickListener, AlarmIndexFragment.OnSelectedIndexListener, SettingsIndexFragment.OnSelectedIndexListener, OnCurrentChannel, ICloudManagerIndexFragment.OnSelectedIndexListener, ICloudLoginFragment.OnLoginSucessListener {
    public static final String TAG = "MainActivity";

    //The id key of the phone
    private static final String ID_KEY = "android_id";

    //0 live, 1 playback, 2 settings, 3 alarm, 4 images, 5 mycloud
    private static int mCurrentFrame = FinalInfo.FRAME_LIVE;
    // Page shown before the latest switch; setIndexBG copies mCurrentFrame here before changing it
    // and then reads it to decide whether live video must be saved and closed or playback closed.
    // Both values are static, so a new instance of the activity starts from whatever page the
    // process last recorded.
    private static int mLastFrame = FinalInfo.FRAME_PLAYBACK;

    // Screen size in pixels, copied from CustomApplication in findViews; on API levels below 13
    // the height already excludes the status bar (see initScreenSize). The layout and time-bar
    // width calculations below all start from these two values.
    public static int mScreenWidth;
    public static int mScreenHeight;
    public static int mChannelWidth; // whole channel list width
    public static int mLeftMenuWidth; // left menu width

    // Pixel offset added to the end X of the bookmark animation, so the shrinking overlay lands
    // slightly left of the centre of the target list item.
    private static final int FAVORITE_LEFT_SPACE = -8;


    // Cleared the first time the playback page opens, so TimeBarShowInfo's default search calendar
    // is set once per activity instance and later visits keep the range the user picked.
    private boolean mIsFirstTimeOpenPlayBackFrame = true;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean mIsLiveDiscVisible = false;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean mIsPlayBackVisible = false;

    private FrameLayout mLiveFrameLayout;
    private FrameLayout mPlayBackFrameLayout;
    private FrameLayout mAlarmFrameLayout;
    private FrameLayout mSetFrameLayout;
    private FrameLayout mImageFrameLayout;
    private FrameLayout mMyCloudFrameLayout;

    private LinearLayout mToolbar;
    private LinearLayout mChannelContainer;
    private LinearLayout mMainIndex;
    private RelativeLayout mLiveToolbarContainer;
    private RelativeLayout mPlayBackToolbarScrllView;
    // Playback time-bar container; shown on the playback page while the tab bar is visible and
    // hidden on the live page and in playback full screen.
    private FrameLayout mProgressbar;
    private LinearLayout mPlayBackTimeEditContainer;
    private Button mPTZFrameBtn;
    private Button mPresetFrameBtn;
    private LinearLayout mPTZContainer;
    private LinearLayout mPresetListFrame;

    private TextView mNavigationbarModleTitle;
    private TextView mNavigationbarAppTitle;

    private LinearLayout mChannelPlayPTZ;
    private LinearLayout mMainSettingParent;
    private LinearLayout mMainAlarmParent;
    private LinearLayout mMainMyCloudLoginParent;
    private LinearLayout mMainMyCloudManagerParent;
	private LinearLayout mMainImagesParent;
    private RelativeLayout mFullScreenToolbar;
    private LinearLayout mFullScreenTimeBarContainerFrame;
    private RelativeLayout mBookmarkAnimationFrame;

    private ChannelIndexControl mChannelIndexControl;


    private LinearLayout mNavigationbar;
    // Navigation bar height read from resources; kept here so showtNavigationBar can write it back
    // into CustomApplication after hideNavigationBar set that value to 0.
    private int mNavigationbarHeight;

    private LiveButtonsControl mLiveButtonsControl;
    private LiveButtonsControl.OnButtonClickListener mLiveButtonClickListener;

    private PlayBackButtonsControl mPlayBackButtonsControl;
    private PlayBackButtonsControl.OnButtonClickListener mPlayBackButtonClickListener;

    private LiveViewDiscControl mLiveViewDiscControl;
    private PlayBackFullScreenToolBarControl mPlayBackFullScreenToolBarControl;

    private SaveLivePlayManager mSaveLivePlayManager;
    private BookmarkManager mBookmarkManager;
    private LocalConfigureManager mLocalConfigureManager;

    private LinearLayout mStartTimeFrame;
    private LinearLayout mStopTimeFrame;
    private TextView mStartTimeTextView;
    private TextView mStopTimeTextView;

    private TextView mStartTimeTitleTextView;
    private TextView mStopTimeTitleTextView;
    private OnClickListener mPlayBackTimeButtonClickListener;
    // Exit confirmation, built once in createExitDialog and shown when the back key is released.
    private AlertDialog mAlertDialog;

    private CustomApplication mApplication;

    @SuppressWarnings("unused")
    private static final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
    private ConnectivityManager mConnectivityManager;
    // Set by LoginAsyncTask itself when there are no devices, or by the LoginThread that brings
    // the pending count to zero; LoginAsyncTask polls it before rebuilding the channel list.
    private boolean mIsFinishLogin = false;
    private boolean mIsHaveNewVersion  = false;

    private ScreenOnOrOffBroadcastReceiver mBroadcastReceiver;

    // Shared limit for two loops: the hide countdown ends when mSubCount reaches it, 20 ticks of
    // 500 ms or about 10 seconds, and the exit task waits at most this many 500 ms rounds for
    // windows to stop playing.
    public static final int MAX_SUB_COUNT = 20;

    private WindowControl mWindowControl;

    private ScreenStatusControl mScreenStatusControl;

    private SettingsFavoriteFragment mFavoriteFragment;

    // Handler on the main looper, created in onCreate and also stored in AppManager; SDK callbacks
    // and background code post UI work through it.
    private Handler mHandler = null;

    private VoiceTalkManager mVoiceTalkManager;

    private QualityControl mQualityControl;
    private QualityControl.OnQualityButtonClickListener mQualityButtonClickListener;

    // True only for the onStart that follows an onCreate launched with
    // INTENT_FROM_GUIDE_OR_LOADING set; that onStart loads the saved live layout and starts device
    // login, then clears the flag.
    private boolean mIsOnCreateInit = false;

    public static final String INTENT_FROM_GUIDE_OR_LOADING = "from_guide_or_loading";
    // Hours the time bar spans in each layout: 8 across the wider area when the channel list is
    // hidden, 6 when it is shown, and 4 in full screen. Each count is passed to
    // TimeBarShowInfo.setTimeBarUnitWidth together with the matching pixel width.
    private static int NOT_FULL_NO_CHANNEL_TIMEBAR_HOUR_COUNT = 8;
    private static int NOT_FULL_TIMEBAR_HOUR_COUNT = 6;
    private static int FULL_TIMEBAR_HOUR_COUNT = 4;
    // Width of the video area when not full screen: screen width minus the left menu, and minus
    // the channel list width while the list is shown. Recomputed whenever the playback channel
    // list is shown or hidden.
    private int mNotFullScreenAllWindowWidth;
    // True between onStop and the next onStart; the screen on/off receiver ignores broadcasts
    // while it is set, because onStop already closed video and onStart handles restoring it.
    private boolean mIsStop = false;

    private AlarmManager mAlarmManager;

    private FragmentManager mFragmentManager;

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    // Fragment hook asked first in onKeyUp; when it returns true the key is consumed and the back
    // and home handling below is skipped.
    private FragmentOnKeyUp mFragmentOnKeyUp;

    // Page numbers for the cloud login container, matched in onSucess to choose the login,
    // password retrieval or account registration fragment.
    public static final int ICLOUD_LOGIN = 1;
    public static final int ICLOUD_FORGOT_PASSWORD = 2;
    public static final int ICLOUD_REGISTER_ACCOUNT = 3;


    // True while a HideFullScreenControlBarTask is counting; callers then only reset mSubCount
    // instead of starting a second task.
    private boolean mHideTaskRunning = false;
    // Count of 500 ms ticks in the hide task; resetting it to 0 restarts the countdown, and
    // setting it to MAX_SUB_COUNT ends the task at its next check.
    private int mSubCount = 0;
    private PTZFullScreenControl mPTZFullScreenControl;
    // Settings page currently shown; -1 until the first selection, so the first onSelected call
    // with any valid index replaces the fragment.
    private int mSettingIndex = -1;
    private PTZNotFullControl mPTZNotFullControl;
    // Alarm page currently shown; -1 at start so the first onSelectedItem call replaces the
    // fragment.
    private int mAlarmIndex = -1;
    private CloudMessageReceiver.OnReceiveMessageListener mListener;
    private TextView mCloudMessageNum;

    // Read from the launch intent and from onNewIntent under IS_TO_CLOUDMESSAGE; while true,
    // onStart opens the alarm page on its message list.
    private boolean mIsToCloudMessage = false;
    private AlarmIndexFragment mAlarmIndexFragment = null;

    private ICloudManagerIndexFragment mICloudManagerIndexFragment = null;
    // Cloud manager page currently shown; starts at -1, the value onSucess passes to
    // onCloudSelected after a login state change.
    private int mICloudManagerIndex = -1;

    // Forces onSucess to replace the cloud fragment on the first visit even when the index and
    // login state did not change; cleared after that first replacement.
    private boolean mIsFirstToCloud = true;

    private ICloudDeviceManagerFragment mICloudDeviceManagerFragment = null;
    private SettingsDeviceFragment mSettingsDeviceFragment = null;

    // Registered through setRefreshDeviceListener; onSelected calls it whenever settings index 0
    // is chosen, including when that page is already showing.
    public interface OnRefreshDeviceListener {
        void onDeviceRefesh();
    }

    private OnRefreshDeviceListener mRefreshListener;
    private DeviceManager.OnDeviceUpdateListener mAlarmRefeshListener;

    // Last index passed to onSucess for the cloud login container; -1 at start, which falls to the
    // default login fragment.
    private int mICloudFirstIndex = -1;
    // True only while the cloud page is the visible page; onSucess ignores its callbacks whenever
    // this is false.
    private boolean mICloudIsVisible = true;

    // User name handed to the login and password fragments; onStart refreshes it from
    // LocalConfigUtil when the cloud login state changed to logged out.
    private String mLoginName = "";
    // Order matters here: the controls and mWindowControl must exist before findViews, which
    // registers the time-bar listener on mWindowControl, and before setListener, which attaches
    // callbacks to the controls and views. WindowControl also gets the screen status stack,
    // channel, button and disc controls before initSelectedWindow and its first resize.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, as the platform requires.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFragmentManager = getFragmentManager();

        setContentView(R.layout.main_activity);
        CustomLog.printLogI(TAG, "onCreate");

        mApplication = (CustomApplication) getApplicationContext();
        mNavigationbarHeight = (int)getResources().getDimension(R.dimen.navigationbar_height);
        // Needs mApplication and mNavigationbarHeight from the lines above; it stores the screen
        // size in CustomApplication, where findViews reads it back.
        initScreenSize();
        mHandler = new Handler(getMainLooper());
        //store the data to the AppManager, AppManager is a single instance so, every Activity can get the mainactivity instance.
        AppManager.getInstance().setHandler(mHandler);
        AppManager.getInstance().setMainActivity(MainActivity.this);

        mBookmarkManager = new BookmarkManager();
        mSaveLivePlayManager = new SaveLivePlayManager();
        mLocalConfigureManager = new LocalConfigureManager();
        mApplication = (CustomApplication)getApplicationContext();
        mVoiceTalkManager = new VoiceTalkManager(this);
        mChannelIndexControl = new ChannelIndexControl(this);
        mPlayBackFullScreenToolBarControl = new PlayBackFullScreenToolBarControl(this);
        //live play channel view(that is, the live name image is not on the top left of winodw is on the bottom right),the position of other control
        mLiveViewDiscControl = new LiveViewDiscControl(this);
        //arrow key control
        mPTZFullScreenControl = new PTZFullScreenControl(this);
        mPTZNotFullControl = new PTZNotFullControl(this);
        mLiveButtonsControl = new LiveButtonsControl(this);
        mPlayBackButtonsControl = new PlayBackButtonsControl(this);

        mQualityControl = new QualityControl(this );
        mAlarmManager = new AlarmManager(this );
        // Each page keeps a stack of screen states. The bottom entries pushed here are the normal
        // layouts, with tab bar and channel list shown, PTZ hidden and no tip window; full-screen
        // and single-window states are pushed above them later.
        mScreenStatusControl = new ScreenStatusControl();
        //init under live status bar
        ScreenStatusControl.OneScreenStatus bottomLiveScreen = new ScreenStatusControl.OneScreenStatus();
        bottomLiveScreen.setIsShowTabBar(true);
        bottomLiveScreen.setIsShowChannelBar(true);
        bottomLiveScreen.setIsShowPTZ(false);
        bottomLiveScreen.setIsTipWindow(false);
        mScreenStatusControl.addOneLiveViewScreenStatus(bottomLiveScreen);
        //init under playback status bar
        ScreenStatusControl.OneScreenStatus bottomPlayBackScreen = new ScreenStatusControl.OneScreenStatus();
        bottomPlayBackScreen.setIsShowTabBar(true);
        bottomPlayBackScreen.setIsShowChannelBar(true);
        bottomPlayBackScreen.setIsShowPTZ(false);
        bottomPlayBackScreen.setIsTipWindow(false);
        mScreenStatusControl.addOnePlayBackScreenStatus(bottomPlayBackScreen);
        AppManager.getInstance().setScreenStatusControl(mScreenStatusControl);


        mWindowControl = new WindowControl(this );
        mWindowControl.getPlayControl().setDeviceManager(AppManager.getInstance().getDeviceManager());
        mChannelIndexControl.setChannelDragListener(mWindowControl);

        mLiveButtonsControl.setWindowControl(mWindowControl);
        mPlayBackButtonsControl.setWindowControl(mWindowControl);

        mWindowControl.setVoiceTalkManager(mVoiceTalkManager);
        AppManager.getInstance().setVoiceTalkManager(mVoiceTalkManager);

        mWindowControl.setChannelIndexControl(mChannelIndexControl);
        mWindowControl.setLiveButtonsControls(mLiveButtonsControl);
        mWindowControl.setLiveViewDiscControl(mLiveViewDiscControl);
        mWindowControl.setPlayBackButtonsControls(mPlayBackButtonsControl);
        mWindowControl.setPlayBackFullScreenToolBarControl(mPlayBackFullScreenToolBarControl);
        mWindowControl.initSelectedWindow();
        // First layout of the windows: page 0, which is live according to the numbering noted on
        // mCurrentFrame, using the top live state and a count of one window.
        mWindowControl.reSizeAllWindow(0, AppManager.getInstance().getScreenStatusControl().getLiveViewTopScreenStatus(), 1);
        AppManager.getInstance().setWindowControl(mWindowControl);
        mLiveViewDiscControl.setWindowControl(mWindowControl);
        mPlayBackFullScreenToolBarControl.setWindowControl(mWindowControl);

        mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        AppManager.getInstance().setLocalBroadcastManager(LocalBroadcastManager.getInstance(this));

        // findViews fills the view fields that setListener then uses, so these two must stay in
        // this order.
        findViews();
        setListener();

        createExitDialog();
        registerScreenBroadcastReceiver();
        startCheckUpdateTask();

        // The launch flags are read once here; INTENT_FROM_GUIDE_OR_LOADING is then written back
        // as false on this same intent object, so any later read of it does not start the login
        // flow a second time.
        Intent intent = this.getIntent();
        if (intent != null) {
            boolean isFrom = intent.getBooleanExtra(INTENT_FROM_GUIDE_OR_LOADING, false);
            mIsToCloudMessage = intent.getBooleanExtra("IS_TO_CLOUDMESSAGE", false);

            if (isFrom) {
                setIsOnCreateInit(true);//from loading or guide
            } else {
                setIsOnCreateInit(false);
            }
            intent.putExtra(INTENT_FROM_GUIDE_OR_LOADING, false);

        }

        // Full wake lock that also turns the screen on when acquired; keepScreenOn and
        // cancleKeepScreenOn use isHeld so acquire and release stay paired, and onDestroy releases
        // it.
        mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getName());

        // The same alarm feature flag also hides the alarm menu item in findViews.
        if (CustomApplication.mIsAlarmOpen)
            initCloudMessage();//open cloudmessage
    }

    /**
     * init cloudmessage ,push msg to local device where device version support push message.
     */
    private void initCloudMessage() {
        // Proceeds only when CloudUtil reports GCM support and Wi-Fi or mobile data is connected;
        // the network calls run on a new thread so onCreate does not block on them.
        if (CloudUtil.isDeviceSupportGCM(this) && isNetWork()) {
            new Thread() {
                @Override
                public void run() {
                    for (DeviceInfo4500 d : AppManager.getInstance().getDeviceList()) {
                        // Only devices whose push-receive flag is 1 are handled: each is first
                        // added to DDNS and then has the push address registered on it.
                        if (d.getMsgPushRcvFlag() == 1) {
                            NetWorkManager.getInstance().addOrDeleteOneDeviceToDDNS(d, CloudConstant.ADD_DEVICE_TO_DDNS);
                            NetWorkManager.getInstance().registerPushAddressToDevice(d, true);
                        }
                    }
                }
            }.start();
        }
    }

    // Starts the update check once from onCreate; the three flags are interpreted by CheckUpdates.
    private void startCheckUpdateTask() {
        new CheckUpdates(this).startCheckUpdatesTask(true, null, false);
    }

    // Marks the cloud page invisible so onSucess ignores callbacks while stopped, hides the live
    // quality and alarm pop-ups, and sets the stop flag before applicationInvisibleAction so the
    // screen receiver stops reacting. Live video is then saved and closed, or playback closed.
    @Override
    protected void onStop() {
        CustomLog.printLogI(TAG, "onStop");
        mICloudIsVisible = false;
        if(MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE) {
            mQualityControl.hideQualityBar();
            mQualityControl.hideCustomPopFrame();
            hideAlarmFrame();
        }

        this.setActivityStop(true);
        applicationInvisibleAction();
        super.onStop();
    }

    @Override
    protected void onPause() {
        CustomLog.printLogI(TAG, "onPause");
        super.onPause();
    }


    // True when either Wi-Fi or mobile network info exists and reports connected. A missing
    // network type counts as not connected, and other network types are not checked.
    public boolean isNetWork() {
        NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo netinfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return (info != null && info.isConnected()) || (netinfo != null && netinfo.isConnected());
    }

    // On the cloud page, refreshes the stored user name and reruns the page switch. Wi-Fi and
    // mobile states are recorded in AppManager. On the first start after a guide or loading
    // launch, the saved live layout is loaded and device login starts 10 ms later. Live play is
    // restored when a saved layout has items, and the alarm messages open if the intent asked for
    // them.
    @Override
    protected void onStart() {
        super.onStart();
        if(MainActivity.getCurrentFrame() == FinalInfo.FRAME_MYCLOUD) {
            // When the cloud login state changed and is now logged out, the stored user name is
            // loaded so the login fragment can be prefilled; setIndexBG then calls onSucess, which
            // replaces the fragment because the changed flag is still set.
            if(SP7Manager.mLoginStateChanged) {
                if(SP7Manager.getInstance().getLoadSP7State() == SP7Manager.SHIPIN7_LOGOUT)
                    mLoginName = LocalConfigUtil.getInstance().getLoginUsername();

            }
            setIndexBG(R.id.id_main_index_mycloud, false);
        }
        CustomLog.printLogI(TAG, "onStart  " + isOnCreateInit());
        // Cleared before any restore below, so screen on/off broadcasts are handled again.
        setActivityStop(false);
        NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            NetworkInfo.State wifi = info.getState();
            AppManager.getInstance().setWifiState(wifi);
        }

        NetworkInfo netinfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netinfo != null) {
            NetworkInfo.State mobile = netinfo.getState();
            AppManager.getInstance().setMobileStatus(mobile);
        }

        if (this.isOnCreateInit()) {
            // Loads the stored live layout into WindowControl's saved info; the size check below
            // and revertLiveScreenPlay both read it.
            AppManager.getInstance().getMainActivity().getSaveLivePlayManager().getLivePlayInfo(WindowControl.getSaveLiveInfo());
            // Posted through the handler, so device login starts after onStart returns instead of
            // inside it.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    new LoginAsyncTask().execute(null, null, null);
                }
            },10);

        }

        // Live play is restored only when the saved layout holds at least one item;
        // applicationVisibleAction itself does nothing unless the live page is current.
        boolean isHaveRevertPlay = false;
        if (WindowControl.getSaveLiveInfo().getBookMarkItemVector().size() > 0) {
            isHaveRevertPlay = true;
        }
        if (isHaveRevertPlay) {
            applicationVisibleAction();
        }
        // Cleared so that later onStart calls, for example after returning from the picker or
        // pop-up activities, do not log devices in again.
        this.setIsOnCreateInit(false);

        if (mIsToCloudMessage) {
            jumpToCloudMessage();
        }
        // Refreshes the unread message badge on every start.
        CloudUtil.updateNotReadMessageCount(mCloudMessageNum);

    }

    // Stops WindowControl's time-bar and failure-UI threads, releases the wake lock if held, and
    // unregisters the screen receiver registered in onCreate, keeping that registration paired
    // with its release.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomLog.printLogI(TAG, "onDestroy");
        mWindowControl.stopTimeBarThread();
        mWindowControl.stopUpdateFailUIThread();
        cancleKeepScreenOn();
        unRegisterScreenBroadcastReceiver();
    }

    /**
     * init the screen size
     */
    private void initScreenSize() {
        // Reads the display width and height directly. Below API 13 the status bar height is
        // subtracted from the height; from 13 on the raw height is kept. Example: a 1280 x 800
        // display with a 25 px status bar on API 12 stores 1280 x 775.
        int currentApiVersion = Build.VERSION.SDK_INT;
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        CustomLog.printLogE(TAG, "API Level: " + currentApiVersion + " display width: " + display.getWidth() + " height: " + display.getHeight());

        int dispWidth = display.getWidth();
        int dispHeight = display.getHeight();
        if (currentApiVersion < 13) {
            int statusbarHeight = Utility.getStatusbarHeight(this);
            dispHeight = display.getHeight() - statusbarHeight;
        }

        mApplication.setScreenWidth(dispWidth);
        mApplication.setScreenHeight(dispHeight);
        mApplication.setNavigationBarHeight(mNavigationbarHeight);
    }
    /**
     * bind the view listner,about click of the view
     */
    private void setListener() {
        // One listener serves both time frames: it opens PickerActivity at the tapped frame's
        // screen position and passes whether the start or end time is edited, together with the
        // current default search time for that end (index 0 start, index 1 end).
        mPlayBackTimeButtonClickListener = new OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                int[] locationArray = new int[2];
                v.getLocationOnScreen(locationArray);
                int width = v.getMeasuredWidth();
                int height = v.getMeasuredHeight();
                // Position array layout is x, y, width, height of the tapped view in screen
                // pixels, sent under the extra name "postion".
                int[] positionArray = new int[]{locationArray[0], locationArray[1], width, height};
                intent.setClass(MainActivity.this, PickerActivity.class);
                intent.putExtra("postion", positionArray);
                if (v == mStopTimeFrame) {
                    intent.putExtra("is_start_time", false);
                    intent.putExtra("request_time", TimeBarShowInfo.getDefualtSearchTime()[1]);
                } else if (v == mStartTimeFrame) {
                    intent.putExtra("is_start_time", true);
                    intent.putExtra("request_time", TimeBarShowInfo.getDefualtSearchTime()[0]);
                }
                PickerActivity.mIsFromMainActivity = true;
                // Any picker still open under request code 1 is finished before a new one starts,
                // so only one picker is open at a time; onActivityResult finishes request 1 again
                // when a result arrives.
                finishActivity(1);
                startActivityForResult(intent, 1);
            }

        };
        mStartTimeFrame.setOnClickListener(mPlayBackTimeButtonClickListener);
        mStopTimeFrame.setOnClickListener(mPlayBackTimeButtonClickListener);

        mLiveButtonClickListener = new LiveButtonsControl.OnButtonClickListener() {
            public void onButtonClick(View v) {
                switch (v.getId()) {
                    case R.id.liveview_fold_imageview: {
                        // Toggles the channel list against its current state on the top live
                        // screen state.
                        showChannelBar(!isLiveViewChannelIndexShow());
                        break;
                    }
                    case R.id.liveview_fullscreen_imageview: {
                        clickScreenButton();
                        break;
                    }
                    case R.id.liveview_underbar_zoom: {
                        clickZoomButton(FinalInfo.FRAME_LIVE);
                        break;
                    }
                    case R.id.liveview_quality_imageview:
                    {
                        // Any zoom on the selected live window is cancelled first, then the
                        // quality bar opens next to the tapped button.
                        cancleZoomStatus(FinalInfo.FRAME_LIVE);
                        startQualityActivity(v);
                        break;
                    }
                    case R.id.liveview_alarm_imageview:
                    {
                        // false selects the pop-up position used outside full screen.
                        alarmButtonAction(v, false);
                        break;
                    }
                    default: {
                    }
                }
            }
        };
        mLiveButtonsControl.setButtonClickListener(mLiveButtonClickListener);

        mPlayBackButtonClickListener = new PlayBackButtonsControl.OnButtonClickListener() {
            public void onButtonClick(View v) {
                switch (v.getId()) {
                    case R.id.playback_underbar_zoom_imageview:
                    {
                        clickZoomButton(FinalInfo.FRAME_PLAYBACK);
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }

            }
        };
        mPlayBackButtonsControl.setButtonClickListener(mPlayBackButtonClickListener);

        mQualityButtonClickListener = new QualityControl.OnQualityButtonClickListener() {

            public void onButtonClick(int qualityLevel) {
                // Levels 0 to 2 reconfigure the stream in changeQuality, and level 3 opens the
                // custom quality list.
                changeQuality(qualityLevel);
            }
        };
        mQualityControl.setQualityButtonClickListener(mQualityButtonClickListener);

        // Custom settings run a ConfigTask with level 3 on the window that is selected at the time
        // of the tap. A stream restart is requested only when the chosen stream type differs from
        // the channel's current type, e.g. current 0 and chosen 1 gives a restart, 0 and 0 does
        // not.
        mQualityControl.setCustomSetButtonListener(new QualityControl.OnCustomSetButtonClickListener() {
            public void onCustomSetButtonClick(WindowStruct window, ChannelInfo4500 channel, QualityControl.CurStreamInfo streamInfo) {
                WindowStruct curWindow = mWindowControl.getSelectedWindow();
                int curStreamType = channel.getStreamType();
                int setStreamType = streamInfo.getStreamType();
                boolean isStreamTypeChanged = curStreamType != setStreamType;
                ConfigTask configTask = new ConfigTask(channel, curWindow, isStreamTypeChanged, 3, streamInfo);
                configTask.execute(null, null, null);

            }
        });

        // The PTZ and preset buttons act as two tabs: each click selects one, deselects the other
        // and shows only its panel. reLayoutMainComponent reads which one is selected to reopen
        // the right panel later.
        mPTZFrameBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mPTZContainer.setVisibility(View.VISIBLE);
                mPresetListFrame.setVisibility(View.GONE);
                mPTZFrameBtn.setSelected(true);
                mPresetFrameBtn.setSelected(false);
            }
        });

        mPresetFrameBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mPresetFrameBtn.setSelected(true);
                mPTZFrameBtn.setSelected(false);
                mPTZContainer.setVisibility(View.GONE);
                mPresetListFrame.setVisibility(View.VISIBLE);
            }
        });

        // SDK exceptions are matched by their numeric type codes, with the notes below naming each
        // case; any toast or playback close is posted through mHandler so it runs on the main
        // thread.
        SDKExceptionCallBackManager.getInstance().setCallBackListener(new SDKExceptionCallBackManager.SDKExceptionCallBackListener() {

            public void onException(int arg0, int arg1, int arg2) {

                if (arg0 == 32769) {
                        // voice talk closed by the sdk
                        WindowStruct window = mWindowControl.getSelectedWindow();
                        // Two-way talk is closed only when the voice manager is talking and the
                        // selected window is the one talking; the error toast is posted
                        // afterwards.
                        if(mVoiceTalkManager.isTalking() && window != null && window.isVoiceTalking()) {
                            //talk is exception
                            mWindowControl.requestCloseTwoWayTalk();
                            mHandler.post(new Runnable(){
                                public void run() {
                                    CustomToast.makeText(getBaseContext(),
                                            R.string.kErrorIntercomException,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                } else if(arg0 == 32789) {
                    // no audio data, reopen the sound
                    WindowStruct window = mWindowControl.getSelectedWindow();
                    // Sound is reopened only while the selected window plays live video.
                    if (window.getRealPlay().isPlaying()) {
                        window.getRealPlay().openSound();
                    }

                } else if (arg0 == 32784) {
                    //play back exception

                    mHandler.post(new Runnable() {
                        public void run() {
                            // Closes every playback window before showing the playback error
                            // toast.
                            getWindowControl().closeAllPlayBack();
                            CustomToast.makeText(getBaseContext(),
                                    R.string.kErrorPlaybackException,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // The second SDK listener shows the playback error toast but leaves playback windows open.
        SDKExceptionCallBackManager.getInstance().setPlayBackExceptionListener(new SDKExceptionCallBackManager.PlayBackExceptionSP7Listener() {
            public void onException(int arg0, int opt, int arg2, int arg3,
                                    int arg4) {
                playbackExceptionAction();
            }} );
        // On each new cloud message, refreshes both unread counters: the menu badge and the one in
        // the alarm index fragment.
        mListener = new CloudMessageReceiver.OnReceiveMessageListener() {
            public void onUpdate() {
                CloudUtil.updateNotReadMessageCount(mCloudMessageNum);
                CloudUtil.updateNotReadMessageCount(mAlarmIndexFragment.getAlarmNumView());
            }
        };
        CloudGlobalManager.getInstance().setMenuReceiverMessageListener(mListener);

    }

    // Posts the toast through mHandler, so it runs on the main looper whichever thread calls this.
    private void playbackExceptionAction() {
        mHandler.post(new Runnable() {
            public void run() {
                CustomToast.makeText(getBaseContext(),
                        R.string.kErrorPlaybackException, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * entry all mainActivity views,for example MainIndex,main channel etc.
     */
    private void findViews() {

        // Screen size must already be in CustomApplication from initScreenSize, which onCreate
        // runs before findViews.
        mScreenWidth = mApplication.getScreenWidth();
        mScreenHeight = mApplication.getScreenHeight();


        LinearLayout mPlayFrame = (LinearLayout)findViewById(R.id.main_playframe);
        mNavigationbarModleTitle = (TextView)mPlayFrame.findViewById(R.id.navigationbar_module_title);

        mNavigationbarAppTitle = (TextView)mPlayFrame.findViewById(R.id.navigationbar_title);
        mNavigationbarAppTitle.setText(CheckUpdates.getAppName(this));
        mBookmarkAnimationFrame = (RelativeLayout)mPlayFrame.findViewById(R.id.bookmark_shadow_container);
        mNavigationbar = (LinearLayout)mPlayFrame.findViewById(R.id.ivms_activity_navigationbar);
        mLeftMenuWidth = (int)getResources().getDimension(R.dimen.main_menu_width);
        mChannelWidth = (int)getResources().getDimension(R.dimen.main_channel_width);

        // Example: a 1280 px screen, a 100 px menu and a 250 px channel list leave 930 px for the
        // video windows.
        mNotFullScreenAllWindowWidth = mScreenWidth - mLeftMenuWidth - mChannelWidth;

        mMainIndex = (LinearLayout)mPlayFrame.findViewById(R.id.id_main_index);
        mChannelContainer = (LinearLayout)mPlayFrame.findViewById(R.id.id_live_channel_index);
        mPlayBackTimeEditContainer = (LinearLayout)mPlayFrame.findViewById(R.id.playback_time);
        mPTZContainer = (LinearLayout)mPlayFrame.findViewById(R.id.id_live_ptz);
        mToolbar = (LinearLayout)mPlayFrame.findViewById(R.id.id_live_toolbar_container);
        mProgressbar = (FrameLayout)mPlayFrame.findViewById(R.id.playback_progressbar);
        mLiveToolbarContainer = (RelativeLayout)mPlayFrame.findViewById(R.id.live_under_toolbar);
        mPlayBackToolbarScrllView = (RelativeLayout)mPlayFrame.findViewById(R.id.playback_under_toolbar);
        mFullScreenToolbar = (RelativeLayout)this.findViewById(R.id.playback_fullscreen_toolbar_container);
        mFullScreenTimeBarContainerFrame = (LinearLayout)this.findViewById(R.id.playback_fullscreen_progressbar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mFullScreenTimeBarContainerFrame.getLayoutParams();
        // The full-screen time bar width scales the video width by 4 of 6 hours, so both bars keep
        // the same pixels per hour: 930 px gives 930 * 4 / 6 = 620 px, 155 px per hour in both.
        params.width = (int)((mNotFullScreenAllWindowWidth * 1.0) * FULL_TIMEBAR_HOUR_COUNT / NOT_FULL_TIMEBAR_HOUR_COUNT);
        mFullScreenTimeBarContainerFrame.setLayoutParams(params);
        mFullScreenTimeBarContainerFrame.requestLayout();

        // The same listener is given both to WindowControl and to its time-bar control, so either
        // route updates the normal and full-screen bars.
        mWindowControl.setPlayBackTimebarListener(mUpdateTimeBarListener);
        mWindowControl.getTimeBarControl().setOnUpdateTimeBarListener(mUpdateTimeBarListener);


        mStartTimeFrame = (LinearLayout)mPlayFrame.findViewById(R.id.playback_time_start_frame);
        mStartTimeTextView = (TextView)mStartTimeFrame.findViewById(R.id.playback_time_search_textview);
        mStartTimeTitleTextView = (TextView)mStartTimeFrame.findViewById(R.id.playback_time_title_textview);
        mStartTimeTitleTextView.setText(R.string.kStartTime);

        mStopTimeFrame = (LinearLayout)mPlayFrame.findViewById(R.id.playback_time_stop_frame);
        mStopTimeTextView = (TextView)mStopTimeFrame.findViewById(R.id.playback_time_search_textview);
        mStopTimeTitleTextView = (TextView)mStopTimeFrame.findViewById(R.id.playback_time_title_textview);
        mStopTimeTitleTextView.setText(R.string.kEndTime);

        mLiveFrameLayout = (FrameLayout) mPlayFrame.findViewById(R.id.id_main_index_live);
        mPlayBackFrameLayout = (FrameLayout) mPlayFrame.findViewById(R.id.id_main_index_playback);
        mAlarmFrameLayout = (FrameLayout) mPlayFrame.findViewById(R.id.id_main_index_alarm);
        mSetFrameLayout = (FrameLayout) mPlayFrame.findViewById(R.id.id_main_index_set);
        mImageFrameLayout = (FrameLayout) mPlayFrame.findViewById(R.id.id_main_index_image);
        mMyCloudFrameLayout = (FrameLayout) mPlayFrame.findViewById(R.id.id_main_index_mycloud);
        mLiveFrameLayout.setOnClickListener(this);
        mPlayBackFrameLayout.setOnClickListener(this);
        mAlarmFrameLayout.setOnClickListener(this);
        mSetFrameLayout.setOnClickListener(this);
        mImageFrameLayout.setOnClickListener(this);
        mMyCloudFrameLayout.setOnClickListener(this);
        // Feature flags hide the alarm and cloud menu entries entirely; their click listeners
        // remain set, but hidden views receive no taps.
        if(!CustomApplication.mIsAlarmOpen)
            mPlayFrame.findViewById(R.id.id_main_index_alarm_layout).setVisibility(View.GONE);
        if(!CustomApplication.mIsP2POpen)
            mPlayFrame.findViewById(R.id.id_main_index_mycloud_layout).setVisibility(View.GONE);


        mMainSettingParent = (LinearLayout)mPlayFrame.findViewById(R.id.id_main_setting);
        mMainAlarmParent = (LinearLayout)mPlayFrame.findViewById(R.id.id_main_alarm);
        mCloudMessageNum = (TextView)mPlayFrame.findViewById(R.id.cloudmessage_num_textview);

        mChannelPlayPTZ = (LinearLayout)mPlayFrame.findViewById(R.id.id_channel_play_ptz);
        mMainImagesParent = (LinearLayout)mPlayFrame.findViewById(R.id.id_main_images);
        mMainMyCloudLoginParent = (LinearLayout)mPlayFrame.findViewById(R.id.id_main_mycloud_login);
        mMainMyCloudManagerParent = (LinearLayout)mPlayFrame.findViewById(R.id.id_main_mycloud_manager);

        ViewGroup.LayoutParams params1 = mChannelPlayPTZ.getLayoutParams();
        // Container width is screen width minus menu width plus channel list width; height is the
        // screen height minus the current navigation bar height, which showtNavigationBar and
        // hideNavigationBar later recompute.
        params1.width= mScreenWidth - mLeftMenuWidth + mChannelWidth;
        params1.height = mScreenHeight - mApplication.getNavigationBarHeight();

        mChannelPlayPTZ.setLayoutParams(params1);
        mPTZFrameBtn = (Button)mChannelPlayPTZ.findViewById(R.id.ptz_frame_btn);
        mPresetFrameBtn = (Button)mChannelPlayPTZ.findViewById(R.id.preset_frame_btn);
        // The PTZ tab starts selected, so the PTZ panel rather than the preset list opens first.
        mPTZFrameBtn.setSelected(true);
        mPresetListFrame = (LinearLayout)mChannelPlayPTZ.findViewById(R.id.preset_list_layout);

        // The alarm and cloud index fragments are declared in the layout, so they are looked up by
        // id instead of being created.
        mAlarmIndexFragment = (AlarmIndexFragment)mFragmentManager.findFragmentById(R.id.id_alarms_index_fragment);

        mICloudManagerIndexFragment = (ICloudManagerIndexFragment)mFragmentManager.findFragmentById(R.id.id_mycloud_manager_index_fragment);
        // Opens the live page with isInit true, so live play is not restored while the layout is
        // first built.
        this.setIndexBG(R.id.id_main_index_live, true);
    }

    // Menu taps switch pages only when the tapped item is not already the current page; tapping
    // the current page does nothing, so its state and video are left untouched. Views other than
    // the six menu items are ignored.
    public void onClick(View v) {
        if(v == null ) return;
        if(v.getId() == R.id.id_main_index_live || v.getId() == R.id.id_main_index_playback
                || v.getId() == R.id.id_main_index_image || v.getId() == R.id.id_main_index_set
                || v.getId() == R.id.id_main_index_alarm || v.getId() == R.id.id_main_index_mycloud)
        {
            if(v.getId() == R.id.id_main_index_live && MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE)
                ;
            else if(v.getId() == R.id.id_main_index_playback && MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK)
                ;
            else if(v.getId() == R.id.id_main_index_set && MainActivity.getCurrentFrame() == FinalInfo.FRAME_SETTING)
                ;
            else if(v.getId() == R.id.id_main_index_image && MainActivity.getCurrentFrame() == FinalInfo.FRAME_IMAGES)
                ;
            else if(v.getId() == R.id.id_main_index_alarm && MainActivity.getCurrentFrame() == FinalInfo.FRAME_ALARM)
                ;
            else if(v.getId() == R.id.id_main_index_mycloud && MainActivity.getCurrentFrame() == FinalInfo.FRAME_MYCLOUD)
                ;
            else
                setIndexBG(v.getId(), false);
        }
    }

    // Static, so classes without an instance can read and set the page; setIndexBG is the main
    // writer.
    public static void setCurrentFrame(int frame) {
        mCurrentFrame = frame;
    }
    public static int getCurrentFrame() {
        return mCurrentFrame;
    }
    public static void setLastFrame(int frame) {
        mLastFrame = frame;
    }
    public static int getLastFrame() {
        return mLastFrame;
    }

    /**
     * switch index page,when click the menu;
     * @param indexId indexid (live,playBack,alarm,setting,images,mycoud)
     * @param isInit true on the first layout, live play is not restored then
     */
    public void setIndexBG(int indexId, boolean isInit) {
        // Any open soft keyboard is closed first, and every menu item is deselected so that only
        // the new page's item ends up selected.
        hideSoftInputWindow();

        mLiveFrameLayout.setSelected(false);
        mPlayBackFrameLayout.setSelected(false);
        mAlarmFrameLayout.setSelected(false);
        mSetFrameLayout.setSelected(false);
		mImageFrameLayout.setSelected(false);
        mMyCloudFrameLayout.setSelected(false);
        switch (indexId) {
            case R.id.id_main_index_live:
            {
                // Live page: the tip window is popped, both page stacks are reduced through the
                // keepOne calls, and the returned live state drives the channel list, window sizes
                // and PTZ. The page fields are updated, the channel list rebuilt and zoom cleared
                // before the live containers are shown.
                mICloudIsVisible = false;
                mWindowControl.popTipWindowScreen();
                mScreenStatusControl.keepOnePlayBackScreenStatus();
                ScreenStatusControl.OneScreenStatus livescreen = mScreenStatusControl.keepOneLiveViewScreenStatus();
                MainActivity.this.setLastFrame(MainActivity.this.getCurrentFrame());
                MainActivity.this.setCurrentFrame(FinalInfo.FRAME_LIVE);
                mChannelIndexControl.createChannelIndexData();
                getChannelIndexControl().notifyDataSetChanged();
                cancleAllWindowZoomStatus();
                mLiveFrameLayout.setSelected(true);
                mChannelPlayPTZ.setVisibility(View.VISIBLE);
                mMainSettingParent.setVisibility(View.INVISIBLE);
                mMainImagesParent.setVisibility(View.GONE);
                mMainAlarmParent.setVisibility(View.INVISIBLE);
                mMainMyCloudLoginParent.setVisibility(View.INVISIBLE);
                mMainMyCloudManagerParent.setVisibility(View.INVISIBLE);
                mProgressbar.setVisibility(View.GONE);
                mPlayBackTimeEditContainer.setVisibility(View.GONE);
                mLiveToolbarContainer.setVisibility(View.VISIBLE);
                mPlayBackToolbarScrllView.setVisibility(View.GONE);

                if (livescreen.isShowChannelBar()) {
                    mChannelContainer.setVisibility(View.VISIBLE);
                } else {
                    mChannelContainer.setVisibility(View.GONE);
                }
                // Page 0 with one window, as in onCreate; the state's flags decide the window
                // area.
                mWindowControl.reSizeAllWindow(0, livescreen, 1);
                mChannelPlayPTZ.requestLayout();


                if (livescreen.isShowPTZ()) {
                    showPTZ();
                } else {
                    hidePTZ();
                }

                mNavigationbarModleTitle.setText(R.string.kLiveView);
                // Saved live play is restored only on real page switches, not during the initial
                // build from findViews.
                if(!isInit)
                mWindowControl.revertLiveScreenPlay();
                break;
            }
            case R.id.id_main_index_playback:
            {
                mICloudIsVisible = false;
                mWindowControl.popTipWindowScreen();
                mScreenStatusControl.keepOneLiveViewScreenStatus();
                ScreenStatusControl.OneScreenStatus playbackScreen = mScreenStatusControl.keepOnePlayBackScreenStatus();
                // The default search range is set only on the first visit, while every window's
                // scroll calendar is refreshed on each visit.
                if (isFirstTimeOpenPlayBackFrame()) {
                    TimeBarShowInfo.setDefaultSearchCalendar();
                    setIsFirstTimeOpenPlayBackFrame(false);
                }
                for (WindowStruct window : mWindowControl.getWindowStructs()) {
                    window.getTimeBarShowInfo().updateDefaultScrollCalendar();
                }
                MainActivity.this.setLastFrame(MainActivity.this.getCurrentFrame());
                MainActivity.this.setCurrentFrame(FinalInfo.FRAME_PLAYBACK);
                mChannelIndexControl.createChannelIndexData();
                getChannelIndexControl().notifyDataSetChanged();
                // Coming from live, the layout is saved for a later restore; closeAllLive then
                // runs whatever the previous page was.
                if (MainActivity.this.getLastFrame() == FinalInfo.FRAME_LIVE) {
                    mWindowControl.saveLiveScreenStatus();
                }
                mWindowControl.closeAllLive();
                mChannelPlayPTZ.setVisibility(View.VISIBLE);
                // The playback page opens with its channel list shown and the fold button drawn to
                // match, so the list branch below is taken.
                playbackScreen.setIsShowChannelBar(true);
                mPlayBackButtonsControl.upDateFoldFrameBG(true);
                if (playbackScreen.isShowChannelBar()) {
                    mChannelContainer.setVisibility(View.VISIBLE);
                } else {
                    mChannelContainer.setVisibility(View.GONE);
                }
                mPlayBackFrameLayout.setSelected(true);
                mProgressbar.setVisibility(View.VISIBLE);
                mPlayBackTimeEditContainer.setVisibility(View.VISIBLE);
                mLiveToolbarContainer.setVisibility(View.GONE);
                mPlayBackToolbarScrllView.setVisibility(View.VISIBLE);
                mMainSettingParent.setVisibility(View.INVISIBLE);
                mMainImagesParent.setVisibility(View.GONE);
                mMainAlarmParent.setVisibility(View.INVISIBLE);
                mMainMyCloudLoginParent.setVisibility(View.INVISIBLE);
                mMainMyCloudManagerParent.setVisibility(View.INVISIBLE);
                mWindowControl.reSizeAllWindow(1, playbackScreen, 1);
                mChannelPlayPTZ.requestLayout();
                hidePTZ();

                // Time-bar scale: with the list, 6 hours span the narrower area; without it, 8
                // hours span an area that includes the list width.
                if (playbackScreen.isShowChannelBar()) {
                    mNotFullScreenAllWindowWidth = mScreenWidth - mLeftMenuWidth - mChannelWidth;
                    TimeBarShowInfo.setTimeBarUnitWidth(mNotFullScreenAllWindowWidth, MainActivity.NOT_FULL_TIMEBAR_HOUR_COUNT);
                } else {
                    mNotFullScreenAllWindowWidth = mScreenWidth - mLeftMenuWidth;
                    TimeBarShowInfo.setTimeBarUnitWidth(mNotFullScreenAllWindowWidth, NOT_FULL_NO_CHANNEL_TIMEBAR_HOUR_COUNT);
                }
                // Shows the default search start and end from TimeBarShowInfo in the two time
                // frames.
                mStartTimeTextView.setText(Utility.createTimeString(TimeBarShowInfo.getDefualtSearchTime()[0]));
                mStopTimeTextView.setText(Utility.createTimeString(TimeBarShowInfo.getDefualtSearchTime()[1]));
                mNavigationbarModleTitle.setText(R.string.kPlayback);
                break;
            }
            case R.id.id_main_index_alarm:
            {
                mICloudIsVisible = false;
                mWindowControl.popTipWindowScreen();
                MainActivity.this.setLastFrame(MainActivity.this.getCurrentFrame());
                MainActivity.this.setCurrentFrame(FinalInfo.FRAME_ALARM);

                // Coming from live, the layout is saved and live closed; coming from playback,
                // playback is closed; other pages need no video action. The images, cloud and
                // settings cases repeat this pattern.
                if (MainActivity.this.getLastFrame() == FinalInfo.FRAME_LIVE ) {
                    mWindowControl.saveLiveScreenStatus();
                    mWindowControl.closeAllLive();
                } else if(MainActivity.this.getLastFrame() == FinalInfo.FRAME_PLAYBACK) {
                    mWindowControl.closeAllPlayBack();
                }

                mChannelPlayPTZ.setVisibility(View.INVISIBLE);
                mMainSettingParent.setVisibility(View.INVISIBLE);
                mMainImagesParent.setVisibility(View.GONE);
                mMainAlarmParent.setVisibility(View.VISIBLE);
                mMainMyCloudLoginParent.setVisibility(View.INVISIBLE);
                mMainMyCloudManagerParent.setVisibility(View.INVISIBLE);

                mMainAlarmParent.requestLayout();
                mAlarmFrameLayout.setSelected(true);
                // Reapplies the stored alarm index: onSelectedItem replaces the fragment only when
                // the index differs, while index 0 still triggers the alarm refresh listener.
                onSelectedItem(getAlarmIndex());

                mNavigationbarModleTitle.setText(R.string.kAlarmManage);
                CloudUtil.updateNotReadMessageCount(mCloudMessageNum);
                break;
            }
            case R.id.id_main_index_image:
            {
                mICloudIsVisible = false;
                mWindowControl.popTipWindowScreen();
                MainActivity.this.setLastFrame(MainActivity.this.getCurrentFrame());
                MainActivity.this.setCurrentFrame(FinalInfo.FRAME_IMAGES);
                if (MainActivity.this.getLastFrame() == FinalInfo.FRAME_LIVE) {
                    mWindowControl.saveLiveScreenStatus();
                    mWindowControl.closeAllLive();
                } else if (MainActivity.this.getLastFrame() == FinalInfo.FRAME_PLAYBACK) {
                    mWindowControl.closeAllPlayBack();
                }
                mChannelPlayPTZ.setVisibility(View.GONE);
                mMainSettingParent.setVisibility(View.GONE);
                mMainImagesParent.setVisibility(View.VISIBLE);
                mMainAlarmParent.setVisibility(View.GONE);
                mMainMyCloudLoginParent.setVisibility(View.INVISIBLE);
                mMainMyCloudManagerParent.setVisibility(View.INVISIBLE);
                mImageFrameLayout.setSelected(true);
                // The images fragment is declared in the layout and its list is refreshed on every
                // visit.
                ImagesManageFrament imagesManageFragment = (ImagesManageFrament) getFragmentManager().findFragmentById(R.id.id_images_manage_fragment);
                imagesManageFragment.refreshImagesListView();

                mNavigationbarModleTitle.setText(R.string.kImageManage);
                break;
            }
            case R.id.id_main_index_mycloud: {
                // The visibility flag is set before onSucess is called below, since onSucess
                // ignores callbacks while it is false.
                mICloudIsVisible = true;
                mWindowControl.popTipWindowScreen();
                setLastFrame(getCurrentFrame());
                setCurrentFrame(FinalInfo.FRAME_MYCLOUD);
                if (getLastFrame() == FinalInfo.FRAME_LIVE) {
                    mWindowControl.saveLiveScreenStatus();
                    mWindowControl.closeAllLive();
                } else if(getLastFrame() == FinalInfo.FRAME_PLAYBACK) {
                    mWindowControl.closeAllPlayBack();
                }
                mMainAlarmParent.setVisibility(View.INVISIBLE);
                mChannelPlayPTZ.setVisibility(View.INVISIBLE);
                mMainSettingParent.setVisibility(View.INVISIBLE);
                mMainImagesParent.setVisibility(View.INVISIBLE);
                // Reuses the login callback with the stored first index, the current login state
                // and the saved user name to show either the login or the manager container.
                onSucess(mICloudFirstIndex, SP7Manager.getInstance().getLoadSP7State(), mLoginName);
                mMyCloudFrameLayout.requestLayout();
                mMyCloudFrameLayout.setSelected(true);
                mNavigationbarModleTitle.setText(R.string.kCloudAccount);
                break;
            }
            case R.id.id_main_index_set:
            {
                mICloudIsVisible = false;
                mWindowControl.popTipWindowScreen();
                MainActivity.this.setLastFrame(MainActivity.this.getCurrentFrame());
                MainActivity.this.setCurrentFrame(FinalInfo.FRAME_SETTING);
                if (MainActivity.this.getLastFrame() == FinalInfo.FRAME_LIVE) {
                    mWindowControl.saveLiveScreenStatus();
                    mWindowControl.closeAllLive();
                } else if(MainActivity.this.getLastFrame() == FinalInfo.FRAME_PLAYBACK) {
                    mWindowControl.closeAllPlayBack();
                }
                mMainAlarmParent.setVisibility(View.INVISIBLE);
                mChannelPlayPTZ.setVisibility(View.INVISIBLE);
                mMainSettingParent.setVisibility(View.VISIBLE);
                mMainImagesParent.setVisibility(View.GONE);
                mMainMyCloudLoginParent.setVisibility(View.INVISIBLE);
                mMainMyCloudManagerParent.setVisibility(View.INVISIBLE);

                mMainSettingParent.requestLayout();
                mSetFrameLayout.setSelected(true);
                // Reapplies the stored settings index: onSelected refreshes devices for index 0
                // and replaces the fragment only when the index changed.
                onSelected(getSettingsIndex());

                // The favourite fragment exists only after settings index 1 has been chosen;
                // otherwise it is null and skipped.
                SettingsFavoriteFragment favoritemFavoriteFragment = AppManager.getInstance().getMainActivity().getFavoritemFavoriteFragment();
                if (favoritemFavoriteFragment != null) {
                    favoritemFavoriteFragment.notifyBookmarkAndChannelAdatperDataChanged();
                }

                mNavigationbarModleTitle.setText(R.string.kConfig);
                break;
            }
            default:
                break;
        }

    }

    // Pass null to remove the hook; only one fragment hook is held at a time.
    public void setFragmentOnKeyUpListner(FragmentOnKeyUp fragmentOnKeyUp) {
        mFragmentOnKeyUp = fragmentOnKeyUp;
    }

    // A registered fragment hook gets the key first. Back posts the exit dialog through the
    // AppManager handler and consumes the key. Home closes live or playback video and then falls
    // through to the default handling, as do all other keys.
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        CustomLog.printLogI(TAG, "keyCode: " + keyCode);
        if(mFragmentOnKeyUp != null)
            if(mFragmentOnKeyUp.fragmentOnKeyUp()) return true;
        boolean bLogout = false;
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            bLogout = true;
            AppManager.getInstance().getHandler().post(new Runnable(){
                public void run() {
                    mAlertDialog.show();
                }
            });
        } else if(keyCode == KeyEvent.KEYCODE_HOME) {
            if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE) {
                mWindowControl.closeAllLive();
            }
            else if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) { //playback
                mWindowControl.closeAllPlayBack();
            }

        }

        if(!bLogout)
            return super.onKeyUp(keyCode, event);
        return true;
    }

    public void onAttachedToWindow(){
        super.onAttachedToWindow() ;
    }

    @Override
    public void onDetachedFromWindow() {
        CustomLog.printLogI(TAG, "onDetackedFromWindow ");
        super.onDetachedFromWindow() ;
    }

    // On confirm, the live layout is saved and persisted, video is closed, and a background task
    // closes the database, waits for windows to stop playing, cleans up the network SDK, then
    // finishes the activity and kills the process. Cancel only dismisses the dialog.
    private void createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this );
        builder.setTitle(R.string.kPrompt);
        builder.setMessage(getResources().getString(R.string.kLogoutApp)+"?");
        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Pops the tip window state first, then the live layout is saved and written
                // through SaveLivePlayManager.
                mWindowControl.popTipWindowScreen();
                mWindowControl.saveLiveScreenStatus();
                AppManager.getInstance().getMainActivity().getSaveLivePlayManager().saveLivePlayInfo(WindowControl.getSaveLiveInfo());
                // close all live or playback
                if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE) { //live
                    mWindowControl.closeAllLive();
                } else if(MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) { //playback
                    mWindowControl.closeAllPlayBack();
                }
                AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
                    protected Object doInBackground(Object... params) {
                        try {
                            AppManager.getInstance().getDbEngine().closeDb();
                            // Polls every 500 ms: a round stops at the first window still playing
                            // live or playback; the loop ends when none plays or after
                            // MAX_SUB_COUNT rounds, about 10 seconds.
                            boolean isAnyWindowPlaying = true;
                            int isRunCount = 0;
                            while (isAnyWindowPlaying && isRunCount < MAX_SUB_COUNT) {
                                isRunCount ++;
                                isAnyWindowPlaying = false;
                                for (WindowStruct window : mWindowControl.getWindowStructs()) {
                                    boolean isRealPlay = window.getRealPlay().isPlaying();
                                    boolean isPlayBack = window.getPlayBack().isPlaying();
                                    if (isRealPlay || isPlayBack) {
                                        isAnyWindowPlaying = true;
                                        break;
                                    }
                                }
                                if (isAnyWindowPlaying) {
                                    Thread.sleep(500);
                                } else {
                                    isAnyWindowPlaying = false;
                                }

                            }
                            // Database close and SDK cleanup sit in one try whose catch ignores
                            // every exception, so onPostExecute still finishes the activity and
                            // exits.
                            AppManager.getInstance().getNetSDKInstance().NET_DVR_Cleanup();
                        } catch (Exception e) {
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Object result) {
                        finish();
                        // finish runs on the main thread first; a separate thread then kills this
                        // process.
                        Thread KillPID_Thread = new Thread(null, new Runnable(){
                            public void run() {
                                Log.i(TAG, "MainActivity kill 1");
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        if ( KillPID_Thread != null )
                        {
                            KillPID_Thread.start();

                        }
                    }
                };
                task.execute(null, null, null);
            }});
        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }});
        mAlertDialog = builder.create();
    }
    @SuppressWarnings("unused")
    public void gotoAndroidMarket(){

        Uri uri = Uri.parse("http://market.android.com/details?id=com.evrario.avilinkhd");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    // Settings menu callback. Index 0 notifies the device refresh listener even when already
    // selected. A different index replaces the content fragment: 0 devices, 1 favourites (kept in
    // mFavoriteFragment), 2 local, 3 Wi-Fi config, 4 help, 5 about. Any other value shows devices
    // and stores index 0; for example onSelected(7) from index 2 ends at index 0 with the device
    // fragment.
    public void onSelected(int newIndexId) {
        if (newIndexId == 0) {
            if (mRefreshListener != null) {
                mRefreshListener.onDeviceRefesh();
            }

        }

        if (newIndexId != this.getSettingsIndex()) {
            this.setSettingsIndex(newIndexId);
            BaseFragment newFragment;
            switch (newIndexId) {
                case 0: {
                    newFragment = SettingsDeviceFragment.newInstance();
                    break;
                }
                case 1: {
                    newFragment = SettingsFavoriteFragment.newInstance();
                    mFavoriteFragment = (SettingsFavoriteFragment)newFragment;
                    break;
                }
                case 2: {
                    newFragment = SettingsLocalFragment.newInstance();
                    break;
                }
                case 3: {
                    newFragment = SettingsWifiConfigFragment.newInstance();
                    break;
                }
                case 4: {
                    newFragment = SettingsHelpFragment.newInstance();
                    break;
                }
                case 5: {
                    newFragment = SettingsAboutFragment.newInstance();
                    break;
                }
                default:
                    this.setSettingsIndex(0);
                    newFragment = SettingsDeviceFragment.newInstance();
                    break;
            }

            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.id_seting_content, newFragment);
            // Commit the transaction
            transaction.commit();
        }
    }
    // Alarm menu callback with the same pattern: index 0 notifies the alarm refresh listener on
    // every call, and a changed index swaps the fragment, 0 push and 1 info. Other values show the
    // push fragment and store index 0.
    @Override
    public void onSelectedItem(int newIndexId) {
        if (newIndexId == 0) {
            if (mAlarmRefeshListener != null) {
                mAlarmRefeshListener.onDeviceUpdate();
            }

        }

        if (newIndexId != this.getAlarmIndex()) {
            this.setAlarmIndex(newIndexId);
            BaseFragment newFragment;
            switch (newIndexId) {
                case 0: {
                    newFragment = AlarmPushFragment.newInstance();
                    break;
                }
                case 1: {
                    newFragment = AlarmInfoFragment.newInstance();
                    break;
                }

                default:
                    newFragment = AlarmPushFragment.newInstance();
                    this.setAlarmIndex(0);
                    break;
            }
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.id_alarm_content, newFragment);
            transaction.commit();
        }
    }

    // Cloud manager callback: 0 device manager, 1 account manager, other values device manager
    // with index 0 stored. Passing -1 therefore replaces the fragment with the device manager
    // unless the stored index is still its initial -1.
    @Override
    public void onCloudSelected(int newIndexId) {
        if (newIndexId != this.getICloudManagerIndex()) {
            this.setICloudManagerIndex(newIndexId);
            BaseFragment newFragment;
            switch (newIndexId) {
                case 0: {
                    newFragment = ICloudDeviceManagerFragment.newInstance();
                    break;
                }
                case 1: {
                    newFragment = ICloudAccountManagerFragment.newInstance();
                    break;
                }

                default:
                    this.setICloudManagerIndex(0);
                    newFragment = ICloudDeviceManagerFragment.newInstance();
                    break;
            }
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.id_mycloud_manager_content_fragment, newFragment);
            // Commit the transaction
            transaction.commit();
        }
    }

    // Snapshots each window with its current serial, so revertScreenWindowInfo can put the serials
    // back when a tip window is left.
    private Vector<ScreenStatusControl.OneScreenOneWindowStatusItem> getScreenWindowInfo() {
        Vector<ScreenStatusControl.OneScreenOneWindowStatusItem> windowVector = new Vector<ScreenStatusControl.OneScreenOneWindowStatusItem>();
        for (WindowStruct struct : mWindowControl.getWindowStructs()) {
            ScreenStatusControl.OneScreenOneWindowStatusItem item = new ScreenStatusControl.OneScreenOneWindowStatusItem(struct, struct.getWindowSerial());
            windowVector.add(item);
        }
        return windowVector;
    }

    // Restores the saved serial of each window, matching windows by object identity and using the
    // state's saved window count. Windows missing from the snapshot keep their current serial.
    private void revertScreenWindowInfo(ScreenStatusControl.OneScreenStatus screen) {
        for (int i  = 0; i < screen.getOneScreenWindowsStatus().size(); i ++ ) {
            ScreenStatusControl.OneScreenOneWindowStatusItem item = screen.getOneScreenWindowsStatus().get(i);
            for (WindowStruct windowStruct : mWindowControl.getWindowStructs()) {
                if (windowStruct == item.getWindowStruct()) {
                    windowStruct.changeWindowSerial(item.getSerial(), screen.getWindowCount());
                }

            }

        }
    }

    // On the live or playback page, when no window plays there and the top state has neither tab
    // bar nor tip window, clickScreenButton leaves full screen. A playing window, a shown tab bar
    // or a tip window keeps the layout.
    public void noWindowPlayGoToNotFull() {
        if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE) {
            boolean isHaveWindowPlay = false;
            for (WindowStruct window : mWindowControl.getWindowStructs()) {
                if (window.getRealPlay().isPlaying()) {
                    isHaveWindowPlay = true;
                    break;
                }
            }
            ScreenStatusControl.OneScreenStatus status =  mScreenStatusControl.getLiveViewTopScreenStatus();

            if (isHaveWindowPlay || status.isShowTabBar() || status.isTipWindow()) {

            } else {
                clickScreenButton();
            }

        } else if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) {
            boolean isHaveWindowPlay = false;

            for (WindowStruct window : mWindowControl.getWindowStructs()) {
                if (window.getPlayBack().isPlaying()) {
                    isHaveWindowPlay = true;
                    break;
                }

            }
            ScreenStatusControl.OneScreenStatus status =  mScreenStatusControl.getPlayBackTopScreen();
            if (isHaveWindowPlay || status.isShowTabBar() || status.isTipWindow()) {

            } else {
                clickScreenButton();
            }

        }
    }

    // Turns zoom off only when a window is selected, plays on the given page and is zoomed;
    // clickZoomButton then toggles it off. For other pages the playing check is skipped, and
    // clickZoomButton returns without acting.
    public void cancleZoomStatus(int frame) {
        WindowStruct selectWindow = mWindowControl.getSelectedWindow();
        if (selectWindow == null) {
            return;
        } else {
            if (FinalInfo.FRAME_LIVE == frame) {
                if (! selectWindow.getRealPlay().isPlaying()) {
                    return;
                }

            } else if (FinalInfo.FRAME_PLAYBACK == frame) {
                if (! selectWindow.getPlayBack().isPlaying()) {
                    return;
                }

            }

        }

        CustomScrollView curScrollView = selectWindow.getScrollView();
        if (curScrollView.isZoom()) {
            clickZoomButton(frame);
        }
    }

    // Toggles zoom for the selected window if it plays on the given page. Turning on: with more
    // than one window and no tip window, the window first becomes the single tip window; then its
    // scroll view zooms and the toolbars switch to zoom mode. Turning off: zoom is cleared on
    // every window, windows are resized, the tip window popped, and if the tab bar shows the hide
    // countdown is ended.
    public void clickZoomButton(int frame) {
        ScreenStatusControl.OneScreenStatus status = null;
        if (frame == FinalInfo.FRAME_LIVE) {
            status = mScreenStatusControl.getLiveViewTopScreenStatus();
        } else if (FinalInfo.FRAME_PLAYBACK == frame) {
            status = mScreenStatusControl.getPlayBackTopScreen();
        } else {
            return;
        }

        WindowStruct selectWindow = mWindowControl.getSelectedWindow();
        if (selectWindow == null) {
            return;
        } else {
            if (FinalInfo.FRAME_LIVE == frame) {
                if (! selectWindow.getRealPlay().isPlaying()) {
                    return;
                }

            } else if (FinalInfo.FRAME_PLAYBACK == frame){
                if (! selectWindow.getPlayBack().isPlaying()) {
                    return;
                }

            }

        }

        CustomScrollView curScrollView = selectWindow.getScrollView();
        //zoom action,live-zoom,playback-zoom
        if (frame == FinalInfo.FRAME_LIVE) {
            if (curScrollView.isZoom()) {
                for (WindowStruct window : mWindowControl.getWindowStructs()) {
                    window.getScrollView().setZoom(false);
                }
                mLiveButtonsControl.setZoomStatusOpen(false);
                mLiveViewDiscControl.setZoomStatus(false);
                mWindowControl.reSizeAllWindow(mWindowControl.getWindowCount());
                mWindowControl.popTipWindowScreen();

                if (mScreenStatusControl.getLiveViewTopScreenStatus().isShowTabBar()) {
                    // Ends any running hide countdown, since the controls stay in place while the
                    // tab bar shows.
                    mSubCount = MAX_SUB_COUNT;
                }

            } else {
                if (!status.isTipWindow() &&  mWindowControl.getWindowCount() > 1) {
                    tipWindow(selectWindow);
                }
                curScrollView.setZoom(true);
                mLiveButtonsControl.setZoomStatusOpen(true);
                mLiveViewDiscControl.setZoomStatus(true);
            }
        } else if (FinalInfo.FRAME_PLAYBACK == frame) {
            if (curScrollView.isZoom()) {
                for (WindowStruct window : mWindowControl.getWindowStructs()) {
                    window.getScrollView().setZoom(false);
                }
                mPlayBackButtonsControl.setZoomStatusOpen(false);
                mPlayBackFullScreenToolBarControl.setZoomStatusOpen(false);
                mWindowControl.reSizeAllWindow(mWindowControl.getWindowCount());
                mWindowControl.popTipWindowScreen();
                if (mScreenStatusControl.getPlayBackTopScreen().isShowTabBar()) {
                    mSubCount = MAX_SUB_COUNT;
                }

            } else {
                if (!status.isTipWindow() && mWindowControl.getWindowCount() > 1) {
                    tipWindow(selectWindow);
                }
                curScrollView.setZoom(true);
                mPlayBackButtonsControl.setZoomStatusOpen(true);
                mPlayBackFullScreenToolBarControl.setZoomStatusOpen(true);
            }
        }
    }

    // Clears zoom for one window if it is zoomed, pops the tip window and resets the zoom
    // indicators on both the live and playback controls before resizing.
    public void cancleOneWindowZoomStatus(WindowStruct window) {
        if (window.getScrollView().isZoom()) {
            mWindowControl.popTipWindowScreen();
            window.getScrollView().setZoom(false);
            mLiveButtonsControl.setZoomStatusOpen(false);
            mLiveViewDiscControl.setZoomStatus(false);
            mPlayBackButtonsControl.setZoomStatusOpen(false);
            mPlayBackFullScreenToolBarControl.setZoomStatusOpen(false);
            mWindowControl.reSizeAllWindow(mWindowControl.getWindowCount());
        }
    }

    // Clears zoom flags on every window and control, then resizes with the current window count so
    // zoomed views return to their slots.
    public void cancleAllWindowZoomStatus() {
        revertZoomStatus();
        mWindowControl.reSizeAllWindow(mWindowControl.getWindowCount());
    }

    // Resets flags only; callers that need the windows laid out again call reSizeAllWindow
    // afterwards, as cancleAllWindowZoomStatus does.
    public void revertZoomStatus() {
        for (WindowStruct window : mWindowControl.getWindowStructs()) {
            window.getScrollView().setZoom(false);
        }
        mLiveButtonsControl.setZoomStatusOpen(false);
        mLiveViewDiscControl.setZoomStatus(false);
        mPlayBackButtonsControl.setZoomStatusOpen(false);
        mPlayBackFullScreenToolBarControl.setZoomStatusOpen(false);
    }

    // Full-screen toggle for the current page: the page index (0 live, 1 playback) and whether the
    // tab bar currently shows are passed to setScreenVectorStatus, then the top state is applied
    // to the views and windows.
    public void clickScreenButton() {

        ScreenStatusControl.OneScreenStatus actionStatus =null;
        if (getCurrentFrame() == FinalInfo.FRAME_LIVE) {
            actionStatus = mScreenStatusControl.getLiveViewTopScreenStatus();
            if (! actionStatus.isShowTabBar()) {
                mScreenStatusControl.setScreenVectorStatus(0, false);
            } else {
                mScreenStatusControl.setScreenVectorStatus(0, true);
            }

        } else if (getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) {
            actionStatus = mScreenStatusControl.getPlayBackTopScreen();
            if (! actionStatus.isShowTabBar()) {
                mScreenStatusControl.setScreenVectorStatus(1, false);
            } else {
                mScreenStatusControl.setScreenVectorStatus(1, true);
            }
        }
        reLayoutMainComponent(getCurrentFrame(), actionStatus);
        mWindowControl.reSizeAllWindow(getCurrentFrame(), actionStatus, mWindowControl.getWindowCount());
    }

    // Switches between the multi-window layout and one enlarged window. Entering saves serials and
    // count into the top state, pushes a copy of its bar flags marked as tip with one window,
    // gives the chosen window's serial to the window at serial 0 and makes the chosen window
    // serial 0 of 1. Example: choosing serial 3 of 4 swaps serials 0 and 3. Leaving pops the state
    // and restores serials and count.
    public void tipWindow(WindowStruct struct) {
        if (getCurrentFrame() == FinalInfo.FRAME_LIVE) {
            ScreenStatusControl.OneScreenStatus screen = mScreenStatusControl.getLiveViewTopScreenStatus();
            if (! screen.isTipWindow()) {
                screen.setOneScreenWindowsStatus(getScreenWindowInfo());
                screen.setWindowCount(mWindowControl.getWindowCount());
                ScreenStatusControl.OneScreenStatus newStatus = new ScreenStatusControl.OneScreenStatus();
                newStatus.setIsShowTabBar(screen.isShowTabBar());
                newStatus.setIsShowChannelBar(screen.isShowChannelBar());
                newStatus.setIsShowPTZ(screen.isShowPTZ());
                newStatus.setIsTipWindow(true);
                newStatus.setWindowCount(1);
                mScreenStatusControl.addOneLiveViewScreenStatus(newStatus);

                for (WindowStruct tempstruct : mWindowControl.getWindowStructs()) {
                    if (tempstruct.getWindowSerial() == 0) {
                        tempstruct.changeWindowSerial(struct.getWindowSerial(), mWindowControl.getWindowCount());
                        break;
                    }

                }
                struct.changeWindowSerial(0,1);
                reLayoutMainComponent(getCurrentFrame(), newStatus);
                mWindowControl.reSizeAllWindow(getCurrentFrame(), newStatus, 1);


            } else {
                ScreenStatusControl.OneScreenStatus topScreen = mScreenStatusControl.popOneLiveViewScreenStatus();
                this.revertScreenWindowInfo(topScreen);

                reLayoutMainComponent(getCurrentFrame(), topScreen);
                mWindowControl.reSizeAllWindow(getCurrentFrame(), topScreen, topScreen.getWindowCount());
            }
        } else if (getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) {
            ScreenStatusControl.OneScreenStatus screen = mScreenStatusControl.getPlayBackTopScreen();
            if (! screen.isTipWindow()) {
                screen.setOneScreenWindowsStatus(getScreenWindowInfo());
                screen.setWindowCount(mWindowControl.getWindowCount());
                ScreenStatusControl.OneScreenStatus newStatus = new ScreenStatusControl.OneScreenStatus();
                newStatus.setIsShowTabBar(screen.isShowTabBar());
                newStatus.setIsShowChannelBar(screen.isShowChannelBar());
                newStatus.setIsShowPTZ(screen.isShowPTZ());
                newStatus.setIsTipWindow(true);
                newStatus.setWindowCount(1);
                mScreenStatusControl.addOnePlayBackScreenStatus(newStatus);
                for (WindowStruct tempstruct : mWindowControl.getWindowStructs()) {
                    if (tempstruct.getWindowSerial() == 0) {
                        tempstruct.changeWindowSerial(struct.getWindowSerial(), mWindowControl.getWindowCount());
                        break;
                    }

                }
                struct.changeWindowSerial(0,1);
                reLayoutMainComponent(getCurrentFrame(), newStatus);
                mWindowControl.reSizeAllWindow(getCurrentFrame(), newStatus, 1);
            } else {
                ScreenStatusControl.OneScreenStatus topScreen = mScreenStatusControl.popOnePlayBackScreenStatus();
                this.revertScreenWindowInfo(topScreen);

                reLayoutMainComponent(getCurrentFrame(), topScreen);
                mWindowControl.reSizeAllWindow(getCurrentFrame(), topScreen, topScreen.getWindowCount());
            }
        }
    }

    // Writes the stored bar height back into CustomApplication and recomputes the content
    // container height from it; hideNavigationBar does the same with 0, so the container grows by
    // the bar height.
    public void showtNavigationBar() {
        if(mNavigationbar != null) {
            mApplication.setNavigationBarHeight(mNavigationbarHeight);
            mNavigationbar.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams params1 = mChannelPlayPTZ.getLayoutParams();
        params1.height = mScreenHeight - mApplication.getNavigationBarHeight();
        mChannelPlayPTZ.setLayoutParams(params1);
    }

    public int getNavigationBarHeight() {
        return mNavigationbarHeight;
    }

    // With the bar gone, CustomApplication reports height 0, which window layout code reading it
    // also sees.
    public void hideNavigationBar() {
        if(mNavigationbar != null) {
            mApplication.setNavigationBarHeight(0);
            mNavigationbar.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams params1 = mChannelPlayPTZ.getLayoutParams();
        params1.height = mScreenHeight - mApplication.getNavigationBarHeight();
        mChannelPlayPTZ.setLayoutParams(params1);
    }

    // Shows the full-screen live controls and starts the hide countdown. When a countdown already
    // runs it is only restarted, and the controls are re-shown only while the disc control reports
    // zoom.
    public void setLiveDiscVisible() {
        if(mHideTaskRunning) {
            mSubCount = 0;
            if (mLiveViewDiscControl.isZoom()) {
                mPTZFullScreenControl.show();
                mLiveViewDiscControl.show();
            }

        } else {
            mHideTaskRunning = true;
            mSubCount = 0;
            mPTZFullScreenControl.show();
            mLiveViewDiscControl.show();
            HideFullScreenControlBarTask hideTask = new HideFullScreenControlBarTask();
            hideTask.execute(null, null, null);
        }
    }
    public boolean isLiveDiscVisible() {
        return mIsLiveDiscVisible;
    }
    // Playback counterpart of setLiveDiscVisible: shows the full-screen toolbar and starts or
    // restarts the same countdown, shared through mSubCount and mHideTaskRunning.
    public void setPlayBackFullToolbarVisible() {
        if(mHideTaskRunning) {
            mSubCount = 0;
            if (mPlayBackFullScreenToolBarControl.isZoom()) {
                mFullScreenToolbar.setVisibility(View.VISIBLE);
            }

        } else {
            mHideTaskRunning = true;
            mSubCount = 0;
            mFullScreenToolbar.setVisibility(View.VISIBLE);
            HideFullScreenControlBarTask hideTask = new HideFullScreenControlBarTask();
            hideTask.execute(null, null, null);
        }
    }
    public boolean isPlayBackFullToolbarVisible() {
        return mIsPlayBackVisible;
    }
    // Counts 500 ms ticks until mSubCount reaches MAX_SUB_COUNT, about 10 seconds without
    // interaction. While the alarm frame, custom quality pop-up or zoom is open on live, or zoom
    // on playback, the counter resets each tick so the controls stay.
    private class HideFullScreenControlBarTask extends AsyncTask<Object, Object, Object> {
        protected Object doInBackground(Object... params) {
            while(true) {
                if(mSubCount < MAX_SUB_COUNT) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE) {
                        if (mAlarmManager.isAlarmFrameOpen() || mQualityControl.isCustomPopFrameOpen() ||
                                mLiveViewDiscControl.isZoom()) {
                            mSubCount = 0;
                        }
                    }


                    if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) {
                        if (mPlayBackFullScreenToolBarControl.isZoom()) {
                            mSubCount = 0;
                        }
                    }

                    mSubCount++;
                } else {
                    // Cleared before the loop ends, so a show request arriving after this starts a
                    // fresh task.
                    mHideTaskRunning = false;
                    break;
                }
            }
            return null;
        }
        /**
         * Hides the full-screen controls only if the current page is still in full screen; a page
         * that got its tab bar back in the meantime keeps its layout.
         */
        protected void onPostExecute(Object result) {
            if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_LIVE) {
                if (!mScreenStatusControl.getLiveViewTopScreenStatus().isShowTabBar()) {
                    mPTZFullScreenControl.hide();
                    mLiveViewDiscControl.hide();
                }

            }

            if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) {
                if (!mScreenStatusControl.getPlayBackTopScreen().isShowTabBar()) {
                    mFullScreenToolbar.setVisibility(View.GONE);
                }
            }

        }
    }

    // Channel chooser callback: plays the chosen channel in the currently selected window.
    public void onChannel(BaseChannelInfo channelInfo) {
        mWindowControl.chooseChannelToPlay(mWindowControl.getSelectedWindow(), channelInfo, false, null);
    }

    // Applies a screen state to the views. Live with tab bar shows the navigation bar, menu and
    // toolbar, sets channel list and PTZ or preset panel from the state, and ends the hide
    // countdown; live full screen hides these and starts the disc countdown. Playback with tab bar
    // recomputes the time-bar scale; playback full screen uses the 4-hour scale and starts the
    // toolbar countdown.
    private void reLayoutMainComponent(int frame, ScreenStatusControl.OneScreenStatus screenStatus) {
        if (frame == FinalInfo.FRAME_LIVE) {
            if (screenStatus.isShowTabBar()) {
                showtNavigationBar();
                mSubCount = MAX_SUB_COUNT;
                mPTZFullScreenControl.hide();
                mLiveViewDiscControl.hide();
                if (screenStatus.isShowChannelBar()) {
                    mChannelContainer.setVisibility(View.VISIBLE);
                } else {
                    mChannelContainer.setVisibility(View.GONE);
                }

                if (screenStatus.isShowPTZ()) {
                    mLiveButtonsControl.setPTZStatus(true);
                    // Reopens whichever of the PTZ or preset panels was last selected through the
                    // two tab buttons.
                    if (mPTZFrameBtn.isSelected()) {
                        mPTZContainer.setVisibility(View.VISIBLE);
                    } else if (mPresetFrameBtn.isSelected()) {
                        mPresetListFrame.setVisibility(View.VISIBLE);
                    }

                } else {
                    mLiveButtonsControl.setPTZStatus(false);
                    mPTZContainer.setVisibility(View.GONE);
                    mPresetListFrame.setVisibility(View.GONE);
                }
                mToolbar.setVisibility(View.VISIBLE);
                mMainIndex.setVisibility(View.VISIBLE);

            } else {
                hideNavigationBar();
                mChannelContainer.setVisibility(View.GONE);
                mPTZContainer.setVisibility(View.GONE);
                mPresetListFrame.setVisibility(View.GONE);
                mToolbar.setVisibility(View.GONE);
                mMainIndex.setVisibility(View.GONE);
                this.setLiveDiscVisible();


            }
        } else if(frame == FinalInfo.FRAME_PLAYBACK) {
            if (screenStatus.isShowTabBar()) {
                showtNavigationBar();
                if (screenStatus.isShowChannelBar()) {
                    mChannelContainer.setVisibility(View.VISIBLE);
                    mNotFullScreenAllWindowWidth = (mScreenWidth - mLeftMenuWidth - mChannelWidth);
                    TimeBarShowInfo.setTimeBarUnitWidth(mNotFullScreenAllWindowWidth, MainActivity.NOT_FULL_TIMEBAR_HOUR_COUNT);
                } else {
                    mChannelContainer.setVisibility(View.GONE);
                    mNotFullScreenAllWindowWidth = mScreenWidth - mLeftMenuWidth;
                    TimeBarShowInfo.setTimeBarUnitWidth(mNotFullScreenAllWindowWidth, NOT_FULL_NO_CHANNEL_TIMEBAR_HOUR_COUNT);
                }
                mPTZContainer.setVisibility(View.GONE);
                mPresetListFrame.setVisibility(View.GONE);
                mMainIndex.setVisibility(View.VISIBLE);
                mToolbar.setVisibility(View.VISIBLE);
                mProgressbar.setVisibility(View.VISIBLE);
                mSubCount = MAX_SUB_COUNT;
                mFullScreenToolbar.setVisibility(View.GONE);
            } else {
                hideNavigationBar();
                mNotFullScreenAllWindowWidth = (mScreenWidth - mLeftMenuWidth - mChannelWidth);
                // Full-screen scale uses the not-full width times 4/6 over 4 hours, matching the
                // full-screen bar sized in findViews: 930 px gives 620 px for 4 hours, 155 px per
                // hour as in the 6-hour view.
                TimeBarShowInfo.setTimeBarUnitWidth((int) ((mNotFullScreenAllWindowWidth * 1.0) * FULL_TIMEBAR_HOUR_COUNT / NOT_FULL_TIMEBAR_HOUR_COUNT), FULL_TIMEBAR_HOUR_COUNT);
                mChannelContainer.setVisibility(View.GONE);
                mMainIndex.setVisibility(View.GONE);
                mToolbar.setVisibility(View.GONE);
                mProgressbar.setVisibility(View.GONE);
                setPlayBackFullToolbarVisible();
            }
        }
    }

    // Reapplies the current page's top state, resizes the windows and sets the live PTZ button on;
    // the PTZ panel itself appears only when that state has PTZ enabled.
    public void showPTZ() {
        if (this.getCurrentFrame() == FinalInfo.FRAME_LIVE) {
            reLayoutMainComponent(getCurrentFrame(), mScreenStatusControl.getLiveViewTopScreenStatus());
        } else {
            reLayoutMainComponent(getCurrentFrame(), mScreenStatusControl.getPlayBackTopScreen());
        }
        mWindowControl.reSizeAllWindow(getCurrentFrame(), mScreenStatusControl.getLiveViewTopScreenStatus());
        mLiveButtonsControl.setPTZStatus(true);
    }

    // Reapplies the top state of the current page and resizes windows; the live PTZ button is
    // reset only on the live page.
    public void hidePTZ() {
        if (this.getCurrentFrame() == FinalInfo.FRAME_LIVE) {
            reLayoutMainComponent(getCurrentFrame(), mScreenStatusControl.getLiveViewTopScreenStatus());
            mWindowControl.reSizeAllWindow(getCurrentFrame(), mScreenStatusControl.getLiveViewTopScreenStatus());
            mLiveButtonsControl.setPTZStatus(false);
        } else {
            reLayoutMainComponent(getCurrentFrame(), mScreenStatusControl.getPlayBackTopScreen());
            mWindowControl.reSizeAllWindow(getCurrentFrame(), mScreenStatusControl.getPlayBackTopScreen());
        }
    }

    // Request 1 is the time picker, finished here. Request 2 is the favourite pop-up: the
    // favourite icon is deselected, and when data returns doFavorite gets the saved type (-1 when
    // absent) and the view name.
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            this.finishActivity(1);
        } else if (requestCode == 2) {

            getLiveButtonsControl().getFavoriteImageView().setSelected(false);
            if (data != null) {
                int type = data.getIntExtra("favorited_saved", -1);
                String myViewName = data.getStringExtra("my_view_name");
                doFavorite(type, myViewName);
            }

        }
    }

    public void updatePlayBackTimeText() {

        mStartTimeTextView.setText(Utility.createTimeString(TimeBarShowInfo.getDefualtSearchTime()[0]));
        mStopTimeTextView.setText(Utility.createTimeString(TimeBarShowInfo.getDefualtSearchTime()[1]));
    }

    // Type -1 does nothing. Otherwise the tip window and zoom are reset and the channel list
    // shown. Type 0 selects the current window's channel in the favourites list and animates a
    // shadow of that window into it; type 1 with a non-empty name saves a bookmark of every
    // live-playing window and animates the whole window area toward the first bookmark entry.
    private void doFavorite(int type, String myViewName)
    {
        if(type != -1) //live or playback
        {
            this.revertNotTipWindow();
            this.cancleAllWindowZoomStatus();
            this.showChannelBar(true);

            if(type == 0) //my channel
            {
                int childPosition = 0;

                // Finds the selected channel's position in the first favourite list by object
                // identity; position 0 is used when it is not found.
                for(int i=0; i < AppManager.getInstance().getMyFavorite().get(0).getChannelList().size(); i++)
                {
                    if(AppManager.getInstance().getMyFavorite().get(0).getChannelList().get(i) == mWindowControl.getSelectedWindow().getCurrentChannelInfo())
                    {
                        childPosition = i;
                        break;
                    }
                }

                this.finishActivity(2);
                mBookmarkAnimationFrame.setVisibility(View.VISIBLE);
                mBookmarkAnimationFrame.removeAllViews();

                // With at least one bookmark, group 0 is collapsed and the channel is selected in
                // group 1; with none, it is selected in group 0.
                if(AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector().size() > 0)
                {
                    mChannelIndexControl.getChannelExpandableListview().collapseGroup(0);
                    mChannelIndexControl.getChannelExpandableListview().expandGroup(1);
                    mChannelIndexControl.getChannelExpandableListview().setSelectedChild(1, childPosition, true);
                }
                else
                {
                    mChannelIndexControl.getChannelExpandableListview().expandGroup(0);
                    mChannelIndexControl.getChannelExpandableListview().setSelectedChild(0, childPosition, true);
                }

                // Posted so the list has processed the selection before the item's position in the
                // window is read.
                AppManager.getInstance().getHandler().post(new Runnable(){
                    public void run()
                    {
                        View myChannelView = mWindowControl.getSelectedWindow().getCurrentChannelInfo().getFavoriteBindItemView();
                        int OffSetSpace = 0;
                        int iNavigationbarHeight = (int)getResources().getDimension(R.dimen.navigationbar_height);

                        if(myChannelView != null)
                        {

                            int[] locationArray = new int[2];
                            myChannelView.getLocationInWindow(locationArray);


                            // Target point is the list item's centre shifted by
                            // FAVORITE_LEFT_SPACE: item x plus half the channel list width minus
                            // 8, and item y plus half the item height.
                            int iEndPositionX = (int)(locationArray[0] + getResources().getDimension(R.dimen.main_channel_width) / 2) + FAVORITE_LEFT_SPACE;
                            int iEndPositionY = (int)(locationArray[1] + getResources().getDimension(R.dimen.main_channel_item_height)/2);


                            WindowStruct window = mWindowControl.getSelectedWindow();
                            View windowContainerLayout = window.getCustomRelativeLayout();


                            favoriteAnimationAction(myChannelView.getMeasuredWidth(), myChannelView.getMeasuredHeight(), windowContainerLayout, iEndPositionX, iEndPositionY, OffSetSpace, iNavigationbarHeight);
                        }
                        else
                        {
                            CustomLog.printLogI(TAG, "myChannelView == null");
                        }
                    }
                });
            }
            else if(type == 1) //my view
            {
                if(myViewName != null && !myViewName.equals(""))
                {
                    BookMarkInfo bookMarkInfo = new BookMarkInfo();
                    bookMarkInfo.setName(myViewName);
                    bookMarkInfo.getBookMarkItemVector().clear();

                    // Only windows playing live with a channel become bookmark items; the device
                    // type is set for the two known channel classes, and for SP7 channels the
                    // device serial is stored too.
                    for(WindowStruct struct : mWindowControl.getWindowStructs())
                    {
                        if(struct.getRealPlay().isPlaying())
                        {
                            BaseChannelInfo currentChannelInfo = struct.getCurrentChannelInfo();

                            if(currentChannelInfo != null)
                            {
                                BookMarkItemInfo bookMarkItemInfo = new BookMarkItemInfo();
                                bookMarkItemInfo.setBookMarkName(bookMarkInfo.getName());

                                if(currentChannelInfo instanceof ChannelInfo4500)
                                {
                                    bookMarkItemInfo.setDeviceType(BaseDeviceInfo.DEVICE_TYPE_4500);
                                }
                                else if(currentChannelInfo instanceof ChannelInfoSP7)
                                {
                                    bookMarkItemInfo.setDeviceType(BaseDeviceInfo.DEVICE_TYPE_SHIPIN7);
                                }

                                bookMarkItemInfo.setChannelNo(currentChannelInfo.getChannelNo());
                                bookMarkItemInfo.setDeviceID(currentChannelInfo.getDeviceID());
                                bookMarkItemInfo.setSteamType(currentChannelInfo.getStreamType());
                                bookMarkItemInfo.setChannelType(currentChannelInfo.getChannelType());
                                bookMarkItemInfo.setWindowSerail(struct.getWindowSerial());

                                if(currentChannelInfo instanceof ChannelInfoSP7)
                                {
                                    bookMarkItemInfo.setSP7deviceSerial(currentChannelInfo.getDevice().getSerialNo());
                                }

                                bookMarkInfo.addBookMarkItem(bookMarkItemInfo);
                            }
                        }
                    }

                    // After saving, the channel index data and both favourite lists are rebuilt so
                    // the new bookmark appears before the animation targets it.
                    mBookmarkManager.addBookmark(bookMarkInfo);
                    mChannelIndexControl.createChannelIndexData();
                    if (AppManager.getInstance().getMainActivity().getFavoritemFavoriteFragment() != null)
                        AppManager.getInstance().getMainActivity().getFavoritemFavoriteFragment().notifyBookmarkAdatperDataChanged();
                    AppManager.getInstance().getMainActivity().getChannelIndexControl().notifyDataSetChanged();


                    this.finishActivity(2);
                    mBookmarkAnimationFrame.setVisibility(View.VISIBLE);
                    mBookmarkAnimationFrame.removeAllViews();

                    if(AppManager.getInstance().getMyFavorite().get(0).getChannelList().size() > 0)
                    {
                        mChannelIndexControl.getChannelExpandableListview().collapseGroup(1);
                    }
                    mChannelIndexControl.getChannelExpandableListview().expandGroup(0);
                    mChannelIndexControl.getChannelExpandableListview().setSelectedGroup(0);
                    mChannelIndexControl.getChannelExpandableListview().requestLayout();
                    mChannelIndexControl.getChannelExpandableListview().invalidate();

                    AppManager.getInstance().getHandler().post(new Runnable(){
                        public void run()
                        {
                            int OffSetSpace = 0;
                            int iNavigationbarHeight = (int)getResources().getDimension(R.dimen.navigationbar_height);
                            try
                            {
                                // Targets the first bookmark's view in the first group; an index
                                // exception is logged instead of propagating.
                                View myViewView = AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector().get(0).getFavoriteView();
                                if(myViewView != null)
                                {
                                    int[] locationArray = new int[2];
                                    myViewView.getLocationInWindow(locationArray);

                                    int iEndPositionX = (int)(locationArray[0] + getResources().getDimension(R.dimen.main_channel_width) / 2) + FAVORITE_LEFT_SPACE;
                                    int iEndPositionY = (int)(locationArray[1] + getResources().getDimension(R.dimen.main_channel_item_height)/2);

                                    View windowContainerLayout = mWindowControl.getAllWindowContainer();

                                    favoriteAnimationAction(myViewView.getMeasuredWidth(), myViewView.getMeasuredHeight(), windowContainerLayout, iEndPositionX, iEndPositionY, OffSetSpace, iNavigationbarHeight);
                                }
                            }
                            catch(ArrayIndexOutOfBoundsException e)
                            {
                                Log.e(TAG, e.toString());
                            }

                        }
                    });

                }
            }




        }
    }

    // If the live top state is a tip window, pops it and restores the window serials and count;
    // the bars are not laid out again here.
    private void revertNotTipWindow() {
        ScreenStatusControl.OneScreenStatus status = mScreenStatusControl.getLiveViewTopScreenStatus();
        if (status.isTipWindow()) {
            ScreenStatusControl.OneScreenStatus topScreen = mScreenStatusControl.popOneLiveViewScreenStatus();
            revertScreenWindowInfo(topScreen);
            mWindowControl.reSizeAllWindow(getCurrentFrame(), topScreen, topScreen.getWindowCount());
        }
    }

    // Applies a quality level to the selected window's channel. Returns early when there is no
    // channel, when a level other than custom (3) equals the current level, and for channels of
    // type CHANNEL_TYPE_ZERO.
    public void changeQuality(int type) {
        WindowStruct window = mWindowControl.getSelectedWindow();
        ChannelInfo4500 channel = (ChannelInfo4500)window.getCurrentChannelInfo();
        if(channel == null)//no crash
        {
            CustomLog.printLogI(TAG,"do not need do action");
            return;
        }
        if(type != 3) { // custom quality is always applied
            if(channel.getAbilityAndStreamInfo().getCurQualityLevel() == type) { // already at this quality level
                CustomLog.printLogI(TAG,"do not need do action");
                return;
            }

        }
        if ( channel.getChannelType() == FinalInfo.CHANNEL_TYPE_ZERO ) {// channel type 2 can not be configured
            return;
        }

        // Restart decision: level 0 restarts when the stream type is not 0; levels 1 and 2 restart
        // only from type 0 with sub-stream ability. Example: type 1 asking for level 0 calls
        // configStream(true, ...), type 0 asking for level 2 without sub-stream ability calls
        // configStream(false, ...).
        switch (type) {
            case 0:
            {
                if (channel.getStreamType() != 0) {
                    configStream(true, type, channel, null);
                } else {
                    configStream(false, type, channel, null);
                }
                break;
            }
            case 1:
            case 2: {
                if (channel.getStreamType() == 0) {
                    if (channel.getAbilityAndStreamInfo().isAbilitySupportSubStream()) {
                        configStream(true, type, channel, null);
                    }
                    else
                    {
                        configStream(false, type, channel, null);
                    }
                }
                else
                {
                    configStream(false, type, channel, null);
                }

                break;
            }
            case 3: {
                mQualityControl.initCustomListData(window, channel);
                break;
            }
            default: {
                break;
            }

        }
    }


    // Shows the "modifying quality" text in the selected window, then runs ConfigTask there;
    // isNeedReStart tells the task to restart live play on success.
    private void configStream(boolean isNeedReStart, int setLevel, ChannelInfo4500 channel, QualityControl.CurStreamInfo streamInfo) {
        String str = updateWindowTextStreamConfig(channel);
        mWindowControl.getSelectedWindow().getNetChannelTextView().setText(str);
        mWindowControl.getSelectedWindow().getNetChannelTextView().requestLayout();
        ConfigTask configTask = new ConfigTask(	channel, mWindowControl.getSelectedWindow(), isNeedReStart, setLevel, streamInfo);
        configTask.execute(null, null, null);
    }

    // Text is the device name, channel name and localized status string, joined by single spaces;
    // updateWindowTextStreamConfigFail builds the same text with the failure string.
    public String updateWindowTextStreamConfig(ChannelInfo4500 channel) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(channel.getDevice().getName());
        strBuffer.append(" ");
        strBuffer.append(channel.getVisibleName());
        strBuffer.append(" ");
        strBuffer.append(AppManager.getInstance().getAppContext().getString(R.string.kModifyingQuality));
        return strBuffer.toString();
    }

    public String updateWindowTextStreamConfigFail(ChannelInfo4500 channel) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(channel.getDevice().getName());
        strBuffer.append(" ");
        strBuffer.append(channel.getVisibleName());
        strBuffer.append(" ");
        strBuffer.append(AppManager.getInstance().getAppContext().getString(R.string.kModifyQualityFail));
        return strBuffer.toString();
    }

    // Sets the quality off the main thread and records the SDK's last error on failure. On the
    // main thread it restarts live play marked as a stream switch or updates the quality label on
    // success, and shows an error in the window on failure.
    private class ConfigTask extends AsyncTask<Object, Object, Object> {
        private ChannelInfo4500 mChannel;
        private WindowStruct mWindow;
        private boolean mNeedReStart;
        private int mSetLevel;
        private QualityControl.CurStreamInfo mCurStreamInfo;
        private int mLastErrorCode = 0;
        public ConfigTask(ChannelInfo4500 channel, WindowStruct window, boolean needReStart, int setLevel, QualityControl.CurStreamInfo streamInfo) {
            mChannel = channel;
            mWindow = window;
            mNeedReStart = needReStart;
            mSetLevel = setLevel;
            mCurStreamInfo = streamInfo;
        }

        @Override
        protected Object doInBackground(Object... params) {
            boolean succ = mChannel.setQualityLevel(mSetLevel, mCurStreamInfo);
            if (!succ) {
                mLastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            }
            return succ;
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean isSuccess = (Boolean)result;
            // The result is dropped if the window was cleared or switched to another channel while
            // the task ran, so a late result cannot change another channel's window.
            if ( mWindow.getCurrentChannelInfo() == null ||  mWindow.getCurrentChannelInfo() != mChannel)
            {
                return;
            }

            if (isSuccess) {
                if (mNeedReStart) {
                    mChannel.setIsSwitchingStream(true);
                    mWindowControl.getPlayControl().startRealPlay(mWindow, mChannel);
                } else {
                    String str = Utility.updateQualityText(mChannel);
                    mWindow.getNetChannelTextView().setText(str);
                }
            } else {
                mWindow.setIsHaveErrorInfo(true);
                String str = updateWindowTextStreamConfigFail(mChannel);
                // A positive SDK error code replaces the generic failure text with the mapped
                // error message.
                if (mLastErrorCode > 0) {
                    str = InfoManager.getInstance().getErrorStringByID(mLastErrorCode);
                }
                Utility.showWindowErrorInfo(mWindow, mChannel.getDevice(), mChannel, str);

            }

            AppManager.getInstance().getMainActivity().updateLiveViewDiscControlQuality();
            // Quality buttons are refreshed only if the task's window is still the selected one.
            if (mWindow.getWindowSerial() == mWindowControl.getSelectedWindow().getWindowSerial()) {
                WindowStruct  window = mWindowControl.getSelectedWindow();
                mQualityControl.setQualityButtonStatus(window);
            }
        }

    }

    // Adds an overlay matching the window container's size and position to the bookmark frame and
    // animates it for 500 ms, moving its centre to the end point while shrinking it to the target
    // view's size.
    private void favoriteAnimationAction(int animationviewWidth, int animationviewHeight, View windowContainerLayout, int iEndPositionX, int iEndPositionY, int OffSetSpace, int iNavigationbarHeight)
    {
        int animationDuration = 0;
        int[] locationArray = new int[2];
        windowContainerLayout.getLocationInWindow(locationArray);


        CustomRelativeLayout animationImageView = new CustomRelativeLayout(this);
        animationImageView.setWindowIsSavedBookmark(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(windowContainerLayout.getMeasuredWidth() - OffSetSpace, windowContainerLayout.getMeasuredHeight() - OffSetSpace);
        params.leftMargin = locationArray[0] + OffSetSpace/2;
        // Both margins add half of OffSetSpace and the top also subtracts the navigation bar
        // height; callers pass OffSetSpace 0, so the overlay matches the container size.
        params.topMargin = locationArray[1] + OffSetSpace/2 - iNavigationbarHeight;
        animationImageView.setBackgroundColor(0x60000000);

        mBookmarkAnimationFrame.addView(animationImageView, params);
        mBookmarkAnimationFrame.requestLayout();


        // Translation moves the container centre onto the target: a container at x 100, 800 px
        // wide, moving to x 250 gives -(100 - 250 + 400) = -250 px.
        BookmarkAnimation bookmarkAnimation = new BookmarkAnimation(0, -(locationArray[0] - iEndPositionX + windowContainerLayout.getMeasuredWidth() / 2), 0,
                -(locationArray[1] - iEndPositionY + windowContainerLayout.getMeasuredHeight()/2), animationviewWidth, animationviewHeight, animationImageView, windowContainerLayout.getMeasuredWidth() - OffSetSpace, windowContainerLayout.getMeasuredHeight() - OffSetSpace);
        bookmarkAnimation.setDuration(500);
        bookmarkAnimation.setStartOffset(animationDuration);
        animationImageView.startAnimation(bookmarkAnimation);

    }

    // Translation plus scale: the scale falls linearly from 1 to end size divided by view size.
    // Example: a 200 px target for an 800 px view ends at 0.25, and at the halfway time 0.25 +
    // 0.75 * 0.5 = 0.625.
    private class BookmarkAnimation extends TranslateAnimation {
        private float mRangeWidth = 1;
        private float mRangeHeight = 1;
        private View mAnimationView;

        public BookmarkAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
                                 int endWidth, int endHeigth, View animationView, int animationViewWidth, int animationHeigth)
        {
            super(fromXDelta, toXDelta,fromYDelta, toYDelta);
            mAnimationView = animationView;
            mRangeWidth = (float)((endWidth * 1.0)/(animationViewWidth * 1.0));
            mRangeHeight = (float)((endHeigth * 1.0)/(animationHeigth * 1.0));
        }
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float[] values = new float[9]; //to hold the values for the matrix
            Matrix m = t.getMatrix();
            m.getValues(values);//fill the values array with the values from the matrix

            // shrink the view towards the end size while it moves
            mAnimationView.setScaleX(mRangeWidth+ ((1-mRangeWidth) * (1-interpolatedTime)));
            mAnimationView.setScaleY(mRangeHeight+ ((1-mRangeHeight) * (1-interpolatedTime)));
            // The overlay is hidden once the animation completes; it stays in the bookmark frame
            // until doFavorite clears that frame the next time.
            if (interpolatedTime >= 1) {
                mAnimationView.setVisibility(View.INVISIBLE);

            }

        }
    }

    // Returns the first shown group view whose channel_type_key tag is a BookMarkGroup, or null
    // when none is shown.
    private View getMyScreenView() {
        View myScreenView = null;
        for(View view : AppManager.getInstance().getGroupViewArrayList())
        {
            if(view.getTag(R.id.channel_type_key) instanceof BookMarkGroup)
            {
                if(view.isShown()) // visible
                {
                    myScreenView = view;
                    break;
                }
            }
        }

        return myScreenView;
    }
    // Besides finishing, stops WindowControl's background threads, as onDestroy also does.
    public void finish() {
        super.finish();
        CustomLog.printLogI(TAG, "finish");
        mWindowControl.stopTimeBarThread();
        mWindowControl.stopUpdateFailUIThread();

    }

    public OnUpdateTimeBarListener getTimeBarListener() {
        return mUpdateTimeBarListener;
    }

    public CustomApplication getCustomApplication() {
        return mApplication;
    }

    public BookmarkManager getBookmarkManager() {
        return mBookmarkManager;
    }

    public SaveLivePlayManager getSaveLivePlayManager() {
        return mSaveLivePlayManager;
    }

    public LocalConfigureManager getLocalConfigureManager() {
        return mLocalConfigureManager;
    }

    public ChannelIndexControl getChannelIndexControl() {
        return mChannelIndexControl;
    }

    // Shows the quality bar beside the tapped view for the selected window, using its screen
    // position and measured size.
    public void startQualityActivity( View v) {
        int[] locationArray = new int[2];
        v.getLocationOnScreen(locationArray);
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();

        int[] positionArray = {locationArray[0], locationArray[1], width, height};
        WindowStruct window = mWindowControl.getSelectedWindow();
        mQualityControl.showQualityBar(positionArray[0], positionArray[1], positionArray[2], positionArray[3], window);
    }

    // Opens the bookmark pop-up at the tapped view and marks the favourite icon selected until
    // onActivityResult clears it; a pop-up still open under request 2 is finished first.
    public void startFavoriteActivity( View v) {
        Intent intent= new Intent();
        int[] locationArray = new int[2];
        v.getLocationOnScreen(locationArray);
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();

        int[] positionArray = {locationArray[0], locationArray[1], width, height};
        intent.setClass( this , BookMarkPopActivity.class );
        BookMarkPopActivity.mIsFromMainActivity = true;
        intent.putExtra( "postion" , positionArray);
        getLiveButtonsControl().getFavoriteImageView().setSelected(true);
        finishActivity( 2 );
        startActivityForResult( intent , 2 );
    }

    public WindowControl getWindowControl() {
        return mWindowControl;
    }

    public SettingsFavoriteFragment getFavoritemFavoriteFragment() {
        return mFavoriteFragment;
    }

    private void setSettingsIndex(int index) {
        mSettingIndex = index;
    }

    public int getSettingsIndex() {
        return mSettingIndex;
    }

    private void setAlarmIndex(int index) {
        mAlarmIndex = index;
    }

    public int getAlarmIndex() {
        return mAlarmIndex;
    }

    private void setICloudManagerIndex(int index) {
        mICloudManagerIndex = index;
    }

    public int getICloudManagerIndex() {
        return mICloudManagerIndex;
    }

    private void setICloudFirstIndex(int index) {
        mICloudFirstIndex = index;
    }

    public int getICloudFirstIndex() {
        return mICloudFirstIndex;
    }

    public boolean isLiveViewChannelIndexShow() {
        return mScreenStatusControl.getLiveViewTopScreenStatus().isShowChannelBar();
    }

    // Sets the channel-list flag on every live state; showing the list also turns PTZ off on every
    // live state, then the top live state is reapplied.
    public  void showChannelBar(boolean isShow) {
        setLiveScreenIsShowChannelBarStatus(isShow);
        if(isShow) {
            setLiveScreenIsShowPTZ(false);  //hide
        }
        reLayoutMainComponent(getCurrentFrame(), mScreenStatusControl.getLiveViewTopScreenStatus());
        mWindowControl.reSizeAllWindow(getCurrentFrame(), mScreenStatusControl.getLiveViewTopScreenStatus());
    }

    public boolean isPlayBackChannelIndexShow() {
        return mScreenStatusControl.getPlayBackTopScreen().isShowChannelBar();
    }

    public ScreenStatusControl getScreenStatusControl( ) {
        return mScreenStatusControl;
    }

    // The parameter is stored as the show-channel-bar flag on every playback state, so true shows
    // the list.
    public void setPlayBackScreenFoldStatus(boolean isFold) {
        Vector<ScreenStatusControl.OneScreenStatus> playbackList = mScreenStatusControl.getPlayBackScreenVector();
        for (ScreenStatusControl.OneScreenStatus screenStatus : playbackList) {
            screenStatus.setIsShowChannelBar(isFold);
        }
    }

    // Applied to every state on the live stack, so leaving a tip window or full screen keeps the
    // same list setting.
    public void setLiveScreenIsShowChannelBarStatus(boolean isShow) { //channelControlVisible
        Vector<ScreenStatusControl.OneScreenStatus> liveViewScreenVector = mScreenStatusControl.getLiveScreenStatusVector();
        for(ScreenStatusControl.OneScreenStatus screenStatus : liveViewScreenVector) {
            screenStatus.setIsShowChannelBar(isShow);
        }
    }

    public void setLiveScreenIsShowPTZ(boolean isShow) {
        Vector<ScreenStatusControl.OneScreenStatus> liveViewScreenVector = mScreenStatusControl.getLiveScreenStatusVector();
        for(ScreenStatusControl.OneScreenStatus screenStatus : liveViewScreenVector) {
            screenStatus.setIsShowPTZ(isShow);
        }
    }

    public void setLiveScreenNeedShowChannelBarWhenHidePTZ(boolean isNeed) {
        Vector<ScreenStatusControl.OneScreenStatus> liveViewScreenVector = mScreenStatusControl.getLiveScreenStatusVector();
        for(ScreenStatusControl.OneScreenStatus screenStatus : liveViewScreenVector) {
            screenStatus.setNeedShowChannelBarIfHidePTZ(isNeed);
        }
    }

    // Changes only the top playback state's list flag, lays it out, and sets the time-bar scale
    // for the resulting width; true shows the list.
    public void foldPlayBackChannelIndex(boolean isfold) {
        ScreenStatusControl.OneScreenStatus playbackScreen = mScreenStatusControl.getPlayBackTopScreen();
        playbackScreen.setIsShowChannelBar(isfold);
        reLayoutMainComponent(getCurrentFrame(), mScreenStatusControl.getPlayBackTopScreen());
        mWindowControl.reSizeAllWindow(getCurrentFrame(), mScreenStatusControl.getPlayBackTopScreen());

        if (playbackScreen.isShowChannelBar()) {
            mNotFullScreenAllWindowWidth = (mScreenWidth - mLeftMenuWidth - mChannelWidth);
            TimeBarShowInfo.setTimeBarUnitWidth(mNotFullScreenAllWindowWidth, MainActivity.NOT_FULL_TIMEBAR_HOUR_COUNT);
        } else {
            mNotFullScreenAllWindowWidth = mScreenWidth - mLeftMenuWidth;
            TimeBarShowInfo.setTimeBarUnitWidth(mNotFullScreenAllWindowWidth, MainActivity.NOT_FULL_NO_CHANNEL_TIMEBAR_HOUR_COUNT);
        }
    }

    public LiveButtonsControl getLiveButtonsControl() {
        return mLiveButtonsControl;
    }

    public LiveViewDiscControl getLiveDiscControl() {
        return mLiveViewDiscControl;
    }

    public PlayBackButtonsControl getPlayBackButtonsControl() {
        return mPlayBackButtonsControl;
    }

    public PlayBackFullScreenToolBarControl getPlayBackFullScreenToolbarControl() {
        return mPlayBackFullScreenToolBarControl;
    }

    public void hideSoftInputWindow() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Needs a focused view to obtain the window token for hiding.
        if (inputMethodManager.isActive() && getCurrentFocus()!=null) {    //judge cursor is in input method, judge input window is exist first
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private boolean isFirstTimeOpenPlayBackFrame() {
        return mIsFirstTimeOpenPlayBackFrame;
    }

    public void setIsFirstTimeOpenPlayBackFrame(boolean is) {
        mIsFirstTimeOpenPlayBackFrame = is;
    }

    // Registered in onCreate and unregistered in onDestroy, so it receives screen on and off
    // events while the activity exists.
    private void registerScreenBroadcastReceiver( ) {
        mBroadcastReceiver = new ScreenOnOrOffBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBroadcastReceiver, filter);
    }

    // Screen on restores live play and screen off saves and closes video, but only while the
    // activity is started; while stopped, onStop has already closed video and onStart takes care
    // of restoring it.
    private class ScreenOnOrOffBroadcastReceiver extends BroadcastReceiver{
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (! isActivityStop()) {
                    applicationVisibleAction();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (! isActivityStop()) {
                    applicationInvisibleAction();
                }
            }
        }

    }

    private void unRegisterScreenBroadcastReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    // Live: a tip window state is popped and serials restored so the saved layout is the
    // multi-window one, then live is saved and closed. Playback is closed without saving.
    private void applicationInvisibleAction() {
        if (getCurrentFrame() == FinalInfo.FRAME_LIVE) {
            ScreenStatusControl.OneScreenStatus screen = mScreenStatusControl.getLiveViewTopScreenStatus();
            if (screen.isTipWindow()) {
                ScreenStatusControl.OneScreenStatus topScreen = mScreenStatusControl.popOneLiveViewScreenStatus();
                this.revertScreenWindowInfo(topScreen);
            }
            mWindowControl.saveLiveScreenStatus();
            mWindowControl.closeAllLive();
        } else if (getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) {
            mWindowControl.closeAllPlayBack();
        }

    }

    // The page is checked again inside the posted runnable, so a switch away from live before it
    // runs skips the restore.
    private void applicationVisibleAction() {
        if (getCurrentFrame() == FinalInfo.FRAME_LIVE) {
            //need to open a async proccess
            mHandler.post(new Runnable() {
                public void run() {
                    if (getCurrentFrame() == FinalInfo.FRAME_LIVE) {
                        mWindowControl.revertLiveScreenPlay();
                    }
                }

            });

        }

    }

    // Returning true consumes the key before the activity's back and home handling.
    public interface FragmentOnKeyUp {
    boolean fragmentOnKeyUp();
    }

    // Only in full screen, with the tab bar hidden, does the disc control show its initial
    // selected image after a quality change.
    public void updateLiveViewDiscControlQuality() {
        ScreenStatusControl.OneScreenStatus status = mScreenStatusControl.getLiveViewTopScreenStatus();
        if (! status.isShowTabBar()) {
            mLiveViewDiscControl.showInitialSelectedImage();
        }
    }

    // Starts one LoginThread per device and polls every 200 ms until mIsFinishLogin is set, then
    // rebuilds the channel list on the main thread. With no devices the flag is set at once and
    // the list is rebuilt right away.
    private class LoginAsyncTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            if (AppManager.getInstance().getDeviceList().size() <= 0) {
                MainActivity.this.mIsFinishLogin = true;
            } else {
                mPendingLoginCount = AppManager.getInstance().getDeviceList().size();
                for (DeviceInfo4500 device : AppManager.getInstance().getDeviceList()) {
                    LoginThread thread = new LoginThread( device);
                    thread.start();
                }
            }
            while ( !MainActivity.this.mIsFinishLogin) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            mChannelIndexControl.createChannelIndexData();
            AppManager.getInstance().getMainActivity().getChannelIndexControl().notifyDataSetChanged();
        }
    }

    // Devices still logging in; set before the threads start and decremented under mLock by each
    // LoginThread.
    private int mPendingLoginCount = 0;

    // Logs one device in; when login succeeds and the channel list needs updating, the device and
    // its channels are rewritten. The thread then decrements the pending count, and once it is
    // zero or below login is marked finished.
    private class LoginThread extends Thread {
        private DeviceInfo4500 mDevice;
        public  LoginThread(DeviceInfo4500 device) {
            mDevice = device;
        }
        public void run() {
            LoginDeviceUpdateStruct struct = mDevice.login(true);
            if(struct.isLoginSuccess() && struct.isNeedUpdateChannelList()) {
                AppManager.getInstance().getDeviceManager().modifyDevice(mDevice);
                AppManager.getInstance().getDbEngine().reCreateDeviceChannels(mDevice);
            }
            synchronized (mLock) {
                mPendingLoginCount--;
            }
            if (mPendingLoginCount <= 0) {
                MainActivity.this.mIsFinishLogin = true;
            }
        }
    }
    // Lock object guarding the decrement of mPendingLoginCount across login threads.
    private Object mLock = new Object();

    public boolean isHaveNewVersion() {
        return mIsHaveNewVersion;
    }
    private void setIsOnCreateInit(boolean is) {
        mIsOnCreateInit = is;
    }
    private boolean isOnCreateInit() {
        return mIsOnCreateInit;
    }

    private boolean isActivityStop() {
        return mIsStop;
    }
    private void setActivityStop(boolean stop) {
        mIsStop = stop;
    }

    // When scrolling is needed, both bars are reset and reloaded with the window's searched file
    // list; the current time moves only for the selected window, so updates from other windows do
    // not shift the bars.
    private OnUpdateTimeBarListener mUpdateTimeBarListener = new OnUpdateTimeBarListener() {
        public void onUpdateTimeBar(WindowStruct window, boolean isNeedScroll) {
            TimeBar timeBar = mWindowControl.getTimeBarControl().getTimeBar();
            TimeBar fullTimeBar = mWindowControl.getTimeBarControl().getFullTimeBar();
            if (isNeedScroll) {
                timeBar.reset();
                fullTimeBar.reset();
                timeBar.addFileInfoList(window.getTimeBarShowInfo().getFileSearch().getFileList());
                fullTimeBar.addFileInfoList(window.getTimeBarShowInfo().getFileSearch().getFileList());
            }
            if (window.getCustomRelativeLayout().isWindowSelected()) {
                timeBar.setCurrentTime(window.getTimeBarShowInfo().getScrollCalendar());
                fullTimeBar.setCurrentTime(window.getTimeBarShowInfo().getScrollCalendar());
            }
        }
    };

    // Acts only for a window in PLAYING state: it fetches the device's alarm outputs, builds one
    // row per output with its open and enabled flags, and shows the alarm frame at the tapped
    // view. On failure the error text for the alarm manager's last code is shown in the window.
    public void alarmButtonAction(View v, boolean isFullScreen) {
        int[] locationArray = new int[2];
        v.getLocationOnScreen(locationArray);
        int[] positionArray = new int[4];
        positionArray[0] = locationArray[0];
        positionArray[1] = locationArray[1];
        positionArray[2] = v.getMeasuredWidth();
        positionArray[3] = v.getMeasuredHeight();

        WindowStruct currentWindow = this.mWindowControl.getSelectedWindow();
        if (WindowStruct.WindowStatusEnum.PLAYING ==  currentWindow.getWindowStatus()) {
            DeviceInfo4500 device = (DeviceInfo4500)(currentWindow.getCurrentChannelInfo().getDevice());
            boolean succ = this.mAlarmManager.getDeviceAlarmInfo(device);

            if (succ && device.getAlarmInfo() != null) {
                ArrayList<DeviceInfo4500.AlarmInfo> alarmInfo = device.getAlarmInfo();
                ArrayList<AlarmBarLayout.AlarmItemData> list = new ArrayList<AlarmBarLayout.AlarmItemData>();
                for (int i = 0; i < alarmInfo.size(); ++i) {
                    AlarmBarLayout.AlarmItemData data = new AlarmBarLayout.AlarmItemData(currentWindow, device.getUserID(), i,
                            alarmInfo.get(i).isAlarmOpen(), alarmInfo.get(i).isAlarmEnable());
                    list.add(data);
                }
                this.mAlarmManager.setAlarmDataList(list);
                this.mAlarmManager.showAlarmFrame(currentWindow, positionArray[0], positionArray[1], positionArray[2], positionArray[3], isFullScreen);
            } else {
                String err = InfoManager.getInstance().getErrorStringByID(mAlarmManager.getLastErrorCode());
                Utility.showWindowErrorInfo(currentWindow, device, currentWindow.getCurrentChannelInfo(), err);
            }
        }
    }

    private void hideAlarmFrame() {
        mAlarmManager.hideAlarmFrame();
    }
    // isHeld checks keep acquire and release paired, so repeated calls do not stack the lock.
    public void keepScreenOn() {
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    public void cancleKeepScreenOn() {
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }

    }

    public Handler getHandler() {
        return mHandler;
    }

    public PTZNotFullControl getPTZNotFullControl() {
        return mPTZNotFullControl;
    }

    // Selects alarm index 1 in the index fragment and the content, then switches to the alarm
    // page; since the index is already 1, setIndexBG does not replace the fragment again.
    private void jumpToCloudMessage() {
        mAlarmIndexFragment.updateUI(1);
        onSelectedItem(1);
        setIndexBG(R.id.id_main_index_alarm, false);
    }

    // Handles intents delivered to the running activity: the cloud-message flag opens the alarm
    // messages, and text under two_dimension_code_key fills the cloud add-device serial field and
    // starts the query, or fills the local device alias field, chosen by serialno_identify. The
    // fragments come from their containers, so the matching page must be showing.
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            mIsToCloudMessage = intent.getBooleanExtra("IS_TO_CLOUDMESSAGE", false);
            if (mIsToCloudMessage) {
                this.jumpToCloudMessage();
            }
            String serialNoIdentify = intent.getStringExtra("serialno_identify");
            if (!TextUtils.isEmpty(serialNoIdentify)) {
                if ("icloud_device_serialno".equals(serialNoIdentify)) {
                    mICloudDeviceManagerFragment = (ICloudDeviceManagerFragment) mFragmentManager.findFragmentById(R.id.id_mycloud_manager_content_fragment);
                    mICloudDeviceManagerFragment.showCurrentFrame(ICloudDeviceManagerFragment.ADD_DEVICE_FRAME);
                    String serialNo = intent.getStringExtra("two_dimension_code_key");
                    if (!TextUtils.isEmpty(serialNo)) {
                        mICloudDeviceManagerFragment.getAddICloudDevice().getDeviceSerialNoEditText().setText(serialNo);
                        mICloudDeviceManagerFragment.getAddICloudDevice().querySP7DeviceBySerial();
                    }
                } else if ("local_device_Alias".equals(serialNoIdentify)) {
                    mSettingsDeviceFragment = (SettingsDeviceFragment) mFragmentManager.findFragmentById(R.id.id_seting_content);
                    String serialNo = intent.getStringExtra("two_dimension_code_key");
                    if (!TextUtils.isEmpty(serialNo)) {
                        mSettingsDeviceFragment.getDeviceAliasEditText().setText(serialNo);
                    }
                }
            }

        }

        super.onNewIntent(intent);
    }

    // Cloud login callback, acting only while the cloud page is visible. Logged in shows the
    // manager container, otherwise the login container. Fragments change only when the index
    // changed, the login state changed or on the first visit. Logged out picks by index: 1 login,
    // 2 password retrieval, 3 registration, other values login, prefilling the user name for the
    // first two when it is not empty.
    @Override
    public void onSucess(int index, int loginSate, String username) {
        if (mICloudIsVisible) {
            if(loginSate == SP7Manager.SHIPIN7_LOGIN) { //successLogin
                mMainMyCloudLoginParent.setVisibility(View.GONE);
                mMainMyCloudManagerParent.setVisibility(View.VISIBLE);
            }
            else {
                mMainMyCloudLoginParent.setVisibility(View.VISIBLE);
                mMainMyCloudManagerParent.setVisibility(View.GONE);
            }
            if (index != this.getICloudFirstIndex() || SP7Manager.mLoginStateChanged || mIsFirstToCloud) {

                this.setICloudFirstIndex(index);
                BaseFragment newFragment = null;
                if(loginSate == SP7Manager.SHIPIN7_LOGIN) {
                    if (SP7Manager.mLoginStateChanged) {
                        mICloudManagerIndexFragment.updateUI(0);
                        this.onCloudSelected(-1); // -1 forces the default page to be replaced
                    } else {
                        this.onCloudSelected(getICloudManagerIndex());
                    }
                } else {

                    switch (index) {
                        case ICLOUD_LOGIN: {
                            newFragment = ICloudLoginFragment.newInstance();
                            if (!TextUtils.isEmpty(username)) {
                                newFragment.setLoginUsername(username);
                            }
                            break;
                        }
                        case ICLOUD_FORGOT_PASSWORD: {
                            newFragment = ICloudRetrievePasswordFragment.newInstance();
                            if (!TextUtils.isEmpty(username)) {
                                newFragment.setLoginUsername(username);
                            }
                            break;
                        }
                        case ICLOUD_REGISTER_ACCOUNT: {
                            newFragment = ICloudRegisterAccountFragment.newInstance();
                            break;
                        }
                        default:
                            newFragment = ICloudLoginFragment.newInstance();
                            break;
                    }

                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    transaction.replace(R.id.id_mycloud_login_fragment, newFragment);
                    // Commit the transaction
                    transaction.commit();
                }

                mIsFirstToCloud = false;
                // Both flags are cleared, so later calls with the same index keep the current
                // fragment.
                SP7Manager.mLoginStateChanged = false;

            }
        }
    }


    // Listener invoked by onSelected whenever settings index 0 is chosen.
    public void setRefreshDeviceListener(OnRefreshDeviceListener listener) {
        mRefreshListener = listener;
    }
    // Listener invoked by onSelectedItem whenever alarm index 0 is chosen.
    public void setDeviceUpdateListener(DeviceManager.OnDeviceUpdateListener listener) {
        mAlarmRefeshListener = listener;
    }
    public boolean isICloudVisible() {
        return mICloudIsVisible;
    }
}
