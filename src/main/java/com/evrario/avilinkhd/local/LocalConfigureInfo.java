package com.evrario.avilinkhd.local;

/**
 * Description:保存本地配置的密码模式中的密码。
 * <p>
 * Detailed:
 *          本地配置密码模式下,存在多个设备公用一个密码的情况，将每个设备匹配的密码保存到数据库中
 */

public class LocalConfigureInfo {
    /**
     * -1 marks an entry not yet stored. The database layer reports failure as -1, so a stored row
     * id is 0 or more.
     */
    private long mLocalConfigureID = -1; //数据库中本地配置设备的自增长ID
    /**
     * -1 means unset. Once set, 0 is off and 1 is on.
     */
    private int mOpenPasswordProtected = -1; // 本地配置密码模式下密码保护的标志开关 0:关;1:开
    /**
     * Starts as an empty string, not null, so callers can read it before any password is set.
     */
    private String mPassword = ""; //本地配置设备公用的密码

    /**
     * 设置本地配置设备所在数据库列表中的ID
     *
     * @param id 数据库列表中的ID
     */
    public void setLocalConfigureID(long id) {
        mLocalConfigureID = id;
    }

    /**
     * 获取本地配置设备所在数据库列表中的ID
     *
     * @return id 数据库列表中的ID
     */
    public long getLocalConfigureID() {
        return mLocalConfigureID;
    }

    /**
     * 设置是否开启本地密码模式下的密码保护功能
     * @param isOpen
     */
    public void setIsOpenPasswordProtected(int isOpen){
        mOpenPasswordProtected = isOpen;
    }

    /**
     * 本地配置是否开启密码保护
     *
     * @return mOpenPasswordProtected ,开启状态
     */
    public int isOpenPasswordProtected(){
        return mOpenPasswordProtected;
    }


    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }


}
