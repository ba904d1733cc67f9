/*
 * Gathers one footprint's full detail: the core record as a PersonZuJiImagesItemBean, the photo
 * and address lists, the comments and the tags, plus flat copies of tag, trip, counter and like
 * fields. Accessors only read and write fields, with no validation, defaults or copying, so each
 * list and the fm object are shared with whoever set them, and they stay null until set. Several
 * accessor names differ from their field names (fmcmt through getCmt, fmcmt_count through
 * getCmt_count, islike through isLike). Some fields have other types than the same-named fields in
 * PersonZuJiImagesItemBean. toString renders every field.
 */
package com.calreren.android.function.zuji.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人vo类
 */
public class UserTravelDataBean implements Serializable{

    /**
     * Nothing in this class copies values between fm and the same-named flat fields below, so the
     * two can differ.
     */
    PersonZuJiImagesItemBean fm;

    /**
     * Same element type as list; the two are told apart only by the field that holds them.
     */
    List<PersonInfoZuJiItemBean> pic; //list照片

    List<PersonInfoZuJiItemBean> list; //list_useraddr


    /**
     * Read and written through getCmt and setCmt rather than through accessors named after the
     * field.
     */
    List<CommentItemDataBean> fmcmt; //评论

    /**
     * Element type is the static nested FootStepTagBean declared at the end of this class.
     */
    List<FootStepTagBean> tag; //足迹标签，国家+城市


    // region tag标签

    int id;
    /**
     * Together with id above, this group repeats the ten fields of FootStepTagBean one to one, as
     * single values on the outer object.
     */
    String fm_id;
    String city_addr;
    long start_date;//开始时间
    long end_date; //结束时间
    String tag_name;  //内容
    String tag_type;
    long addtime;
    int user_id;
    String remark;
    // end  region tag标签


    // region 足迹信息

    String travel_id; //id
    String fm_title; //标题
    String fm_record; //描述
    /**
     * An int here, while PersonZuJiImagesItemBean stores fm_cost as a double, so a fractional
     * amount cannot be held in this field.
     */
    int fm_cost; //金额 0 免费
    int fm_days; // 天数
    String fm_addr;
    String city;
    /**
     * A String here, as is travel_id above, while PersonZuJiImagesItemBean uses int for both.
     */
    String addr_id; //地址id

    String cover_addr;//封面
    String user_nick; //用户昵称
    String user_pic1; //用户头像

    // endregion 足迹信息

    long edittime;//编辑时间
    int look_num; //浏览次数
    /**
     * A String here, as is fm_open below, whereas PersonZuJiImagesItemBean holds valid and fm_open
     * as chars.
     */
    String valid;//数据是否有效(有效为1，无效都不为1)
    String fm_channel;//交台
    String fm_open;//开关，0：只自己看，1：公开
    int up_count;//点赞数
    /**
     * Exposed as getCmt_count and setCmt_count; PersonZuJiImagesItemBean keeps the same count in a
     * field named cmt_count.
     */
    int fmcmt_count;//回复数
    int col_count;//收藏数

    /**
     * An int here, while PersonZuJiImagesItemBean keeps date_count as a String.
     */
    int date_count;


    //region 旅行点赞信息
    int islike;
    /**
     * Read and written through isFavorited and setFavorited as a raw int.
     */
    int iscollect;
    String start_addr;
    String end_addr;
    int fm_count;
    int st_count;
//end region

    String att_type;// 1是行程(个人旅行)  不为1都是足迹(2)
    String shareurl;

    /**
     * Returns the stored list object itself, or null if setList was never called.
     */
    public List<PersonInfoZuJiItemBean> getList() {
        return list;
    }

    public void setList(List<PersonInfoZuJiItemBean> list) {
        this.list = list;
    }

    public List<FootStepTagBean> getTag() {
        return tag;
    }

    public void setTag(List<FootStepTagBean> tag) {
        this.tag = tag;
    }

    public List<PersonInfoZuJiItemBean> getPic() {
        return pic;
    }

    public void setPic(List<PersonInfoZuJiItemBean> pic) {
        this.pic = pic;
    }

    // region 评论

    public List<CommentItemDataBean> getCmt() {
        return fmcmt;
    }

    public void setCmt(List<CommentItemDataBean> fmcmt) {
        this.fmcmt = fmcmt;
    }

//end region 评论

    public PersonZuJiImagesItemBean getFm() {
        return fm;
    }

