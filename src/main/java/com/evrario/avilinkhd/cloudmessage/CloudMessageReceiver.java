/*
 * Turns push broadcasts into alarm messages, or shows registration errors as toasts. For a message
 * broadcast it reads the title and a comma-separated extension, loads the device list from the
 * database if it is empty, and fills a CloudMessageStruct through parseMessageType and
 * CloudMessageStruct.parseExt. Messages whose serial matches no known device are dropped. A kept
 * message becomes a status-bar notification when the app is not on top, and is otherwise queued in
 * CloudGlobalManager. Any exception inside onReceive is caught and printed, so bad input ends
 * handling quietly.
 */
package com.evrario.avilinkhd.cloudmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.AppManager;

import java.util.ArrayList;

/**
 * 
 * 本类用于接收推送消息的广播,并且对推送的消息进行解析,通知同时更新UI
 * 
 */
public class CloudMessageReceiver extends BroadcastReceiver {
    /**
     * Callback shape for being told that messages changed; onUpdate carries no data, so a listener
     * has to read the new state itself.
     */
    public interface OnReceiveMessageListener {
        public void onUpdate();
    }

    /**
     * Callback shape for passing an error text on to a listener.
     */
    public interface OnReceiveErrorInfoListener {
        public void onError(String error);
    }

