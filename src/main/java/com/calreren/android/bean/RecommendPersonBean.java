/*
 * A recommended user with their profile, three counts and a short list of recent posts held as
 * PersonTrends. On the outer class only att_type has a setter, so the follow state can change on
 * this object while the counts and posts stay as received.
 */
package com.calreren.android.bean;

import java.util.List;

/**
 * A recommended person with recent posts.
 */
public class RecommendPersonBean extends CommonBean {

    private int user_id;
    private String user_nick;
    private String user_pic1;
    private int st_count;
    private int fm_count;
    private int up_count;
    private String att_type;
    private List<PersonTrends> list;

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_pic1() {
        return user_pic1;
    }

    public int getSt_count() {
        return st_count;
    }

    public int getFm_count() {
        return fm_count;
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

    public List<PersonTrends> getList() {
        return list;
    }

    /**
     * One post: tp "st" meipai, otherwise footprint.
     */
    public static class PersonTrends extends CommonBean {
        /**
         * Each post offers only getters: its cover image, its kind tp and the fmst_id that
         * identifies it.
         */
        private String cover_addr;
        private String tp;
        private String fmst_id;

        public String getCover_addr() {
            return cover_addr;
        }

        public String getTp() {
            return tp;
        }

        public String getFmst_id() {
            return fmst_id;
        }
    }
}
