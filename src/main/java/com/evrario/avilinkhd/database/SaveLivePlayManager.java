/*
 * Saves and loads the last live-play item set through the AppManager's DbEngine and returns false
 * when there is no engine. Saving replaces the stored set: old entries are removed first, and an
 * empty item list stops there with true, leaving nothing stored.
 */
package com.evrario.avilinkhd.database;

import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.manager.AppManager;

/**
 * 管理SaveLivePlayItem操作，和DbEngine对应
 * 
 */
public class SaveLivePlayManager {

	/**
	 * 保存lastpreview 操作
	 */
	public boolean saveLivePlayInfo(BookMarkInfo bookMarkInfo) {

		if (AppManager.getInstance().getDbEngine() == null) {
			return false;
		}
		AppManager.getInstance().getDbEngine().removeSaveLiveInfo();

		if (bookMarkInfo.getBookMarkItemVector().size() <= 0) {
			return true;
		}
		return AppManager.getInstance().getDbEngine()
				.addSaveLiveInfo(bookMarkInfo);
	}

	/**
	 * 获取上次播放的item信息
	 */
	public boolean getLivePlayInfo(BookMarkInfo bookMarkInfo) {

		if (AppManager.getInstance().getDbEngine() == null) {
			return false;
		}
		return AppManager.getInstance().getDbEngine()
				.getSaveLiveInfo(bookMarkInfo);

	}

}
