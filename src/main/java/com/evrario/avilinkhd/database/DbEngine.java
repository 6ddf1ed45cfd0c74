/*
 * Owns the SQLite connection through DatabaseHelper and builds one adapter per table. openDb must
 * run before any other call, because until then every adapter field is null. The methods pair
 * adapters so that a parent row and its children change together: devices with channels, and
 * bookmarks with items. Ids returned by inserts are written back into the objects before their
 * children are stored. closeDb closes the helper, and the adapters keep the closed connection
 * until openDb runs again.
 */
package com.evrario.avilinkhd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.fragment.WiFiInfo;
import com.evrario.avilinkhd.local.LocalConfigureInfo;
import com.evrario.avilinkhd.util.CustomLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The app's single entry to the database; every table is reached through its adapter.
 */
public class DbEngine {
	private static final String TAG = "DbEngine";

	private DatabaseHelper mDbHelper = null;
	private SQLiteDatabase mDb = null;

	private DeviceInfoAdapter mDeviceInfoAdapter = null;
	private ChannelInfoAdapter mChannelInfoAdapter = null;
	private SP7DeviceInfoAdapter mSP7DeviceInfoAdapter = null;
	private SP7ChannelInfoAdapter mSP7ChannelInfoAdapter = null;
	private BookmarkInfoAdapter mBookmarkInfoAdapter = null;
	private BookmarkItemAdapter mBookmarkItemAdapter = null;
	private LocalConfigureAdapter mLocalConfigureAdapter = null;
	private SaveLivePlayItemAdapter mSaveLivePlayItemAdapter = null;
	private WiFiQRCodeAdapter mWiFiQRCodeAdapter = null;

	public DbEngine(Context context) {
		mDbHelper = new DatabaseHelper(context);
	}

	/**
	 * Opening an open database returns the same connection, so a second call only rebuilds the
	 * adapters on it.
	 */
	public synchronized void openDb() {
		CustomLog.printLogI(TAG, "openDb");
		// As with SQLiteOpenHelper, this can create or upgrade the schema through DatabaseHelper,
		// and it throws when the database cannot be opened.
		mDb = mDbHelper.getWritableDatabase();
		mDeviceInfoAdapter = new DeviceInfoAdapter(mDb);
		mChannelInfoAdapter = new ChannelInfoAdapter(mDb);
		mSP7DeviceInfoAdapter = new SP7DeviceInfoAdapter(mDb);
		mSP7ChannelInfoAdapter = new SP7ChannelInfoAdapter(mDb);
		mBookmarkInfoAdapter = new BookmarkInfoAdapter(mDb);
		mBookmarkItemAdapter = new BookmarkItemAdapter(mDb);
		mLocalConfigureAdapter = new LocalConfigureAdapter(mDb);
		mSaveLivePlayItemAdapter = new SaveLivePlayItemAdapter(mDb);
		mWiFiQRCodeAdapter = new WiFiQRCodeAdapter(mDb);
	}

	public synchronized void closeDb() {
		CustomLog.printLogI(TAG, "closeDb");
		mDbHelper.close();
	}

	/************************ 4500 devices ************************/

	/**
	 * Inserts the device, gives it (and its channels) the new row id, then stores its channels.
	 * Returns -1 when the insert fails.
	 */
	public long addDevice(DeviceInfo4500 device) {
		long deviceID = mDeviceInfoAdapter.addDevice(device);
		if (-1 != deviceID) {
			device.setID(deviceID);
			// setID runs before addChannels, which receives the device already carrying its new
			// id.
			mChannelInfoAdapter.addChannels(device);
		}
		return deviceID;
	}

	public boolean ModifyADevice(DeviceInfo4500 device) {
		return mDeviceInfoAdapter.updateDevice(device);
	}

