// Stand-in for the update plugin's model (see UpdateBuilder): one version on offer.
package org.lzh.framework.updatepluginlib.model;

public class Update {

    /**
     * Only the members the app uses exist here; original, updateTime and ignore are stored but
     * never read back.
     */
    private final String original;
    private long updateTime;
    private String updateUrl;
    private int versionCode;
    private String versionName;
    private String updateContent;
    private boolean forced;
    private boolean ignore;

    public Update(String original) {
        this.original = original;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }
}
