/*
 * Shows one status-bar notification for each cloud alarm message. Tapping it opens
 * LoadingActivity, which receives the message details as extras. A random request code and a
 * random notification id keep each alert separate.
 */
package com.evrario.avilinkhd.cloudmessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.LoadingActivity;
import com.evrario.avilinkhd.updatecheck.CheckUpdates;

import java.util.Random;

public class Notifier {

    /**
     * Static, so all Notifier instances share one generator, seeded with the current time.
     */
    private static final Random mRandom = new Random(System.currentTimeMillis());
    private Context mContext;
    private NotificationManager mNotificationManager;

    public Notifier(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 信息通知
     */
    public void nofity(CloudMessageStruct struct) {
        Notification notification = new Notification();
        notification.icon = R.drawable.hk_app_logo;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.tickerText = struct.getMessageType();

        Intent notificationIntent = new Intent(mContext, LoadingActivity.class);
        // These extra keys are the contract with the code that reads the intent; renaming one here
        // breaks that reader.
        notificationIntent.putExtra("IS_FROM_CLOUDMESSAGE", true);
        notificationIntent.putExtra("notification_device_serial",
                struct.getDeviceSerail());
        notificationIntent.putExtra("notification_device_name", struct.getDeviceName());
        notificationIntent.putExtra("notification_channel_number", struct
                .getChannelNumber());
        notificationIntent.putExtra("notification_channel_name", struct
                .getChannelName());
        notificationIntent.putExtra("notification_message_type", struct
                .getMessageType());
        notificationIntent.putExtra("notification_message_type_index", struct
                .getMessageTypeIndex());
        notificationIntent.putExtra("notification_message_time", struct.getCalendar()
                .getTimeInMillis());
        notificationIntent.putExtra("notification_device_time", struct.getDeviceCalendar()
                .getTimeInMillis());
        notificationIntent.putExtra("notification_version", struct.getVersion());

        // PendingIntents for the same activity with the same request code are shared, and
        // FLAG_UPDATE_CURRENT would replace the earlier extras. A random code gives each
        // notification its own intent.
        int rid = mRandom.nextInt();
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, rid, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(mContext, CheckUpdates.getAppName(mContext), struct
                .getMessageType(), contentIntent);
        // A random id means each alert is added as a new notification instead of replacing the
        // last one; two alerts drawing the same id would collide.
        mNotificationManager.notify(mRandom.nextInt(), notification);
    }
}
