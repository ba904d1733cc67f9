/*
 * Holds one recommended feed item: its identifiers, title, record text, channel and visibility
 * strings, cost, day count, place, timestamps, counters and author nickname and pictures, plus
 * embedded lists of likes and comments. It extends IndexRecommendDataBean and sets that parent's
 * view type to 0 when built. Beyond the constructor the class has only accessors, and each setter
 * overwrites its field with no checks. Two accessor pairs read as a different type or under a
 * different name from the field they wrap.
 */
package com.calreren.android.bean;

import com.calreren.android.function.zuji.bean.CommentItemDataBean;

import java.util.List;

public class IndexRecommendZujiBean extends IndexRecommendDataBean {

    /**
     * Every instance starts with view type 0 through the inherited setter, so code that switches
     * on the view type of IndexRecommendDataBean objects sees this kind as 0 unless it is changed
     * later.
     */
    public IndexRecommendZujiBean() {
         setViewType(0);
    }
    /**
     * Likes attached to this item, each a LikeBean; it stays null until setFmlike is called, so
     * readers must handle null as well as an empty list.
     */
    private List<LikeBean> fmlike;
    /**
     * Comments attached to this item; null until setFmcmt is called.
     */
    private List<CommentItemDataBean> fmcmt;
    String fm_id;
    int travel_id;
    int user_id;
    String fm_title;
    String fm_record;
    String fm_channel;
    String fm_open;
    String remark;
    int fm_cost;
    int fm_days;
    String fm_addr;
    String city;
    long addtime;
    long edittime;
    int look_num;
    String valid;
    String cover_addr;
    int up_count;
    int nu;
    String user_nick;
    String user_pic1;
    String user_pic2;
    int cmt_count;
    int islike;

    public List<LikeBean> getFmlike() {
        return fmlike;
    }

    public void setFmlike(List<LikeBean> fmlike) {
        this.fmlike = fmlike;
    }

    public List<CommentItemDataBean> getFmcmt() {
        return fmcmt;
    }

    public void setFmcmt(List<CommentItemDataBean> fmcmt) {
        this.fmcmt = fmcmt;
    }


    /**
     * Exposed under the name fmcmt_count but backed by the cmt_count field, so the getter and
     * setter pair and the field do not share a name.
     */
    public int getFmcmt_count() {
        return cmt_count;
    }

    public void setFmcmt_count(int fmcmt_count) {
        this.cmt_count = fmcmt_count;
    }

    public String getFm_id() {
        return fm_id;
    }

    public void setFm_id(String fm_id) {
        this.fm_id = fm_id;
    }

    public int getTravel_id() {
        return travel_id;
    }

    public void setTravel_id(int travel_id) {
        this.travel_id = travel_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFm_title() {
        return fm_title;
    }

    public void setFm_title(String fm_title) {
        this.fm_title = fm_title;
    }

    public String getFm_record() {
        return fm_record;
    }

    public void setFm_record(String fm_record) {
        this.fm_record = fm_record;
    }

    /**
     * Widens the stored int to double, so a stored cost of 120 comes back as 120.0. The setter
     * still accepts only an int.
     */
    public double getFm_cost() {
        return fm_cost;
    }

    public void setFm_cost(int fm_cost) {
        this.fm_cost = fm_cost;
    }

    public int getFm_days() {
        return fm_days;
    }

    public void setFm_days(int fm_days) {
        this.fm_days = fm_days;
    }

    public String getFm_addr() {
        return fm_addr;
    }

    public void setFm_addr(String fm_addr) {
        this.fm_addr = fm_addr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public long getEdittime() {
        return edittime;
    }

    public void setEdittime(long edittime) {
        this.edittime = edittime;
    }

    public int getLook_num() {
        return look_num;
    }

    public void setLook_num(int look_num) {
        this.look_num = look_num;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getFm_channel() {
        return fm_channel;
    }

    public void setFm_channel(String fm_channel) {
        this.fm_channel = fm_channel;
    }

    public String getFm_open() {
        return fm_open;
    }

    public void setFm_open(String fm_open) {
        this.fm_open = fm_open;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCover_addr() {
        return cover_addr;
    }

    public void setCover_addr(String cover_addr) {
        this.cover_addr = cover_addr;
    }

    public int getUp_count() {
        return up_count;
    }

    public void setUp_count(int up_count) {
        this.up_count = up_count;
    }

    public int getNu() {
        return nu;
    }

    public void setNu(int nu) {
        this.nu = nu;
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

    public String getUser_pic2() {
        return user_pic2;
    }

    public void setUser_pic2(String user_pic2) {
        this.user_pic2 = user_pic2;
    }

    /**
     * Returns the raw int flag rather than a boolean, so callers compare the number themselves.
     * setLike stores whatever int it is given.
     */
    public int isLike() {
        return islike;
    }

    public void setLike(int like) {
        islike = like;
    }

}
