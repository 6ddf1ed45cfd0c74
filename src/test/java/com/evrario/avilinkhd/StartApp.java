/*
 * Runs one launch as a single JUnit test: it starts the HTTP server class, reaches MainActivity
 * through the shared launch helper, prints the activity's class and the visible texts in view-tree
 * order, and stops the server.
 */
package com.evrario.avilinkhd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubHttpServer;

/**
 * Starts the app the way its host does: serves the stand-in HTTP services on port 80, Robolectric
 * creates CustomApplication, launches LoadingActivity and follows it (through the guide of a first
 * run) to MainActivity, then prints what the main screen shows.
 * Run by the README's start command; left out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		StubHttpServer server = StubHttpServer.start(80);
		Activity main = AppTestUtil.startApp();
		System.out.println("Activity reached: " + main.getClass().getName());
		StringBuilder text = new StringBuilder();
		collectText(main.getWindow().getDecorView(), text);
		System.out.println("Main screen shows: " + text);
		server.stop();
	}

	private static void collectText(View view, StringBuilder out)
	{
		// Returning here skips the whole subtree, so a hidden parent hides children that are
		// themselves visible.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Empty labels are left out, and each text is put in brackets so neighbouring labels stay
		// apart in the printed line.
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
