/*
 * Result of a version check: a numeric type, version text, a download URL and a new version
 * string. The values are given together to the constructor and can be changed one by one through
 * setters.
 */
package com.meltera.fnk.net.response;

public class CheckVersionResponse extends BaseResponse {
    private int type;
    private String versionInfo;
    private String downloadURL;
    private String newVersion;

    /**
     * This is the only constructor, so any instance created in code must supply all four values at
     * once.
     */
    public CheckVersionResponse(int type, String versionInfo, String downloadURL, String newVersion) {
        this.type = type;
        this.versionInfo = versionInfo;
        this.downloadURL = downloadURL;
        this.newVersion = newVersion;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getVersionInfo() {
        return versionInfo;
    }
    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
    public String getDownloadURL() {
        return downloadURL;
    }
    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
    public String getNewVersion() {
        return newVersion;
    }
    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
