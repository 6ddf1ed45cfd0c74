/*
 * Stand-in for the push service's client base class: an IntentService that hands registration
 * results and pushed messages to the app's subclass.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + senderIds[0]);
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		handle(getApplicationContext(), intent);
	}

	/**
	 * This stub sends every registration intent to onRegistered and every received intent to
	 * onMessage; the real library also routes error, unregistration and deleted-messages intents
	 * to onError, onUnregistered and onDeletedMessages.
	 */
	void handle(Context context, Intent intent) {
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
