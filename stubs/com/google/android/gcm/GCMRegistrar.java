/*
 * Stand-in for the push service's registrar. register issues a registration id, keeps it in the
 * app's preferences and reports it to the app's GCMIntentService (package name + ".GCMIntentService");
 * deliverMessage pushes a message with the given extras to that service's onMessage.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_SENDER = "senderId";

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		// The real registrar asks the push service through an intent and gets the id back later;
		// this stub makes the id itself and calls the service's onRegistered at once, on the
		// caller's thread.
		String regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).putString(PROPERTY_SENDER, senderIds[0]).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		service(context).handle(context, intent);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** Pushes a message to this registered app; false when the app has not registered. */
	public static boolean deliverMessage(Context context, Bundle extras) {
		SharedPreferences prefs = prefs(context);
		if (prefs.getString(PROPERTY_REG_ID, "").isEmpty()) {
			return false;
		}
		Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE);
		intent.putExtra("from", prefs.getString(PROPERTY_SENDER, ""));
		intent.putExtras(extras);
		service(context).handle(context, intent);
		return true;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static GCMBaseIntentService service(Context context) {
		try {
			return (GCMBaseIntentService) Class.forName(context.getPackageName() + ".GCMIntentService").getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("no GCMIntentService in " + context.getPackageName(), e);
		}
	}
}
