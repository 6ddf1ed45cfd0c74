/*
 * Shared steps for the cloud tests: settings for the cloud service, a fresh start of the app on
 * the cloud tab, sign-in, and small view helpers. openCloud comes first, then login and
 * waitLoggedIn. page idles the main looper before looking up a fragment, so pending fragment
 * transactions have been applied.
 */
package com.evrario.avilinkhd.icloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;

import java.lang.reflect.Field;

/** The cloud screens of MainActivity, stepped through as a user does. */
class ICloudTestSteps
{
	/** Makes the cloud service stand-in read stubs/cloud-devices.properties with these lines added. */
	static void useCloudSettings(String lines) throws Exception
	{
		AppTestUtil.useSettings("stubs.cloudDevices", "stubs/cloud-devices.properties", lines);
	}

	/** Starts the app with the cloud state of a new process (SP7Manager outlives a test) and opens the cloud tab. */
	static MainActivity openCloud() throws Exception
	{
		// mInstance and the static flags below are cleared by reflection, so no sign-in or
		// auto-login from an earlier test carries over.
		Field instance = SP7Manager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		SP7Manager.mIsNeedAutoLogin = false;
		SP7Manager.mIsLastAutoLogin = false;
		SP7Manager.mLoginStateChanged = false;
		SP7Manager.mLastUsername = null;
		SP7Manager.mLastPassword = null;
		MainActivity main = AppTestUtil.startApp();
		main.findViewById(R.id.id_main_index_mycloud).performClick();
		return main;
	}

	/** The view of the fragment shown in the container. */
	static View page(MainActivity main, int containerId)
	{
		// Runs pending main-thread work, such as fragment transactions, so that findFragmentById
		// sees the current fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getFragmentManager().findFragmentById(containerId).getView();
	}

	static void type(View page, int id, String text)
	{
		((EditText) page.findViewById(id)).setText(text);
	}

	static void click(View page, int id)
	{
		page.findViewById(id).performClick();
	}

	static boolean shown(View page, int id)
	{
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void login(MainActivity main, String user, String password)
	{
		View login = page(main, R.id.id_mycloud_login_fragment);
		type(login, R.id.mycloud_login_username, user);
		type(login, R.id.mycloud_login_password, password);
		click(login, R.id.mycloud_login_button);
	}

	static void waitLoggedIn(final MainActivity main) throws Exception
	{
		// Signed in means the manager view is visible and its content fragment exists.
		AppTestUtil.waitFor("cloud manager", () -> shown(main.getWindow().getDecorView(), R.id.id_main_mycloud_manager)
				&& main.getFragmentManager().findFragmentById(R.id.id_mycloud_manager_content_fragment) != null, 20000);
	}
}
