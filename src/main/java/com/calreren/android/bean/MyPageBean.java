/*
 * Read-only summary at the top of the Me tab: unread message, follower and followed counts plus
 * nickname and avatar. It has no setters, so a count can't be changed on the object.
 */
package com.calreren.android.bean;

/**
 * The Me tab's summary of the signed-in user.
 */
public class MyPageBean extends CommonBean {

    private int msg_count;
    private int fans_count;
    private int att_count;
    private String user_nick;
    private String user_pic1;

    public int getMsg_count() {
        return msg_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getAtt_count() {
        return att_count;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_pic1() {
        return user_pic1;
    }
}