    /**
     * Replaced with a new Notifier each time a message arrives while the app is not on top.
     */
    private Notifier mNotifier; // 顶部消息通知

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if ("com.evrario.avilinkhd.cloudmessage.CloudMessageReceiver".equals(action)) { // 接收到消息
                final String notificationTitleString = intent.getStringExtra("NOTIFICATION_MESSAGE");
                final String notificationExtString = intent.getStringExtra("NOTIFICATION_EXT");
                // With zero devices the list is refilled from the database first, because the
                // serial check below reads this same list.
                int deviceNumber = AppManager.getInstance().getDeviceList().size();
                if (deviceNumber == 0) {
                    // 设备列表为空时读取数据库
                    ArrayList<DeviceInfo4500> deviceList = AppManager.getInstance().getDeviceList();
                    AppManager.getInstance().createDbEngine(context);
                    // The manager's own list object is passed in, so what the database read adds
                    // is what the serial loop later iterates.
                    AppManager.getInstance().getDbEngine().getDeviceList(deviceList, true);
                }
                // A missing or empty extension ends handling before anything is parsed, so no
                // notification or queue entry is made.
                if (null == notificationExtString || "".equals(notificationExtString)) {
                    return;
                }
                String[] strings = notificationExtString.split(",");
                if (null == strings || 0 == strings.length) { // 解析报警拓展字段
                    return;
                }
                CloudMessageStruct struct = new CloudMessageStruct();
                // Type fields come from the title and all other fields from the extension, so the
                // two calls fill separate parts of the struct.
                parseMessageType(context, notificationTitleString, struct);
                CloudMessageStruct.parseExt(notificationExtString, struct);
                ArrayList<DeviceInfo4500> devicelist = AppManager.getInstance().getDeviceList();
                boolean deviceExist = false;
                // The loop does not stop at the first match; any device with an equal, non-null
                // serial sets the flag.
                for (DeviceInfo4500 d : devicelist) {
                    if (null != d.getSerialNo()) {
                        if (struct.getDeviceSerail().equals(d.getSerialNo())) {
                            deviceExist = true;
                        }
                    }
                }
                if (!deviceExist) { // 总设备里面的serial没有当前报警设备的serial,直接返回
                    return;
                }
                // Whether this package's activity is on top decides between a system notification
                // and an in-app queue entry.
                boolean top = CloudUtil.isTopActivity(CustomApplication.getInstance().getPackageName(), CustomApplication.getInstance());
                if (!top) { // 其他进程在顶层运行
                    mNotifier = new Notifier(CustomApplication.getInstance());
                    mNotifier.nofity(struct);
                } else {
                    CloudGlobalManager.getInstance().addMessage(struct);
                }
            } else if ("com.evrario.avilinkhd.cloudmessage.ERROR_INFO".equals(action)) { // 出错信息
                // 仅当主界面在顶层时才提示错误
                String topActivityName = AppManager.getInstance().getTopActivityName();
                // Errors are shown only while MainActivity is the top activity; otherwise the
                // broadcast is ignored.
                if (MainActivity.class.getName().equals(topActivityName)) {
                    String str = intent.getStringExtra("get_registerid_error");
                    // The code is compared case-insensitively; ACCOUNT_MISSING gets the localized
                    // account message, and any other text is shown as received.
                    if ("ACCOUNT_MISSING".equals(str.toUpperCase())) {
                        CustomToast.makeText(context, R.string.kNeedGMailAccount, Toast.LENGTH_SHORT).show();
                    } else {
                        CustomToast.makeText(context, str, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 根据原始的消息标题，得到对应的语言消息类型和类型索引
     * @param context
     * @param notificationTitleString 原始的消息标题
     * @param struct CloudMessageStruct
     */
    private void parseMessageType(Context context, String notificationTitleString, CloudMessageStruct struct) {
        // Falls back to the raw title and index -1 when no known keyword matches, so unknown alarm
        // kinds still show their own name.
        String type = notificationTitleString;
        int index = -1;
        Resources r = context.getResources();
        // Matching is case-insensitive, so "VMD" and "vmd" both give the motion-detection type
        // with index 0.
        String lowerCaseTitle = notificationTitleString.toLowerCase();
        if ("vmd".equals(lowerCaseTitle)) { // "移动侦测";
            type = r.getString(R.string.kMotionDetectionAlarm);
            index = 0;
        } else if ("io".equals(lowerCaseTitle)) { // "I/O报警";
            type = r.getString(R.string.kIOAlarm);
            index = 1;
        } else if ("shelteralarm".equals(lowerCaseTitle)) { // "遮挡报警";
            type = r.getString(R.string.kShelterAlarm);
            index = 3;
        } else if ("videoloss".equals(lowerCaseTitle)) { // "视频丢失";
            // Indexes are fixed per kind and not by branch order: video loss is 2 although it is
            // tested after the index-3 case.
            type = r.getString(R.string.kVideoLossAlarm);
            index = 2;
        } else if ("tamperdetection".equals(lowerCaseTitle)) { // "遮挡报警";
            type = r.getString(R.string.kShelterAlarm);
            index = 3;
        } else if ("facedetection".equals(lowerCaseTitle)) { // "人脸检测";
            type = r.getString(R.string.kFaceDetectionAlarm);
            index = 4;
        } else if ("defocus".equals(lowerCaseTitle)) { // "失焦侦测";
            type = r.getString(R.string.kDefocusAlarm);
            index = 5;
        } else if ("audioexception".equals(lowerCaseTitle)) { // "音频异常侦测";
            type = r.getString(R.string.kAudioExceptionAlarm);
            index = 6;
        } else if ("scenechangedetection".equals(lowerCaseTitle)) { // "场形变更侦测";
            type = r.getString(R.string.kSceneChangeDetectionAlarm);
            index = 7;
        } else if ("fielddetection".equals(lowerCaseTitle)) { // "区域入侵侦测";
            type = r.getString(R.string.kFieldDetectionAlarm);
            index = 8;
        } else if ("linedetection".equals(lowerCaseTitle)) { // "绊线入侵侦测";
            type = r.getString(R.string.kLineDetectionAlarm);
            index = 9;
        } else if ("pir".equals(lowerCaseTitle)) { // "PIR";
            // PIR uses a literal label rather than a localized resource.
            type = "PIR";
            index = 10;
        }
        struct.setMessageType(type);
        struct.setMessageTypeIndex(index);
    }

}