    public void setFm(PersonZuJiImagesItemBean fm) {
        this.fm = fm;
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
     * Returns the raw iscollect int rather than a boolean.
     */
    public int isFavorited() {
        return iscollect;
    }

    public void setFavorited(int iscollect) {
        this.iscollect = iscollect;
    }

    /**
     * Named isLike here, while PersonZuJiImagesItemBean uses isLiked for the same field.
     */
    public int isLike() {
        return islike;
    }

    public void setLike(int islike) {
        this.islike = islike;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFm_id() {
        return fm_id;
    }

    public void setFm_id(String fm_id) {
        this.fm_id = fm_id;
    }

    public String getCity_addr() {
        return city_addr;
    }

    public void setCity_addr(String city_addr) {
        this.city_addr = city_addr;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getTravel_id() {
        return travel_id;
    }

    public void setTravel_id(String travel_id) {
        this.travel_id = travel_id;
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

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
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

    public String getCover_addr() {
        return cover_addr;
    }

    public void setCover_addr(String cover_addr) {
        this.cover_addr = cover_addr;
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

    public int getFm_cost() {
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

    public int getUp_count() {
        return up_count;
    }

    public void setUp_count(int up_count) {
        this.up_count = up_count;
    }

    /**
     * Returns fmcmt_count; the name matches getCmt_count in PersonZuJiImagesItemBean even though
     * the fields are named differently.
     */
    public int getCmt_count() {
        return fmcmt_count;
    }

    public void setCmt_count(int fmcmt_count) {
        this.fmcmt_count = fmcmt_count;
    }

    public int getCol_count() {
        return col_count;
    }

    public void setCol_count(int col_count) {
        this.col_count = col_count;
    }

    public int getDate_count() {
        return date_count;
    }

    public void setDate_count(int date_count) {
        this.date_count = date_count;
    }


    /**
     * Lists every field in a fixed order, and String fields are wrapped in single quotes, so with
     * id 5 and fm_id null the output contains id=5, fm_id='null'. fm prints as class name and hash
     * code, since neither PersonZuJiImagesItemBean nor PersonZujiDataBean overrides toString. The
     * lists print through their own toString.
     */
    @Override
    public String toString() {
        return "UserTravelDataBean{" +
                "fm=" + fm +
                ", pic=" + pic +
                ", list=" + list +
                ", fmcmt=" + fmcmt +
                ", tag=" + tag +
                ", id=" + id +
                ", fm_id='" + fm_id + '\'' +
                ", city_addr='" + city_addr + '\'' +
                ", start_date=" + start_date +
                ", end_date=" + end_date +
                ", tag_name='" + tag_name + '\'' +
                ", tag_type='" + tag_type + '\'' +
                ", addtime=" + addtime +
                ", user_id=" + user_id +
                ", remark='" + remark + '\'' +
                ", travel_id='" + travel_id + '\'' +
                ", fm_title='" + fm_title + '\'' +
                ", fm_record='" + fm_record + '\'' +
                ", fm_cost=" + fm_cost +
                ", fm_days=" + fm_days +
                ", fm_addr='" + fm_addr + '\'' +
                ", city='" + city + '\'' +
                ", addr_id='" + addr_id + '\'' +
                ", edittime=" + edittime +
                ", look_num=" + look_num +
                ", valid='" + valid + '\'' +
                ", fm_channel='" + fm_channel + '\'' +
                ", fm_open='" + fm_open + '\'' +
                ", cover_addr='" + cover_addr + '\'' +
                ", user_nick='" + user_nick + '\'' +
                ", user_pic1='" + user_pic1 + '\'' +
                ", up_count=" + up_count +
                ", fmcmt_count=" + fmcmt_count +
                ", col_count=" + col_count +
                ", date_count=" + date_count +
                ", islike=" + islike +
                ", iscollect=" + iscollect +
                ", start_addr='" + start_addr + '\'' +
                ", end_addr='" + end_addr + '\'' +
                ", fm_count=" + fm_count +
                ", st_count=" + st_count +
                ", att_type='" + att_type + '\'' +
                ", shareurl='" + shareurl + '\'' +
                '}';
    }

    /**
     * Static nested, so it holds no reference to an enclosing UserTravelDataBean and can be
     * created and serialized on its own; it carries the same ten fields as the tag group of the
     * outer class.
     */
    public static class FootStepTagBean implements Serializable {

        int id;
        String fm_id;
        String city_addr;
        long start_date;
        long end_date;
        String tag_name;
        String tag_type;
        long addtime;
        int user_id;
        String remark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFm_id() {
            return fm_id;
        }

        public void setFm_id(String fm_id) {
            this.fm_id = fm_id;
        }

        public String getCity_addr() {
            return city_addr;
        }

        public void setCity_addr(String city_addr) {
            this.city_addr = city_addr;
        }

        /**
         * Returns the stored long as it is; no conversion or range check is done on start and end
         * dates, so an end_date earlier than start_date is accepted.
         */
        public long getStart_date() {
            return start_date;
        }

        public void setStart_date(long start_date) {
            this.start_date = start_date;
        }

        public long getEnd_date() {
            return end_date;
        }

        public void setEnd_date(long end_date) {
            this.end_date = end_date;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getTag_type() {
            return tag_type;
        }

        public void setTag_type(String tag_type) {
            this.tag_type = tag_type;
        }

        public long getAddtime() {
            return addtime;
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Like the other setters in this class, stores the argument directly, null included.
         */
        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