	public boolean removeDevice(long deviceID) {
		// Channels are removed before the device; their result is ignored, and only the device
		// removal decides the return value.
		mChannelInfoAdapter.removeChannels(deviceID);
		return mDeviceInfoAdapter.removeDevice(deviceID);
	}

	public boolean reCreateDeviceChannels(DeviceInfo4500 device) {
		// Replaces every channel row of the device; the result is that of addChannels, and the
		// removal's result is ignored.
		mChannelInfoAdapter.removeChannels(device.getID());
		return mChannelInfoAdapter.addChannels(device);
	}

	/**
	 * Fills the list with the stored devices, each with its stored channels.
	 */
	public boolean getDeviceList(ArrayList<DeviceInfo4500> deviceList, boolean isEncrypted) {
		// The result covers the device query only; each device's channels are then read with one
		// further query per device.
		boolean result = mDeviceInfoAdapter.getDeviceList(deviceList, isEncrypted);
		for (DeviceInfo4500 device : deviceList) {
			device.setSourceChannelList(mChannelInfoAdapter.getChannelVector(device));
		}
		return result;
	}

	public boolean updateChannel(BaseChannelInfo channel) {
		// Any other channel, including null, goes to the SP7 adapter; a type that is neither kind
		// throws ClassCastException at the cast.
		if (channel instanceof ChannelInfo4500) {
			return mChannelInfoAdapter.updateChannel((ChannelInfo4500) channel);
		}
		return mSP7ChannelInfoAdapter.updateChannel((ChannelInfoSP7) channel);
	}

	/************************ shipin7 devices ************************/

	/**
	 * Updates the row with the device's serial, or inserts a new one and gives the device its id;
	 * the device's channels then replace the stored ones.
	 */
	public long addDevice(DeviceInfoSP7 device) {
		// The update is tried first and a false result leads to an insert, so adding the same
		// device twice still leaves one row.
		if (mSP7DeviceInfoAdapter.updateDevice(device)) {
			// After an update the device keeps the id it already has, and that id is used to clear
			// its old channels.
			mSP7ChannelInfoAdapter.removeChannels(device.getID());
		} else {
			long deviceID = mSP7DeviceInfoAdapter.addDevice(device);
			if (-1 == deviceID) {
				// When the insert fails, no channels are stored and the device's id is left
				// unchanged.
				return -1;
			}
			device.setID(deviceID);
		}
		mSP7ChannelInfoAdapter.addChannels(device);
		return device.getID();
	}

	public boolean updateDeviceSP7(DeviceInfoSP7 device) {
		return mSP7DeviceInfoAdapter.updateDevice(device);
	}

	public boolean removeDeviceSP7(String deviceSerial, long deviceID) {
		mSP7ChannelInfoAdapter.removeChannels(deviceID);
		// The device is removed by serial but its channels by id, so the caller has to pass both
		// for the same device.
		return mSP7DeviceInfoAdapter.removeDevice(deviceSerial);
	}

	public void cleanDeviceSP7() {
		// Channels are cleared before devices, the same order used by the single-device removal.
		mSP7ChannelInfoAdapter.cleanChannel();
		mSP7DeviceInfoAdapter.cleanDevice();
	}

	public boolean getDeviceListSP7(ArrayList<DeviceInfoSP7> deviceList) {
		return mSP7DeviceInfoAdapter.getDeviceList(deviceList);
	}

	public Vector<ChannelInfoSP7> getAllChannelSP7Vector() {
		return mSP7ChannelInfoAdapter.getAllChannelVector();
	}

	/************************ bookmarks ************************/

	/**
	 * Inserts the bookmark, gives it (and its items) the new row id, then stores its items.
	 */
	public long addBookmark(BookMarkInfo bookmark) {
		long bookmarkID = mBookmarkInfoAdapter.addBookMark(bookmark);
		if (-1 != bookmarkID) {
			bookmark.setID(bookmarkID);
			// Items are stored only after the bookmark has its row id.
			mBookmarkItemAdapter.addBookmarkItems(bookmark);
		}
		return bookmarkID;
	}

