/*
 * Drives the app under Robolectric by alternating main-looper idles with short sleeps, so results
 * posted back from background threads get run, until the wanted state appears or a wall-clock
 * deadline passes. The launch path clears the process-running flag and then builds, one after
 * another, each activity that the previous one started, tapping through the guide on the way. The
 * settings helper writes a temporary copy of a properties file with extra lines and points a
 * system property at it.
 */
package com.evrario.avilinkhd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrario.avilinkhd.activity.GuideActivity;
import com.evrario.avilinkhd.activity.LoadingActivity;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.mode.WindowStruct;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Starts the app as its host does and waits on its background work. */
public class AppTestUtil
{
	/** Launches LoadingActivity and follows the activities it starts (through the guide's button) until MainActivity is created. */
	public static MainActivity startApp() throws Exception
	{
		// Clearing the flag makes every launch in the same test process begin as a fresh start.
		AppManager.getInstance().setProcessRunning(false);
		Activity activity = follow(Robolectric.buildActivity(LoadingActivity.class).setup().get(), 30000);
		if (!(activity instanceof MainActivity))
		{
			// fail throws, so the cast below is reached only for a MainActivity.
			fail("MainActivity not reached, stopped at " + activity);
		}
		return (MainActivity) activity;
	}

	/** Idles the main looper until the activity starts another one, then creates that one, until MainActivity. */
	public static Activity follow(Activity activity, long timeoutMs) throws Exception
	{
		// The deadline is checked only between rounds, so one long idle can overrun it; on timeout
		// the last activity reached is returned rather than an error raised.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!(activity instanceof MainActivity) && System.currentTimeMillis() < end)
		{
			// Idling runs everything posted to the main thread so far, including results handed
			// back by background tasks.
			shadowOf(Looper.getMainLooper()).idle();
			if (activity instanceof GuideActivity)
			{
				// The guide of a first run stays until its button is tapped.
				activity.findViewById(R.id.goto_loading).performClick();
			}
			// getNextStartedActivity takes the intent off the queue, so each started activity is
			// built only once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null)
			{
				// Nothing started yet: the sleep gives background threads time to post their
				// results before the next idle.
				Thread.sleep(50);
				continue;
			}
			// The intent's component names the class, and building with the intent itself gives
			// the new activity its extras.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
		return activity;
	}

	/** Points a stand-in at a copy of its settings file (a stubs/ file) with these lines added, through the system property it reads. */
	public static void useSettings(String property, String file, String lines) throws IOException
	{
		File settings = File.createTempFile("settings", ".properties");
		settings.deleteOnExit();
		Files.copy(new File(file).toPath(), settings.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The leading newline keeps the first added line apart from the copied file's last line
		// when that has no final newline.
		Files.write(settings.toPath(), ("\n" + lines).getBytes("UTF-8"), StandardOpenOption.APPEND);
		// The property is set for the whole JVM and not cleared afterwards, so later code in the
		// same run reads this copy.
		System.setProperty(property, settings.getPath());
	}

	/** The window still says that its live view or playback is starting. */
	public static boolean starting(WindowStruct window)
	{
		// The label is read at call time, so callers poll this inside waitFor until the text no
		// longer says starting.
		return window.getNetChannelTextView().getText().toString().contains("starting");
	}

	/** Runs the main looper and background threads until the condition holds; fails after timeoutMs. */
	public static void waitFor(String what, Callable<Boolean> condition, long timeoutMs) throws Exception
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked before the deadline, so one that holds in the last round
			// still passes.
			if (condition.call())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting for " + what);
			}
			// 20 ms between rounds gives background threads time to work without slowing each wait
			// much.
			Thread.sleep(20);
		}
	}
}
