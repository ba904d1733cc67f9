/*
 * Holds one footprint record, with its author, counters and flags, and serves as a multi-type list
 * item whose getItemType reports the viewType field. The constructor sets that type to
 * TOP_IMAGES_VIEW_TYPE, and setViewType can change it later, so the same record can be shown under
 * another layout. The other members are plain fields, each with accessors that read or write it
 * directly, with no checks or conversions. UserTravelDataBean holds one instance as its fm field.
 * The class is Serializable, so it can be written with Java serialization together with the lists
 * it holds.
 */
package com.calreren.android.function.zuji.bean;

import com.calreren.android.bean.LikeBean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization skips the non-serializable PersonZujiDataBean part and rebuilds it through
 * its no-argument constructor when reading; that superclass declares no instance fields, so
 * nothing is lost.
 */
public class PersonZuJiImagesItemBean extends PersonZujiDataBean implements Serializable {

    String fm_id;
    String city;
    int addr_id;
    /**
     * Read through isLiked and written through setLiked; the accessor hands back the raw int, not
     * a boolean.
     */
    int islike;
    /**
     * Read through isFavorited and written through setFavorited, also as a raw int.
     */
    int iscollect;
    /**
     * Held as an int here, as is addr_id, while UserTravelDataBean keeps travel_id and addr_id as
     * Strings, so moving a value between the two beans needs a conversion.
     */
    int travel_id;
    int user_id;
    String fm_title;
    String fm_record;
    /**
     * A double here, whereas UserTravelDataBean stores fm_cost as an int.
     */
    double fm_cost;
    int fm_days;
    String fm_addr;
    long addtime;
    long edittime;
    int look_num;
    /**
     * As a char, the character '1' equals the int 49, so it matches a comparison with '1' but not
     * one with the int 1; UserTravelDataBean holds the same field as a String.
     */
    char valid;//数据是否有效(有效为1，无效都不为1)
    String fm_channel;//交台
    /**
     * Also a char here, while UserTravelDataBean keeps fm_open as a String.
     */
    char fm_open;//开关，0：只自己看，1：公开
    String remark;//备注
    String cover_addr;//封面地址
    int up_count;//点赞数
    String cid;
    /**
     * Written by setUrls, which keeps the caller's list object rather than a copy.
     */
    List<String> urls; //缩略图长链接
    int col_count;//收藏数
    int cmt_count;//回复数
    int st_count;//分享数

    String att_type;
    String shareurl;
    int fm_count;

    String user_nick;//用户昵称
    String user_pic1;//用户头像

    String addr_count;

    String date_count;


    String start_addr;
    String end_addr;

    /**
     * Null until setFmlike is called; the setter stores the list object passed in.
     */
    private List<LikeBean> fmlike;


    /**
     * Any int is accepted by setViewType; the constructor starts it at TOP_IMAGES_VIEW_TYPE.
     */
    private int viewType;


    /**
     * Setting the type through the constant ties the starting value to TOP_IMAGES_VIEW_TYPE; the
     * field's default of 0 equals it today but would no longer match if the constant changed.
     */
    public PersonZuJiImagesItemBean(){
        setViewType(TOP_IMAGES_VIEW_TYPE);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Required by MultiItemEntity; the multi-type adapter of BaseRecyclerViewAdapterHelper picks
     * the row layout from this value, the same one getViewType returns.
     */
    @Override
    public int getItemType() {
        return viewType;
    }


    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getAtt_type() {
        return att_type;
    }

    public void setAtt_type(String att_type) {
        this.att_type = att_type;
    }

    public List<LikeBean> getFmlike() {
        return fmlike;
    }

    public void setFmlike(List<LikeBean> fmlike) {
        this.fmlike = fmlike;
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

    public String getAddr_count() {
        return addr_count;
    }

    public void setAddr_count(String addr_count) {
        this.addr_count = addr_count;
    }

    public String getDate_count() {
        return date_count;
    }

    public void setDate_count(String date_count) {
        this.date_count = date_count;
    }

    public String getStart_addr() {
        return start_addr;
    }

    public void setStart_addr(String start_addr) {
        this.start_addr = start_addr;
    }

    public String getEnd_addr() {
        return end_addr;
    }

    public void setEnd_addr(String end_addr) {
        this.end_addr = end_addr;
    }

    /**
     * Named like a boolean getter but returns the stored int as it is; setLiked writes the same
     * field.
     */
    public int isLiked() {
        return islike;
    }

    public void setLiked(int islike) {
        this.islike = islike;
    }

    public int isFavorited() {
        return iscollect;
    }

    public void setFavorited(int iscollect) {
        this.iscollect = iscollect;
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

    public double getFm_cost() {
        return fm_cost;
    }

    public void setFm_cost(double fm_cost) {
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

    public int getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(int addr_id) {
        this.addr_id = addr_id;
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

    public char getValid() {
        return valid;
    }

    public void setValid(char valid) {
        this.valid = valid;
    }

    public String getFm_channel() {
        return fm_channel;
    }

    public void setFm_channel(String fm_channel) {
        this.fm_channel = fm_channel;
    }

    public char getFm_open() {
        return fm_open;
    }

    public void setFm_open(char fm_open) {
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

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getCol_count() {
        return col_count;
    }

    public void setCol_count(int col_count) {
        this.col_count = col_count;
    }



    /**
     * Keeps the given list object itself, so later edits the caller makes to that list show up in
     * this bean.
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public int getCmt_count() {
        return cmt_count;
    }

    public void setCmt_count(int cmt_count) {
        this.cmt_count = cmt_count;
    }

    public int getFm_count() {
        return fm_count;
    }

    public void setFm_count(int fm_count) {
        this.fm_count = fm_count;
    }

    public int getSt_count() {
        return st_count;
    }

    public void setSt_count(int st_count) {
        this.st_count = st_count;
    }
}
