/*
 * Carries one like record: the liking user's id, nickname and first picture, the fm_id it refers
 * to, a single-character fm_enjoy flag and an addtime. IndexRecommendZujiBean holds a list of
 * these, and the class holds no logic beyond plain accessors.
 */
package com.calreren.android.bean;

public class LikeBean extends CommonBean {

    private int user_id;
    private String fm_id;
    private char fm_enjoy;
    private long addtime;
    private String user_nick;
    private String user_pic1;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFm_id() {
        return fm_id;
    }

    public void setFm_id(String fm_id) {
        this.fm_id = fm_id;
    }

    public char getFm_enjoy() {
        return fm_enjoy;
    }

    public void setFm_enjoy(char fm_enjoy) {
        this.fm_enjoy = fm_enjoy;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_pic1() {
        return user_pic1;
    }

    public void setUser_pic1(String user_pic1) {
        this.user_pic1 = user_pic1;
    }
}
