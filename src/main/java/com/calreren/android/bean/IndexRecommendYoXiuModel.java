/*
 * Recommendation row with view type INDEX_RECOMMEND_YOXU. It holds att_type, user_id, user_nick
 * and user_pic1, the counts fm_count, st_count and up_count, and a list of
 * IndexRecommendYoXiuItemBean.
 */
package com.calreren.android.bean;

import java.util.List;

public class IndexRecommendYoXiuModel extends IndexRecommendDataBean {
    private String att_type;
    /**
     * The list is null until set, so callers must check it before iterating.
     */
    private List<IndexRecommendYoXiuItemBean> list;
    private int user_id;
    private String user_nick;
    private String user_pic1;
    /**
     * These counts are Strings here, unlike the int up_count in IndexRecommendMeiPaiBean, so
     * numeric use needs parsing, and Integer.parseInt throws on a null or non-numeric value.
     */
    private String fm_count;
    private String st_count;
    private String up_count;

    public IndexRecommendYoXiuModel() {
        // Setting the view type in the constructor means every instance is already tagged
        // INDEX_RECOMMEND_YOXU.
        this.setViewType(INDEX_RECOMMEND_YOXU);
    }

    public String getAtt_type() {
        return att_type;
    }

    public void setAtt_type(String att_type) {
        this.att_type = att_type;
    }

    public List<IndexRecommendYoXiuItemBean> getList() {
        return list;
    }

    public void setList(List<IndexRecommendYoXiuItemBean> list) {
        this.list = list;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getFm_count() {
        return fm_count;
    }

    public void setFm_count(String fm_count) {
        this.fm_count = fm_count;
    }

    public String getSt_count() {
        return st_count;
    }

    public void setSt_count(String st_count) {
        this.st_count = st_count;
    }

    public String getUp_count() {
        return up_count;
    }

    public void setUp_count(String up_count) {
        this.up_count = up_count;
    }
}
