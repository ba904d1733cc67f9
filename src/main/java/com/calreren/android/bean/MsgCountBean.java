package com.calreren.android.bean;

/**
 * Unread messages of one type: "GZ" follows, "XH" likes, "PL" comments.
 */
public class MsgCountBean extends CommonBean {

    private String type;
    private int count;

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
