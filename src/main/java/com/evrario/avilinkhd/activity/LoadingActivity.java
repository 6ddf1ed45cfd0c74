/*
 * Starts the app. onCreate builds the password dialog and the error dialog, and checks whether the
 * launch intent came from a cloud message notification. It then forwards straight to the message
 * screen, finishes, or runs LoadingTask. LoadingTask opens the database through the shared
 * AppManager singleton and refills its bookmark, favorite, device and local-setting lists on a
 * background thread, doing first-run upgrade work and an optional login wait along the way. Its
 * onPostExecute marks the process as running and routes to the message screen, the guide or the
 * main screen, or shows the password dialog. The two dialogs pass control back and forth until a
 * correct password opens the main screen or cancel finishes the activity.
 */
package com.evrario.avilinkhd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.cloudmessage.CloudConstant;
import com.evrario.avilinkhd.cloudmessage.CloudGlobalManager;
import com.evrario.avilinkhd.cloudmessage.CloudMessageStruct;
import com.evrario.avilinkhd.cloudmessage.NetWorkManager;
import com.evrario.avilinkhd.favorite.BookMarkGroup;
import com.evrario.avilinkhd.favorite.MyFavoriteInfo;
import com.evrario.avilinkhd.icloud.LoadSyncTask;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.updatecheck.CheckUpdates;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.LocalConfigUtil;

/**
 * Entry screen. It loads bookmarks, favorites, devices and local settings from the database off
 * the UI thread, then opens the guide (first run), the main screen or the message screen, or asks
 * for the app password.
 */
public class LoadingActivity extends Activity {
    /**
     * Upper bound in milliseconds on how long loadSP7 polls for auto-login to reach the logged-in
     * state, measured from the start of the background load.
     */
    private static final long SP7_LOAD_MIN_TIME = 10000;
    /**
     * Minimum load time in milliseconds when auto-login is off; loadSP7 sleeps off the remainder,
     * e.g. 700 ms if the load took 1100 ms.
     */
    private static final long LOAD_MIN_TIME = 1800;
    private static final String TAG = "LoadingActivity";
    /**
     * Copied from AppManager in onCreate; true means a LoadingTask already finished in this
     * process, so the load is not repeated.
     */
    private boolean mIsProcessRunning;
    /**
     * True when the launch intent carries IS_FROM_CLOUDMESSAGE; it sends both routes to the
     * message screen instead of the guide or main screen.
     */
    private boolean mIsFromNotify = false;
    private AlertDialog mPasswordAlertDialog;
    private AlertDialog mInfoInValidateAlertDialog;
    private EditText mPasswordEditText;
    private static final String DEMO_NAME = "Hangzhou, China";
    private static final String DEMO_USERNAME = "guest";
    private static final String DEMO_PASSWORD = "<DEMO_PASSWORD>";
    private static final String OLD_DEMO_IP = "203.0.113.18";
    private static final String DEMO_IP = "203.0.113.5";
    private static final int DEMO_PORT = 8800;
    private static final int OLD_DEMO_PORT = 8800;
    private static final int ENCRYPT_VERSION = 3;
    
