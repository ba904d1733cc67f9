/*
 * Holds one user's profile and account state: identity, nickname and pictures, contact and
 * location fields, follow, fan and collect counts, login details, linked social account fields and
 * three flag strings. Many fields are typed Object, so they accept any value and readers must
 * check the runtime type before casting. The three is...Permit methods turn the flag strings into
 * booleans on each call by comparing them with "Y". Instances can go through Java serialization,
 * and toString renders a subset of the fields as text.
 */
package com.calreren.android.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and adding or
 * removing a field changes it; copies serialized before such a change then fail to deserialize.
 */
public class UserInfoBean implements Serializable{

    /**
     * Set and read only through its accessors here. The value is a long with no unit check, and it
     * is left out of toString.
     */
    private long loginSystemTime;
    private String age;
    private String user_sex;
    private String user_city;
    private String tag_name;
    private String att_type;
    /**
     * Both coordinates are primitive doubles, so an instance that was never given a location
     * reports 0.0 and 0.0 rather than null.
     */
    private double longitude;
    private double latitude;
    private int att_count;
    private int fans_count;
    private int collect_count;

    private String downloadurl;

    /**
     * Typed Object, like the other Object fields below, so the stored value can be a String,
     * number, map or null, and a getter's result must be checked before it is cast.
     */
    private Object user_back;
    /**
     * user_date and login_last are longs and print as bare numbers in toString.
     */
    private long user_date;
    private int user_id;
    private String user_nick;
    private String user_phone;
    private String user_pic1;
    private Object user_pic2;
    private Object user_point;
    private String user_type;
    private String verify_code;
    private String app_version;
    private String addlist_yn;
    private String auto_yn;
    private Object login_addr;
    private Object login_ip;
    private long login_last;
    private String login_status;
    private Object phone_info;
    private Object phone_net;
    private Object phone_tag;
    private String login_type;
    private Object remark;
    /**
     * Read by isNewsPermit, just as auto_yn feeds isWifiAutoPermit and addlist_yn feeds
     * isAddListPermit.
     */
    private String message_yn;

    private Object user_weixin;
    private Object user_weibo;
    private Object user_conste;
    private Object user_birthday;
    private Object user_email;
    private Object qq_bond;
    private Object user_qq;
    private Object weibo_bond;
    private Object weixin_bond;

    /**
     * The three is...Permit methods below do not read these fields; they compute their answer from
     * the _yn strings on each call.
     */
    private boolean isAddListPermit;
    private boolean isNewsPermit;
    private boolean isWifiAutoPermit;

    public long getLoginSystemTime() {
        return loginSystemTime;
    }

