package com.gallarex.bean;

/** Plain holder of the update to download (not parsed from JSON). */
public class VersionModel {
    /**
     * Public fields with no checks; the ints start at 0 and the Strings at null until set.
     */
    public int forced;
    public String desc;
    public String url;
    public String versionName;
    public int versionCode;

    public VersionModel() {
    }
}