    /**
     * Runs the database load on a background thread, then chooses the next screen on the UI thread
     * when it finishes.
     */
    private class LoadingTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... arg0) {
            SystemClock.sleep(200);
            
            // Reference point for both the minimum delay and the login wait in loadSP7.
            long startRunTime = System.currentTimeMillis();
            
            // The engine must be created and opened before any of the list reads below.
            AppManager.getInstance().createDbEngine(LoadingActivity.this);
            AppManager.getInstance().getDbEngine().openDb();

            // add my bookmark
            AppManager.getInstance().getBookMarkGroup().clear();
            // Index 0 of the group list is the personal bookmark group, and the next statement
            // fills its vector from the database; clearing first keeps repeated loads from adding
            // a second group.
            AppManager.getInstance()
                    .getBookMarkGroup()
                    .add(new BookMarkGroup(LoadingActivity.this.getResources()
                            .getString(R.string.kMyBookmark)));
            AppManager.getInstance()
                    .getDbEngine()
                    .getBookmakItems(
                            AppManager.getInstance().getBookMarkGroup().get(0)
                                    .getBookMarkVector());
            // The favorite list is reset to a single named entry; no items are read into it here.
            AppManager.getInstance().getMyFavorite().clear();
            AppManager.getInstance().getMyFavorite()
                    .add(new MyFavoriteInfo(LoadingActivity.this.getResources()
                            .getString(R.string.kMyFavorite)));

            // A stored version code lower than the installed one marks the first launch after
            // install or upgrade, e.g. stored 5 and installed 6 runs firstTimeRun.
            int OLD_VERSION_CODE = CustomApplication.getInstance().getLastVersionCode();
            int curVersionCode = CheckUpdates
                    .getCurVersionCode(LoadingActivity.this);

            if (OLD_VERSION_CODE < curVersionCode) {
                firstTimeRun(OLD_VERSION_CODE, curVersionCode);
            }

            if (CustomApplication.mIsAlarmOpen) {
                // Push registration is told whether this launch is an upgrade.
                NetWorkManager.getInstance().registerToGoogle(OLD_VERSION_CODE < curVersionCode);
            }

            // add device list
            AppManager.getInstance().getDeviceList().clear();
            // Devices are read again even when firstTimeRun just loaded them, so the list matches
            // the database after any first-run changes.
            AppManager.getInstance().getDbEngine().getDeviceList(AppManager.getInstance().getDeviceList(),
                    true);

            // This list also works as the password switch: onPostExecute treats an empty list as
            // no password, and the dialog reads the password from element 0.
            AppManager.getInstance().getLocalConfigureInfoList().clear();
            AppManager.getInstance().getDbEngine().getLocalConfigureInfo(AppManager.getInstance()
                    .getLocalConfigureInfoList());

            // loadSP7 blocks this background thread, holding the loading screen until login or a
            // timeout; with P2P off, no extra delay is added.
            if (CustomApplication.mIsP2POpen) {
                loadSP7(startRunTime); 
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Set before routing so a relaunch of this activity in the same process skips the
            // reload; the password dialog's dismiss listener clears it again.
            AppManager.getInstance().setProcessRunning(true);

            boolean isNotOpenPasswordProtected = false;
            if (AppManager.getInstance().getLocalConfigureInfoList().size() <= 0) {// no password protection set
                isNotOpenPasswordProtected = true;
            }

            if (isNotOpenPasswordProtected) {

                // Priority is notification launch, then the one-time guide, then the main screen;
                // the first-run flag is cleared before the guide opens, so the guide shows once.
                if (mIsFromNotify) {
                    startMessageInfoActivity();
                } else if (LocalConfigUtil.getInstance().getFirstRunAppState()) {
                    LocalConfigUtil.getInstance().saveFirstRunAppState(false);
                    startGuidActivity();
                } else {
                    startMainActivity();
                }

            } else {
                // With a password set, navigation waits for the dialog buttons built in
                // createInputDialog.
                mPasswordAlertDialog.show();
            }
        }
    }

    /**
     * Background login whose only effect here is publishing its result as the login state that
     * loadSP7 polls.
     */
    public class BGLoadAsyncTask extends LoadSyncTask{
         
        public BGLoadAsyncTask(Context context, String userName,
                String password, String imageCode, String SMSCode) {
            super(context, userName, password, imageCode, SMSCode);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                SP7Manager.getInstance().setLoadSP7State(SP7Manager.SHIPIN7_LOGIN);
            } else {
                SP7Manager.getInstance().setLoadSP7State(SP7Manager.SHIPIN7_LOGOUT);
            }
        }
    }
    
    /**
     * Sleeps on the calling thread, so it is only called from doInBackground. With auto-login on,
     * it starts the stored-credential login and checks every 500 ms until logged in or until 10000
     * ms have passed since startRunTime. With auto-login off, it only pads the elapsed time up to
     * LOAD_MIN_TIME.
     */
    public void loadSP7(long startRunTime) {
        
        long spaceTime = System.currentTimeMillis() - startRunTime ;
        
        if (LocalConfigUtil.getInstance().getAutoLoginState()) {
            // Run on THREAD_POOL_EXECUTOR so the login can proceed while LoadingTask is blocked
            // polling below; on the default serial executor it would queue behind that task.
            new BGLoadAsyncTask(this, LocalConfigUtil.getInstance().getLoginUsername(),
                    LocalConfigUtil.getInstance().getLoginPassword(), "", "")
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            
            // If the login fails, the state becomes logged out and the loop still runs to the
            // 10000 ms bound, since only the logged-in state ends it early.
            while (SP7Manager.SHIPIN7_LOGIN != SP7Manager.getInstance().getLoadSP7State() && spaceTime < SP7_LOAD_MIN_TIME) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                spaceTime = System.currentTimeMillis() - startRunTime;
            }
        } else {
            // A zero or negative remainder skips the sleep, e.g. a load that already took 2000 ms.
            if (spaceTime < LOAD_MIN_TIME) {
                try {
                    Thread.sleep(LOAD_MIN_TIME - spaceTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before content is
        // added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_activity);
        
        // The app context becomes this activity; the password dialog reads its error strings
        // through it.
        AppManager.getInstance().initLocalConfig(this);
        AppManager.getInstance().setAppContext(this);
        
        // Both dialogs are built up front, so they exist by the time onPostExecute or a dialog
        // button shows them.
        createInputDialog();
        createInvalidateDialog();
        
        Intent in = getIntent();
        mIsProcessRunning = AppManager.getInstance().isProcessRunning();
        mIsFromNotify = isFromNotify(in);

        CustomLog.printLogI(TAG, "mIsProcessRunning:  " + mIsProcessRunning
                + " mIsFromNotify: " + mIsFromNotify);
        // The notification payload is stored before either branch below, so it is kept whether or
        // not the load runs again.
        if (mIsFromNotify) {
            addNotifyMessage(in);
        }

        // A second launch in a live process does not reload: a notification goes to the message
        // screen, and anything else logs a stack trace and finishes.
        if (mIsProcessRunning) {
            if (mIsFromNotify) { // go to messageinfo activity
                startMessageInfoActivity();
                return;
            }
            // indicate some errors happen.
            try {
                throw new Exception(
                        "ERROR: LOADING FROM OTHER APPLICATION OR HOME SHELL!");
            } catch (Exception error) {
                error.printStackTrace();
                this.finish();
            }
        } else {
            new LoadingTask().execute(null, null, null);
        }
    }

    private void startMainActivity() {
        Intent in = new Intent();
        in.putExtra("from_guide_or_loading", true); // just to distinguish with
                                                    // start from guide screen
        in.setClass(this, MainActivity.class);
        startActivity(in);
        finish();
    }

    private void startGuidActivity() {
        GuideActivity.mIsProcessRunningNormal = true;
        Intent in = new Intent();
        in.setClass(this, GuideActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * Builds the prompt that onPostExecute shows when local configuration exists. Confirm compares
     * the entry with the stored password at element 0, and cancel finishes the activity.
     */
    private void createInputDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(
                R.layout.alert_dialog_text_entry, null);
        mPasswordEditText = (EditText) textEntryView.findViewById(R.id.password_edit);
        mPasswordAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.kEnterPassword)
                .setView(textEntryView)
                .setPositiveButton(R.string.kConfirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                String enteredPassword = mPasswordEditText.getText().toString();
                                String passwd = AppManager.getInstance()
                                        .getLocalConfigureInfoList().get(0)
                                        .getPassword();
                                // Empty and wrong entries both clear the field and show the
                                // invalid dialog, differing only in the message: empty text picks
                                // the null-password message, and a non-matching entry picks the
                                // wrong-password message.
                                if (enteredPassword == null || enteredPassword.equals("")
                                        || !enteredPassword.equals(passwd)) {

                                    mPasswordEditText.setText("");
                                    String msg ="";
                                    if (enteredPassword != null && !enteredPassword.equals("")) {
                                        msg = AppManager.getInstance().getAppContext()
                                        .getString(R.string.kErrorApplicationPasswordWrong);
                                    } else {
                                        msg = AppManager.getInstance().getAppContext()
                                        .getString(R.string.kErrorApplicationPasswordNull);
                                    }
                                    
                                    mInfoInValidateAlertDialog.setMessage(msg);
                                    mInfoInValidateAlertDialog.show();
                                } else {
                                    // On a match the soft keyboard is toggled off before leaving
                                    // for the main screen.
                                    InputMethodManager imm = (InputMethodManager) LoadingActivity.this
                                            .getSystemService(INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(
                                            InputMethodManager.HIDE_IMPLICIT_ONLY,
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                    startMainActivity();
                                }
                            }
                        })
                .setNegativeButton(R.string.kCancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                LoadingActivity.this.finish();
                            }

                        }).create();
        // Touches outside the prompt do not dismiss it.
        mPasswordAlertDialog.setCanceledOnTouchOutside(false);
        // Every dismissal, including the one after a button press, resets the process-running
        // flag, so a later launch repeats the load.
        mPasswordAlertDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                        AppManager.getInstance().setProcessRunning(false);
                    }
                });
    }

    /**
     * Tells why a password was rejected; its confirm button reopens the password prompt, which
     * forms the retry loop.
     */
    private void createInvalidateDialog() {
        mInfoInValidateAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.kPrompt)
                .setMessage(R.string.kErrorApplicationPasswordWrong)
                .setPositiveButton(R.string.kConfirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                mPasswordAlertDialog.show();
                            }

                        }).create();
        mInfoInValidateAlertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens the main screen with IS_TO_CLOUDMESSAGE set rather than starting a separate message
     * activity.
     */
    private void startMessageInfoActivity() {

        Intent in = new Intent();
        in.putExtra("IS_TO_CLOUDMESSAGE", true);
        in.setClass(this, MainActivity.class);
        startActivity(in);

        finish();

    }

    /**
     * Rebuilds one cloud message from the notification extras and adds it to CloudGlobalManager.
     * It is called only when isFromNotify is true; a missing key yields the Bundle default of null
     * or 0.
     */
    private void addNotifyMessage(Intent in) {
        Bundle bundle = in.getExtras();
        String messageType = bundle.getString("notification_message_type");
        int messageTypeIndex = bundle.getInt("notification_message_type_index");
        String deviceSerial = bundle.getString("notification_device_serial");
        String deviceName = bundle.getString("notification_device_name");
        int channelNumber = bundle.getInt("notification_channel_number");
        String channelName = bundle.getString("notification_channel_name");
        String version = bundle.getString("notification_version");
        long time = bundle.getLong("notification_message_time");
        long deviceTime = bundle.getLong("notification_device_time");

        CloudMessageStruct res = new CloudMessageStruct();
        res.setMessageType(messageType);
        res.setMessageTypeIndex(messageTypeIndex);
        res.setDeviceSerial(deviceSerial);
        res.setDeviceName(deviceName);
        res.setChannelNumber(channelNumber);
        res.setChannelName(channelName);
        res.setCalendar(time);
        res.setDeviceCalendar(deviceTime);
        res.setVersion(version);

        CloudGlobalManager.getInstance().addMessage(res);
    }

    /**
     * A null intent counts as not coming from a notification.
     */
    private boolean isFromNotify(Intent in) {
        if (in != null) {
            return in.getBooleanExtra("IS_FROM_CLOUDMESSAGE", false);
        }

        return false;
    }

    /**
     * Runs on the background thread on the first launch after install or upgrade. It stores the
     * new version code in preferences and in memory, and sets the first-run flag that routes to
     * the guide. It then reloads devices and starts a separate thread that asks NetWorkManager to
     * delete all devices from DDNS.
     */
    private void firstTimeRun(int OLD_VERSION_CODE, int curVersionCode) {
        if (OLD_VERSION_CODE < curVersionCode) {
            LocalConfigUtil.getInstance().saveCurVersionCode(curVersionCode);
            // Also updated in memory, so later reads in this process see the new version.
            CustomApplication.getInstance().mLastVersionCode = curVersionCode;

            LocalConfigUtil.getInstance().saveFirstRunAppState(true);

            AppManager.getInstance().getDeviceList().clear();
            AppManager.getInstance().getDbEngine()
                    .getDeviceList(AppManager.getInstance().getDeviceList(),
                            true);
            new Thread() {

                @Override
                public void run() {
                    NetWorkManager.getInstance().addOrDeleteOneDeviceToDDNS(
                            null, CloudConstant.DELETE_ALL_DEVICE_TO_DDNS);
                }
            }.start();
        }
    }
}
