package com.norbetra.mzplus.model.bean;

/**
 * Answer of the version check: update 0 up to date, 1 a newer version, 2 a newer major version.
 */
public class AppVersion {

    private int update;

    public int getUpdate() {
        return update;
    }
}
