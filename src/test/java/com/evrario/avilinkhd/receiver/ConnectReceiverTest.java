/*
 * Checks that cloud devices are reloaded when connectivity returns. With a saved auto-login
 * account, the app starts with one cloud device loaded. The network is then reported lost, a
 * second camera is added to the cloud SDK's account meanwhile, and the list must not change while
 * offline. Once the network is reported connected over Wi-Fi, the app must fetch both devices,
 * store them in its database and hold them in SP7Manager. networkChanged fakes both the
 * ConnectivityManager state and the broadcast, so a receiver sees the same state whether it reads
 * the intent or asks the manager.
 */
package com.evrario.avilinkhd.receiver;

import static com.evrario.avilinkhd.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.hikvision.shipin7sdk.Shipin7NetSDK;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectReceiverTest
{
	@Test
	public void cloudDevicesRefreshedWhenNetworkComesBack() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// The config must be initialised before the account and the auto-login flag are saved;
		// they make the cloud device list load during startApp, as the asserts below require.
		LocalConfigUtil.getInstance().init(app);
		LocalConfigUtil.getInstance().saveAccountInfo("demo", "demo1234");
		LocalConfigUtil.getInstance().saveAutoLoginState(true);
		AppTestUtil.startApp();
		assertEquals(1, SP7Manager.getInstance().getLoadSP7State());
		assertEquals(1, SP7Manager.getInstance().getDeviceListSP7().size());

		// A null network means no active network: EXTRA_NO_CONNECTIVITY is true and no network
		// info extras are sent.
		networkChanged(app, null);
		// While the phone is offline, the account gets a device from elsewhere.
		Shipin7NetSDK.getInstace().addCamera("100000002", "QWERTY");
		// Runs pending main-looper work, so any reaction to the disconnect broadcast has finished
		// before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, SP7Manager.getInstance().getDeviceListSP7().size());

		networkChanged(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		final ArrayList<DeviceInfoSP7> stored = new ArrayList<DeviceInfoSP7>();
		// Polls until the database query succeeds and has filled stored with both devices, proving
		// the refreshed list was saved and not only held in memory.
		waitFor("cloud devices refreshed and stored", () -> AppManager.getInstance().getDbEngine().getDeviceListSP7(stored) && stored.size() == 2, 20000);
		assertEquals(2, SP7Manager.getInstance().getDeviceListSP7().size());
	}

	/** Sets the network state and sends the broadcast the system sends on a change. */
	private static void networkChanged(Application app, NetworkInfo active)
	{
		ConnectivityManager cm = CustomApplication.getInstance().getConnectivityManager();
		// Both the active network and the Wi-Fi entry are set, so a lookup by type and a lookup of
		// the active network agree.
		shadowOf(cm).setActiveNetworkInfo(active);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, active);
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, active == null);
		if (active != null) {
			intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, active);
			intent.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, active.getType());
		}
		app.sendBroadcast(intent);
	}
}
