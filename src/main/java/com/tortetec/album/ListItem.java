/*
 * Serializable record for one album file entry: name, path, date, URL, size, lock marker and a
 * download-selection flag, each held in a plain field with a getter and setter, plus a toString
 * that prints all seven instance fields. Two static members, a counter and a string list, are
 * shared by every instance and by any caller of the static accessors. Because they are static,
 * they are not written out when an item is serialized.
 */
package com.tortetec.album;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListItem implements Serializable {

    /**
     * Class-wide state: there is one value for the whole process, not one per item, and setmList
     * replaces the list as a whole.
     */
    private static int nCount = 0;
    private static List<String> mList = new ArrayList<String>();

    private String name;//文件名
    private String Fpath;//文件路径
    private String time;//日期
    private String url;
    private String size;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public static List<String> getmList() {
        return mList;
    }

    public static void setmList(List<String> mList) {
        ListItem.mList = mList;
    }

    public static int getnCount() {
        return nCount;
    }

    public static void setnCount(int nCount) {
        ListItem.nCount = nCount;
    }

    /**
     * The lock marker is held as a String rather than a boolean, and it stays null until setLock
     * is called.
     */
    private String lock;//是否为锁定文件

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * This field is public and starts as false, so it can be read or set directly as well as
     * through isDownload and setDownload.
     */
    public boolean isDownload = false;//is download select

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFpath() {
        return Fpath;
    }

    public void setFpath(String fpath) {
        Fpath = fpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public String toString() {
        return "ListItem{" +
                "name='" + name + '\'' +
                ", Fpath='" + Fpath + '\'' +
                ", time='" + time + '\'' +
                ", url='" + url + '\'' +
                ", lock='" + lock + '\'' +
                ", size=" + size +
                ", isDownload=" + isDownload +
                '}';
    }
}
