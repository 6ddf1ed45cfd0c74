/*
 * Receives callbacks from the GCM base service and mostly just logs them. Two callbacks do more.
 * An error is re-broadcast under the ERROR_INFO action with its text in get_registerid_error. An
 * incoming message has its message and ext extras copied into a broadcast for the
 * CloudMessageReceiver action. Registration and unregistration are only logged. Recoverable errors
 * and deleted-message counts are logged and then handed to the base class.
 */
package com.evrario.avilinkhd;

import android.content.Context;
import android.content.Intent;

import com.evrario.avilinkhd.cloudmessage.CloudConstant;
import com.evrario.avilinkhd.util.CustomLog;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	
	public static String KEY_MESSAGE = "message";
	public static String KEY_EXT = "ext";
	
    public GCMIntentService() {
        // The string given to the base constructor is the sender ID that the GCM library registers
        // against.
        super("YOUR_GCM_SENDER_ID");
    }
    
    @Override
    public void onCreate() {
    	CustomLog.printLogI("GCMBaseIntentService", " GCMIntentService onCreate: ");
    	super.onCreate();
    }

    @Override
    protected void onError(Context context, String error) {
    	CustomLog.printLogI("GCMBaseIntentService", " onError: " + error);
    	Intent intent = new Intent("com.evrario.avilinkhd.cloudmessage.ERROR_INFO");
    	intent.putExtra("get_registerid_error", error);
    	context.sendBroadcast(intent);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
		CustomLog.printLogI(
				"GCMBaseIntentService",
				" onMessage: " + intent + " message: " + intent.getStringExtra(CloudConstant.KEY_MESSAGE) 
				+ " ext: " + intent.getStringExtra(CloudConstant.KEY_EXT) 
				+ " from: " + intent.getStringExtra(CloudConstant.KEY_FROM)
				+ " COLLAPSE_KEY: " + intent.getStringExtra(CloudConstant.KEY_COLLAPSE_KEY));

		// The extras are read with the CloudConstant keys, not with this class's KEY_MESSAGE or
		// KEY_EXT fields.
		String message = intent.getStringExtra(CloudConstant.KEY_MESSAGE);
		String messageExt = intent.getStringExtra(CloudConstant.KEY_EXT);
		
		Intent intentReceiver = new Intent("com.evrario.avilinkhd.cloudmessage.CloudMessageReceiver");
		// The ID and API-key extras are always sent as empty strings, so receivers see them
		// present but blank rather than null.
		intentReceiver.putExtra("NOTIFICATION_ID", "");
		intentReceiver.putExtra("NOTIFICATION_API_KEY", "");
		// A missing message or ext extra arrives here as null and is forwarded as null.
		intentReceiver.putExtra("NOTIFICATION_MESSAGE", message);
		intentReceiver.putExtra("NOTIFICATION_EXT", messageExt);
		context.sendBroadcast(intentReceiver);

    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	CustomLog.printLogI("GCMBaseIntentService", " onRegistered: " + registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	CustomLog.printLogI("GCMBaseIntentService", " onUnregistered: " + registrationId);
    }
    
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
    	CustomLog.printLogI("GCMBaseIntentService", " onRecoverableError: " + errorId);
        // Returning the base result leaves the library's own retry decision in place.
        return super.onRecoverableError(context, errorId);
    }
    
    @Override
    protected void onDeletedMessages(Context context, int total) {
    	CustomLog.printLogI("GCMBaseIntentService", " onDeletedMessages: " + total);
        super.onDeletedMessages(context, total);
    }

}
