/*
 * Read-only version record used by the update check: version name, description text and download
 * url.
 */
package com.mineren.bean;

/**
 * version.json 中 versionBase 的版本信息
 */
public class UpdataInfo {

    private String versionName;
    private String description;
    private String url;

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
