package com.calreren.android.function.zuji.bean;

import java.io.Serializable;

/**
 * One comment (on a footprint or a post), or one reply in a comment's thread (then id is the
 * reply's own id and cmt_id its parent comment). iscmtup is 1 when the signed-in user liked it.
 */
public class CommentItemDataBean extends PersonZujiDataBean implements Serializable {

    private int cmt_id;
    private int id;
    private int user_id;
    private String user_nick;
    private String user_pic1;
    private String cmt_content;
    private long addtime;
    private int re_count;
    private int commentUpCount;
    private int replyUpCount;
    private int iscmtup;

    @Override
    public int getItemType() {
        return PERSON_TRAVEL_COMMENT_VIEW_TYPE;
    }

    public int getCmt_id() {
        return cmt_id;
    }

    public int getId() {
        return id;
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

    public int getCmtUpCount() {
        return commentUpCount;
    }

    public void setCmtUpCount(int count) {
        this.commentUpCount = count;
    }

    public int getReplyUpCount() {
        return replyUpCount;
    }

    public void setReplyUpCount(int count) {
        this.replyUpCount = count;
    }

    public int isLike() {
        return iscmtup;
    }

    public void setCommentLike(int like) {
        this.iscmtup = like;
    }
}
