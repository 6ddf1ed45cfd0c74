/*
 * Makes the default AsyncTask executor the thread pool before the application's own onCreate runs,
 * and only when the target SDK is 12 or lower.
 */
package com.evrario.avilinkhd.app;

import android.os.AsyncTask;

/**
 * CustomApplication as the platform starts an app whose targetSdkVersion is 12 or lower: its
 * AsyncTasks run in parallel on the thread pool, as ActivityThread arranges and Robolectric does
 * not. Named in robolectric.properties.
 */
public class HostApplication extends CustomApplication
{
	@Override
	public void onCreate()
	{
		if (getApplicationInfo().targetSdkVersion <= 12)
		{
			AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// super.onCreate runs after the switch so any task it starts already uses the pool.
		super.onCreate();
	}
}
