/*
 * One comment with its author, text, like state and nested replies. It is Serializable so it can
 * be put in an Intent extra, which works only while CommentItemDataBean is Serializable too. It is
 * mostly read-only, with setters only for the like state.
 */
package com.calreren.android.bean;

import com.calreren.android.function.zuji.bean.CommentItemDataBean;

import java.io.Serializable;
import java.util.List;

/**
 * One comment on a post (or on a footprint), with its replies.
 */
public class MeiPaiItemBean implements Serializable {

    private int cmt_id;
    private String st_id;
    private String fm_id;
    private int user_id;
    private String user_nick;
    private String user_pic1;
    private String cmt_content;
    private long addtime;
    private int re_count;
    /**
     * commentUpCount and iscmtup are the only mutable fields, so a like or unlike can update both
     * the count and the flag on this object.
     */
    private int commentUpCount;
    private int iscmtup;
    private List<CommentItemDataBean> cmt_reply;

    public int getCmt_id() {
        return cmt_id;
    }

    public String getSt_id() {
        return st_id;
    }

    public String getFm_id() {
        return fm_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_pic1() {
        return user_pic1;
    }

    public String getCmt_content() {
        return cmt_content;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getRe_count() {
        return re_count;
    }

    public int getCommentUpCount() {
        return commentUpCount;
    }

    public void setCommentUpCount(int commentUpCount) {
        this.commentUpCount = commentUpCount;
    }

    /** 1 when the signed-in user likes this comment. */
    public int getIscmtup() {
        return iscmtup;
    }

    public void setIscmtup(int iscmtup) {
        this.iscmtup = iscmtup;
    }

    public List<CommentItemDataBean> getCmt_reply() {
        return cmt_reply;
    }
}
