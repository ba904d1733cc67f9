package com.calreren.android.bean;

/**
 * A user who follows me, with their counts. att_type "A": I don't follow them back, "B": mutual.
 */
public class FansBean extends CommonBean {

    private int user_id;
    private String user_nick;
    private String user_pic1;
    private int fm_count;
    private int st_count;
    private int up_count;
    private String att_type;

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_pic1() {
        return user_pic1;
    }

    public int getFm_count() {
        return fm_count;
    }

    public int getSt_count() {
        return st_count;
    }

    public int getUp_count() {
        return up_count;
    }

    public String getAtt_type() {
        return att_type;
    }

    public void setAtt_type(String att_type) {
        this.att_type = att_type;
    }
}
