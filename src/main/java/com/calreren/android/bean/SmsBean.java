/*
 * Holds the fields of an SMS or phone login request as strings: phone number, city id, network,
 * tag, remark, login address and IP, device info and verification code. It extends CommonBean, has
 * only plain accessors and a toString that prints every field.
 */
package com.calreren.android.bean;

public class SmsBean extends CommonBean {

    private String user_phone;//Y	11位手机号
    private String user_city;//O	城市id
    private String phone_net;//M	网络信息
    /**
     * Like every field below, this is a String with no format checks; any value set through its
     * setter is kept as given.
     */
    private String phone_tag;
    private String remark;
    private String login_addr;
    private String login_ip;
    private String phone_info;
    private String verify_code;

    public String getPhone_net() {
        return phone_net;
    }

    public void setPhone_net(String phone_net) {
        this.phone_net = phone_net;
    }

    public String getPhone_tag() {
        return phone_tag;
    }

    public void setPhone_tag(String phone_tag) {
        this.phone_tag = phone_tag;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLogin_addr() {
        return login_addr;
    }

    public void setLogin_addr(String login_addr) {
        this.login_addr = login_addr;
    }

    public String getPhone_info() {
        return phone_info;
    }

    public void setPhone_info(String phone_info) {
        this.phone_info = phone_info;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getLogin_ip() {
        return login_ip;
    }

    public void setLogin_ip(String login_ip) {
        this.login_ip = login_ip;
    }

    /**
     * Prints the fields in a different order from their declaration, each wrapped in single
     * quotes, and a null field appears as null inside the quotes.
     */
    @Override
    public String toString() {
        return "SmsBean{" +
                "phone_net='" + phone_net + '\'' +
                ", phone_tag='" + phone_tag + '\'' +
                ", user_phone='" + user_phone + '\'' +
                ", user_city='" + user_city + '\'' +
                ", remark='" + remark + '\'' +
                ", login_addr='" + login_addr + '\'' +
                ", phone_info='" + phone_info + '\'' +
                ", verify_code='" + verify_code + '\'' +
                ", login_ip='" + login_ip + '\'' +
                '}';
    }
}
