/*
 * Names the storage kinds and the subfolder, ending in a slash, that each kind uses under the
 * storage root.
 */
package com.mineren.nim.uikit.common.util.storage;

/**
 * 存储类型及其目录名
 */
public enum StorageType {
    TYPE_LOG("log/"),
    TYPE_TEMP("temp/");

    private String storagePath;

    StorageType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
