/*
 * Holds an app update check result: an integer update flag, a version name, an APK download URL
 * and a description text. Anything else it carries comes from BaseModel.
 */
package com.eric.xiaoqingxin.model;

public class UpdateInfoModel extends BaseModel{

    /**
     * An int rather than a boolean, which defaults to 0 when never set.
     */
    private int isUpdate;
    private String versionName;
    private String apkUrl;
    private String updateDes;

    /**
     * The accessor names keep the lowercase "is" (setisUpdate/getisUpdate), so callers must use
     * these exact names.
     */
    public void setisUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getisUpdate() {
        return isUpdate;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setUpdateDes(String updateDes) {
        this.updateDes = updateDes;
    }

    public String getUpdateDes() {
        return updateDes;
    }

}
