package com.evrario.avilinkhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrario.avilinkhd.activity.LoadingActivity;
import com.evrario.avilinkhd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its host does: Robolectric creates CustomApplication, launches
 * LoadingActivity and follows it to MainActivity, then prints what the main screen shows.
 * Run by the README's start command; left out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Activity main = follow(Robolectric.buildActivity(LoadingActivity.class).setup().get(), 30000);
		System.out.println("Activity reached: " + main.getClass().getName());
		StringBuilder text = new StringBuilder();
		collectText(main.getWindow().getDecorView(), text);
		System.out.println("Main screen shows: " + text);
	}

	/** Idles the main looper until the activity starts another one, then creates that one, until MainActivity. */
	static Activity follow(Activity activity, long timeoutMs) throws Exception
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (!(activity instanceof MainActivity) && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null)
			{
				Thread.sleep(50);
				continue;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
		return activity;
	}

	private static void collectText(View view, StringBuilder out)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			out.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collectText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
