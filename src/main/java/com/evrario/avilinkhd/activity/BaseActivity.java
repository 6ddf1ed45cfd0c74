/*
 * Every screen that extends this loads local config and registers itself as the app context in the
 * AppManager singleton. Only when the process-running flag is clear does it open the database and
 * rebuild the shared lists: bookmark group, favorite group, device list, channel index and local
 * configure info. Subclasses also get timeAsynTask, which closes the activity after a delay.
 */
package com.evrario.avilinkhd.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.favorite.BookMarkGroup;
import com.evrario.avilinkhd.favorite.MyFavoriteInfo;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().initLocalConfig(this);
		AppManager.getInstance().setAppContext(this);
		// The flag is set before loading, so later activities skip the reload. GuideActivity's
		// back press clears it, which makes the next create reload everything.
		if (!AppManager.getInstance().isProcessRunning()) {
			AppManager.getInstance().setProcessRunning(true);
			initData();
		}
	}


	private void initData() {
		AppManager.getInstance().createDbEngine(this);

		// The list is cleared before the group is added, so index 0 is always the My Bookmark
		// group. BookMarkPopActivity reads and caps bookmarks through get(0).
		AppManager.getInstance().getBookMarkGroup().clear();
		AppManager.getInstance().getBookMarkGroup()
				.add(new BookMarkGroup(getResources().getString(R.string.kMyBookmark)));
		// The database fills the bookmark vector of the group just added.
		AppManager.getInstance().getDbEngine().getBookmakItems(AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector());

		AppManager.getInstance().getMyFavorite().clear();
		AppManager.getInstance().getMyFavorite().add(new MyFavoriteInfo(getResources().getString(R.string.kMyFavorite)));

		AppManager.getInstance().getDeviceList().clear();
		AppManager.getInstance().getDbEngine().getDeviceList(AppManager.getInstance().getDeviceList(),true);

		ChannelIndexControl.createChannelIndexData();

		AppManager.getInstance().getLocalConfigureInfoList().clear();
		AppManager.getInstance().getDbEngine().getLocalConfigureInfo(AppManager.getInstance()
				.getLocalConfigureInfoList());

	}

	/**
	 * Sleeps for the given milliseconds on a background thread, then finishes the enclosing
	 * activity on the UI thread. An interrupted sleep is only printed, so the finish still
	 * happens.
	 */
	protected class timeAsynTask extends AsyncTask<Object, Object, Object> {
		private int mShowTime = 1000;

		public timeAsynTask(int showTime) {
			mShowTime = showTime;
		}

		@Override
		protected Object doInBackground(Object... args) {
			try {
				Thread.sleep(mShowTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object args) {
			BaseActivity.this.finish();
		}
	}
}
