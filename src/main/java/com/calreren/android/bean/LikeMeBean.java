package com.calreren.android.bean;

/**
 * One message about my posts (a like, a comment or a new follower): att_id is the other user,
 * fmst_id the post ("fm…" footprint, "st…" meipai), cmt_id the comment of a comment message.
 */
public class LikeMeBean extends CommonBean {

    private String message_title;
    private long addtime;
    private int att_id;
    private String user_nick;
    private String user_pic1;
    private String fmst_id;
    private String fmst_cover;
    private int cmt_id;

    public String getMessage_title() {
        return message_title;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getAtt_id() {
        return att_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_pic1() {
        return user_pic1;
    }

    public String getFmst_id() {
        return fmst_id;
    }

    public String getFmst_cover() {
        return fmst_cover;
    }

    public int getCmt_id() {
        return cmt_id;
    }
}
