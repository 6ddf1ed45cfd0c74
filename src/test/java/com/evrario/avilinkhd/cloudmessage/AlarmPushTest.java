package com.evrario.avilinkhd.cloudmessage;

import static com.evrario.avilinkhd.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.AppManager;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubHttpServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest
{
	/**
	 * Package whose presence the app checks for push support; failedRegistrationShowsItsError
	 * removes it to force the unsupported path, then installs it again.
	 */
	private static final String GSF = "com.google.android.gsf";

	private StubHttpServer mServer;
	private MainActivity mMain;
	/**
	 * Set by openPushList and read inside waitFor lambdas, which is why it is a field and not a
	 * local.
	 */
	private ListView mList;

	@Before
	public void setUp() throws Exception
	{
		installGsf();
		// Stays up for the whole test; tearDown stops it, and the push-server error case stops it
		// early on purpose.
		mServer = StubHttpServer.start(80);
		// The NetWorkManager singleton outlives a test, so a previous test's successful
		// registration must not carry over.
		NetWorkManager.getInstance().setRegisterToPushSucc(false);
		mMain = AppTestUtil.startApp();
		// The database outlives a test in this process; start without devices.
		for (DeviceInfo4500 device : new ArrayList<DeviceInfo4500>(AppManager.getInstance().getDeviceList())) {
			AppManager.getInstance().getDeviceManager().removeDevice(device.getID());
		}
	}

	@After
	public void tearDown() throws Exception
	{
		// Lets the push registration still queued finish before the server goes.
		final CountDownLatch done = new CountDownLatch(1);
		TaskSubmitManager.getInstance().submit(() -> done.countDown());
		// If the queue has not reached the task within 20 seconds, await returns false and the
		// server is stopped anyway.
		done.await(20, TimeUnit.SECONDS);
		mServer.stop();
	}

	@Test
	public void switchRegistersDeviceForPush() throws Exception
	{
		DeviceInfo4500 dvr = addDevice("dvr", 8000);
		View row = openPushList(1).getChildAt(0);
		row.findViewById(R.id.cloudmessage_set_button_container).performClick();
		// Polls for up to 20 s because registration finishes off the main thread; the switch turns
		// selected only once it succeeds, and then the database row and the in-memory device both
		// hold 1.
		waitFor("push on", () -> mList.getChildAt(0).findViewById(R.id.cloudmessage_set_button).isSelected(), 20000);
		assertEquals(1, storedFlag(0));
		assertEquals(1, dvr.getMsgPushRcvFlag());

		mList.getChildAt(0).findViewById(R.id.cloudmessage_set_button_container).performClick();
		waitFor("push off", () -> !mList.getChildAt(0).findViewById(R.id.cloudmessage_set_button).isSelected(), 20000);
		assertEquals(0, storedFlag(0));
		// No toast means that neither switch change reported an error.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRegistrationShowsItsError() throws Exception
	{
		// Row 0 and stored index 0 both refer to this device, because it is added first.
		addDevice("wrong port", 8002);
		addDevice("dvr", 8000);
		openPushList(2);

		// Without the services package, the first attempt must fail with kNonsupportGCM and leave
		// the switch off.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(GSF);
		switchAndExpect(0, R.string.kNonsupportGCM);
		installGsf();
		// The device was never reached, so its serial is unknown and the DDNS refuses it.
		switchAndExpect(0, R.string.kErrorNotificationDdnsServerRegDevice);
		assertEquals(0, storedFlag(0));

		// The push server goes away after the device and the DDNS took the registration.
		final CountDownLatch held = new CountDownLatch(1);
		// Occupies the task queue, so work queued after the click cannot run until held is counted
		// down, which happens only after the server is stopped.
		TaskSubmitManager.getInstance().submit(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		mList.getChildAt(1).findViewById(R.id.cloudmessage_set_button_container).performClick();
		// A stored flag of 1 shows that the steps before the push server already succeeded while
		// the queue was blocked.
		waitFor("push on", () -> storedFlag(1) == 1, 20000);
		mServer.stop();
		held.countDown();
		// Only the token registration, which needs the now stopped server, can produce this toast.
		waitFor("push server error", () -> text(R.string.kErrorNotificationPushServerRegToken).equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	@Test
	public void alarmTabOpenedFromPicturesShowsItsOwnPage()
	{
		// Opening the pictures tab first checks that switching from it to the alarm tab hides the
		// images view and shows the push list.
		mMain.findViewById(R.id.id_main_index_image).performClick();
		mMain.findViewById(R.id.id_main_index_alarm).performClick();
		// Runs posted main-looper work so the tab change has finished before visibility is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(mMain.findViewById(R.id.id_main_images).isShown());
		assertTrue(mMain.findViewById(R.id.cloudmessage_set_listview).isShown());
	}

	/**
	 * Clicks the row's switch, waits for the given error toast, and resets toasts so the next wait
	 * cannot match a stale one. It then checks that the switch fell back to off.
	 */
	private void switchAndExpect(int row, int message) throws Exception
	{
		final String expected = text(message);
		mList.getChildAt(row).findViewById(R.id.cloudmessage_set_button_container).performClick();
		waitFor(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()), 20000);
		ShadowToast.reset();
		assertFalse(mList.getChildAt(row).findViewById(R.id.cloudmessage_set_button).isSelected());
	}

	private ListView openPushList(final int rows) throws Exception
	{
		mMain.findViewById(R.id.id_main_index_alarm).performClick();
		mList = (ListView) mMain.findViewById(R.id.cloudmessage_set_listview);
		// Waiting for exactly rows children ensures getChildAt(i) is the i-th device before any
		// click.
		waitFor("device rows", () -> mList.getChildCount() == rows, 20000);
		return mList;
	}

	/** The phone has the Google services push needs. */
	private static void installGsf()
	{
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = GSF;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
	}

	private String text(int id)
	{
		return mMain.getString(id);
	}

	/** Adds a device as the device settings screen does: log in, then add. */
	private static DeviceInfo4500 addDevice(String name, int port)
	{
		DeviceInfo4500 device = new DeviceInfo4500(name, "", 1, "127.0.0.1", port, "admin", "abcd1234");
		// The login happens before the device is added, so whatever the login learned is stored
		// with it; on port 8002 nothing is reached.
		device.login(true);
		AppManager.getInstance().getDeviceManager().addDevice(device);
		return device;
	}

	private static int storedFlag(int index)
	{
		ArrayList<DeviceInfo4500> stored = new ArrayList<DeviceInfo4500>();
		// Reads a fresh list from the database, so it checks the persisted flag, not the in-memory
		// device; index follows the order getDeviceList returns.
		AppManager.getInstance().getDbEngine().getDeviceList(stored, true);
		return stored.get(index).getMsgPushRcvFlag();
	}
}
