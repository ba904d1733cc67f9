/*
 * Read-only record of one interest tag the user has picked: its name, image address, sort
 * position, remark, time and owner id. It has no setters, so nothing can change it once built.
 */
package com.calreren.android.bean;

/**
 * One interest tag the user has chosen.
 */
public class MyInterestBean {
    private long addtime;
    private String remark;
    private String tag_addr;
    private String tag_name;
    private int tag_sort;
    private int user_id;

    public long getAddtime() {
        return addtime;
    }

    public String getRemark() {
        return remark;
    }

    public String getTag_addr() {
        return tag_addr;
    }

    public String getTag_name() {
        return tag_name;
    }

    public int getTag_sort() {
        return tag_sort;
    }

    public int getUser_id() {
        return user_id;
    }
}