	public boolean removeBookmark(long bookmarkID) {
		// Items go first, and only the bookmark removal decides the return value.
		mBookmarkItemAdapter.removeAllBookmarkItem(bookmarkID);
		return mBookmarkInfoAdapter.removeBookmark(bookmarkID);
	}

	public boolean removeBookmarkItemsByDeviceID(long deviceID) {
		return mBookmarkItemAdapter.removeAllBookmarkItemBySameDeviceId(deviceID);
	}

	/**
	 * Fills the list with the stored bookmarks, each with its stored items.
	 */
	public boolean getBookmakItems(ArrayList<BookMarkInfo> bookmarkList) {
		// The item adapter fills each BookMarkInfo in place; as with devices, the result reflects
		// only the bookmark query.
		boolean result = mBookmarkInfoAdapter.getBookMarkList(bookmarkList);
		for (BookMarkInfo bookmark : bookmarkList) {
			mBookmarkItemAdapter.getBookmarkItemList(bookmark);
		}
		return result;
	}

	/************************ local configure ************************/

	public long addLocalConfigureInfo(LocalConfigureInfo local) {
		long id = mLocalConfigureAdapter.addLocalConfigureInfo(local);
		if (-1 != id) {
			// The new row id is written back, so later updates reach this row.
			local.setLocalConfigureID(id);
		}
		return id;
	}

	public int upDateLocalConfigureInfo(LocalConfigureInfo local) {
		return mLocalConfigureAdapter.upDateLocalInfo(local);
	}

	/**
	 * The table holds one configuration, so the whole table is cleared.
	 */
	public boolean removeLocalConfigureInfo(LocalConfigureInfo local) {
		return mLocalConfigureAdapter.deleteDateLocalInfo();
	}

	public boolean getLocalConfigureInfo(ArrayList<LocalConfigureInfo> localList) {
		return mLocalConfigureAdapter.getLocalConfigureInfo(localList);
	}

	/************************ last live layout ************************/

	public boolean addSaveLiveInfo(BookMarkInfo bookMarkInfo) {
		// The last live layout is stored from a BookMarkInfo, the same shape a bookmark uses.
		return mSaveLivePlayItemAdapter.addBookmarkItems(bookMarkInfo);
	}

	public boolean getSaveLiveInfo(BookMarkInfo bookMarkInfo) {
		return mSaveLivePlayItemAdapter.getSaveInfoItemList(bookMarkInfo);
	}

	public boolean removeSaveLiveInfo() {
		return mSaveLivePlayItemAdapter.removeAllSaveInfo();
	}

	/************************ WiFi QR codes ************************/

	public long addWiFiConfig(WiFiInfo wifiInfo) {
		return mWiFiQRCodeAdapter.addQRCode(wifiInfo);
	}

	public boolean updateWiFiInfo(WiFiInfo wifiInfo) {
		return mWiFiQRCodeAdapter.updateWiFiInfo(wifiInfo);
	}

	public boolean delWiFiConfig(long id) {
		return mWiFiQRCodeAdapter.delWiFiConfig(id);
	}

	public List<WiFiInfo> getAllWiFiConfigs() {
		return mWiFiQRCodeAdapter.getAllWiFiConfigs();
	}

	/**
	 * The id of the saved configuration with this SSID, or -1 if none is saved.
	 */
	public long getWiFiID(String ssid) {
		// Linear search over all saved configurations, where the first equal name wins; a null
		// ssid matches nothing, because equals is called on the stored name.
		List<WiFiInfo> wifiList = mWiFiQRCodeAdapter.getAllWiFiConfigs();
		if (null != wifiList) {
			for (WiFiInfo wifiInfo : wifiList) {
				if (wifiInfo.getName().equals(ssid)) {
					return wifiInfo.getID();
				}
			}
		}
		return -1;
	}
}