    public void setLoginSystemTime(long loginSystemTime) {
        this.loginSystemTime = loginSystemTime;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getAtt_type() {
        return att_type;
    }

    public void setAtt_type(String att_type) {
        this.att_type = att_type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAtt_count() {
        return att_count;
    }

    public void setAtt_count(int att_count) {
        this.att_count = att_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public String getAddlist_yn() {
        return addlist_yn;
    }

    public void setAddlist_yn(String addlist_yn) {
        this.addlist_yn = addlist_yn;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getAuto_yn() {
        return auto_yn;
    }

    public void setAuto_yn(String auto_yn) {
        this.auto_yn = auto_yn;
    }

    /**
     * Returns the raw Object, so a caller that expects a String must check the type first.
     */
    public Object getLogin_addr() {
        return login_addr;
    }

    public void setLogin_addr(Object login_addr) {
        this.login_addr = login_addr;
    }

    public Object getLogin_ip() {
        return login_ip;
    }

    public void setLogin_ip(Object login_ip) {
        this.login_ip = login_ip;
    }

    public long getLogin_last() {
        return login_last;
    }

    public void setLogin_last(long login_last) {
        this.login_last = login_last;
    }

    public String getLogin_status() {
        return login_status;
    }

    public void setLogin_status(String login_status) {
        this.login_status = login_status;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getMessage_yn() {
        return message_yn;
    }

    public void setMessage_yn(String message_yn) {
        this.message_yn = message_yn;
    }

    public Object getPhone_info() {
        return phone_info;
    }

    public void setPhone_info(Object phone_info) {
        this.phone_info = phone_info;
    }

    public Object getPhone_net() {
        return phone_net;
    }

    public void setPhone_net(Object phone_net) {
        this.phone_net = phone_net;
    }

    public Object getPhone_tag() {
        return phone_tag;
    }

    public void setPhone_tag(Object phone_tag) {
        this.phone_tag = phone_tag;
    }

    public Object getQq_bond() {
        return qq_bond;
    }

    public void setQq_bond(Object qq_bond) {
        this.qq_bond = qq_bond;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public Object getUser_back() {
        return user_back;
    }

    public void setUser_back(Object user_back) {
        this.user_back = user_back;
    }

    public Object getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(Object user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public Object getUser_conste() {
        return user_conste;
    }

    public void setUser_conste(Object user_conste) {
        this.user_conste = user_conste;
    }

    public long getUser_date() {
        return user_date;
    }

    public void setUser_date(long user_date) {
        this.user_date = user_date;
    }

    public Object getUser_email() {
        return user_email;
    }

    public void setUser_email(Object user_email) {
        this.user_email = user_email;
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

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_pic1() {
        return user_pic1;
    }

    public void setUser_pic1(String user_pic1) {
        this.user_pic1 = user_pic1;
    }

    public Object getUser_pic2() {
        return user_pic2;
    }

    public void setUser_pic2(Object user_pic2) {
        this.user_pic2 = user_pic2;
    }

    public Object getUser_point() {
        return user_point;
    }

    public void setUser_point(Object user_point) {
        this.user_point = user_point;
    }

    public Object getUser_qq() {
        return user_qq;
    }

    public void setUser_qq(Object user_qq) {
        this.user_qq = user_qq;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public Object getUser_weibo() {
        return user_weibo;
    }

    public void setUser_weibo(Object user_weibo) {
        this.user_weibo = user_weibo;
    }

    public Object getUser_weixin() {
        return user_weixin;
    }

    public void setUser_weixin(Object user_weixin) {
        this.user_weixin = user_weixin;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public Object getWeibo_bond() {
        return weibo_bond;
    }

    public void setWeibo_bond(Object weibo_bond) {
        this.weibo_bond = weibo_bond;
    }

    public Object getWeixin_bond() {
        return weixin_bond;
    }

    public void setWeixin_bond(Object weixin_bond) {
        this.weixin_bond = weixin_bond;
    }

    /**
     * Case-sensitive comparison with "Y": "Y" gives true, while "y", "N", an empty string or null
     * all give false. Calling equals on the literal keeps a null message_yn from throwing.
     */
    public boolean isNewsPermit() {
          return "Y".equals(getMessage_yn());
    }

    /**
     * Same rule as isNewsPermit, applied to auto_yn.
     */
    public boolean isWifiAutoPermit() {
           return "Y".equals(getAuto_yn());
    }

     /**
      * Same rule, applied to addlist_yn.
      */
     public boolean isAddListPermit(){
          return "Y".equals(getAddlist_yn());
    }

    /**
     * Covers the account and login fields but leaves out loginSystemTime, age, tag_name, att_type,
     * the coordinates, the three counts and downloadurl. String fields are quoted, while Object
     * and numeric fields are printed bare through their own toString.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "addlist_yn='" + addlist_yn + '\'' +
                ", app_version='" + app_version + '\'' +
                ", auto_yn='" + auto_yn + '\'' +
                ", login_addr=" + login_addr +
                ", login_ip=" + login_ip +
                ", login_last=" + login_last +
                ", login_status='" + login_status + '\'' +
                ", login_type='" + login_type + '\'' +
                ", message_yn='" + message_yn + '\'' +
                ", phone_info=" + phone_info +
                ", phone_net=" + phone_net +
                ", phone_tag=" + phone_tag +
                ", qq_bond=" + qq_bond +
                ", remark=" + remark +
                ", user_back=" + user_back +
                ", user_birthday=" + user_birthday +
                ", user_city='" + user_city + '\'' +
                ", user_conste=" + user_conste +
                ", user_date=" + user_date +
                ", user_email=" + user_email +
                ", user_id=" + user_id +
                ", user_nick='" + user_nick + '\'' +
                ", user_phone='" + user_phone + '\'' +
                ", user_pic1=" + user_pic1 +
                ", user_pic2=" + user_pic2 +
                ", user_point=" + user_point +
                ", user_qq=" + user_qq +
                ", user_sex='" + user_sex + '\'' +
                ", user_type='" + user_type + '\'' +
                ", user_weibo=" + user_weibo +
                ", user_weixin=" + user_weixin +
                ", verify_code='" + verify_code + '\'' +
                ", weibo_bond=" + weibo_bond +
                ", weixin_bond=" + weixin_bond +
                '}';
    }
}
