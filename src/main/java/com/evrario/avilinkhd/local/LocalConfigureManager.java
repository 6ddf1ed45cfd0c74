/*
 * Adds, updates and removes the shared local-configuration password record through the database
 * engine held by the AppManager singleton. At most one record is allowed, and that is checked
 * against the in-memory list before an add.
 */
package com.evrario.avilinkhd.local;

import com.evrario.avilinkhd.manager.AppManager;

import java.util.ArrayList;

/**
 * Description:本地曾经用过密码的设备的管理
 * <p>
 * Detailed:
 *          1.增加曾用过的密码至数据库
 *          2.删除数据库中某个密码
 *          3.修改曾用过的密码
 */
public class LocalConfigureManager {

    /**
     * 增加曾用过的本地配置设备密码到数据库中
     * 只保存一个密码：列表中已有配置时不再增加
     *
     * @param local
     * @return
     */
    public boolean addLocalConfigure(LocalConfigureInfo local) {
        ArrayList<LocalConfigureInfo> mLocalConfigureList = AppManager.getInstance()
                .getLocalConfigureInfoList();
        // The check reads the list cached in AppManager, not the database. This method never
        // appends to that list, so the one-record limit holds only as far as the list mirrors the
        // database.
        if (mLocalConfigureList.size() > 0) {
            return false;
        }

        // A row ID of -1 or lower from the engine counts as failure.
        if (AppManager.getInstance().getDbEngine().addLocalConfigureInfo(local) > -1) {
            return true;
        }
        return false;
    }

    /**
     * 更改项目至数据库
     *
     * @param local
     * @return
     */
    public boolean upDataLocalConfigure(LocalConfigureInfo local) {
        if (AppManager.getInstance().getDbEngine().upDateLocalConfigureInfo(local) > -1) {
            return true;
        }
        return false;
    }

    /**
     * 删除数据库中的某个设备配置信息
     *
     * @param local 要删除的配置信息
     * @return
     */
    public boolean removeLocalConfigure(LocalConfigureInfo local) {
        // The engine's own boolean result is passed through unchanged.
        return AppManager.getInstance().getDbEngine().removeLocalConfigureInfo(local);
    }


}
