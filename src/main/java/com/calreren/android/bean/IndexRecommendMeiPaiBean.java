/*
 * Holds one MeiPai recommendation record: user, count, location, time, comment-list and address
 * fields with getters and setters. The constructor stamps INDEX_RECOMMEND_MEIPAI as the view type,
 * the same type IndexRecommendMeiPaiModel uses. Most fields are package-private, so other classes
 * in this package can read them directly.
 */
package com.calreren.android.bean;

import java.util.List;

/**
 * 首页推荐美拍实体
 */
public class IndexRecommendMeiPaiBean extends IndexRecommendDataBean {//美拍实体


    /**
     * Both margins start at -1 rather than Java's default 0, so a margin never set stays distinct
     * from a margin set to 0.
     */
    int marginLeft = -1;
    int marginTop = -1;

    /**
     * The view type is set here, so every instance reports INDEX_RECOMMEND_MEIPAI without the
     * caller setting it.
     */
    public IndexRecommendMeiPaiBean() {
        this.setViewType(INDEX_RECOMMEND_MEIPAI);
    }

    String shareurl;

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * isSTVideoType compares st_type against this constant.
     */
    private static final String st_type_video = "V";
    private static final String st_type_pic = "P";
    int addr_id;
    String att_type;
    String city;
    int col_count;
    String fm_id;
    String st_id;
    int user_id;
    String st_record;
    /**
     * addtime and edittime are longs and read 0 until set.
     */
    long addtime;
    long edittime;
    int look_num;
    int vid_num;
    String valid;
    String st_open;
    int sam_num;
    String st_channel;
    String st_mirror;
    String remark;
    String sid;
    int up_count;
    int nu;
    String user_nick;
    String user_pic1;
    String user_pic2;
    int stcmt_count;
    /**
     * Unlike most fields here, stcmt is private, so it can be reached only through getStcmt and
     * setStcmt; it is null until set.
     */
    private List<MeiPaiItemBean> stcmt;
    String st_addr;
    String save_addr;
    String st_type;
    /**
     * iscollect, isFollow and islike are ints, not booleans, even though their accessors use the
     * is prefix.
     */
    int iscollect;
    int isFollow;
    int islike;

    /**
     * Returns the raw int, so callers compare it to a value rather than using it as a condition.
     */
    public int isLike() {
        return islike;
    }

    public void setLike(int isLike) {
        this.islike = isLike;
    }

    public int isFollow() {
        return isFollow;
    }

    public void setFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * isFavorite and setFavorite read and write the iscollect field; the accessor name differs
     * from the field name.
     */
    public int isFavorite() {
        return iscollect;
    }

    public void setFavorite(int iscollect) {
        this.iscollect = iscollect;
    }

    public String getAtt_type() {
        return att_type;
    }

    public void setAtt_type(String att_type) {
        this.att_type = att_type;
    }

    public int getCol_count() {
        return col_count;
    }

    public void setCol_count(int col_count) {
        this.col_count = col_count;
    }

    public String getSt_id() {
        return st_id;
    }

    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSt_addr() {
        return st_addr;
    }

    public void setSt_addr(String st_addr) {
        this.st_addr = st_addr;
    }

    public int getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(int addr_id) {
        this.addr_id = addr_id;
    }

    public String getSt_record() {
        return st_record;
    }

    public void setSt_record(String st_record) {
        this.st_record = st_record;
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

    public int getVid_num() {
        return vid_num;
    }

    public void setVid_num(int vid_num) {
        this.vid_num = vid_num;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getSt_open() {
        return st_open;
    }

    public void setSt_open(String st_open) {
        this.st_open = st_open;
    }

    public int getSam_num() {
        return sam_num;
    }

    public void setSam_num(int sam_num) {
        this.sam_num = sam_num;
    }

    public String getSt_channel() {
        return st_channel;
    }

    public void setSt_channel(String st_channel) {
        this.st_channel = st_channel;
    }

    public String getSt_mirror() {
        return st_mirror;
    }

    public void setSt_mirror(String st_mirror) {
        this.st_mirror = st_mirror;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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
     * getCmt_count and setCmt_count read and write stcmt_count.
     */
    public int getCmt_count() {
        return stcmt_count;
    }

    public void setCmt_count(int stcmt_count) {
        this.stcmt_count = stcmt_count;
    }

    public List<MeiPaiItemBean> getStcmt() {
        return stcmt;
    }

    public void setStcmt(List<MeiPaiItemBean> stcmt) {
        this.stcmt = stcmt;
    }

    /**
     * equals is called on the constant, so a null st_type gives false instead of throwing. "V"
     * gives true, and "P" or any other value gives false.
     */
    public boolean isSTVideoType() {
        return st_type_video.equals(st_type);
    }


    /**
     * st_type has a setter but no getter, so outside the package it can be read only through
     * isSTVideoType.
     */
    public void setSt_type(String st_type) {
        this.st_type = st_type;
    }

    public String getSave_addr() {
        return save_addr;
    }

    public void setSave_addr(String save_addr) {
        this.save_addr = save_addr;
    }
}
