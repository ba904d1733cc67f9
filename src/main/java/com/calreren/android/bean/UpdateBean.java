/*
 * Holds one update record: a version code string, an addtime, a valid flag, a remark, a download
 * URL and a comment. It extends CommonBean and has only plain accessors plus a toString that lists
 * every field.
 */
package com.calreren.android.bean;

public class UpdateBean extends CommonBean {

    private String v_code;
    private long addtime;
    private String valid;
    private String remark;
    private String down_url;
    private String comment;

    /**
     * addtime is a long, so it is printed bare while every string field is quoted. A null string
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "UpdateBean{" +
                "v_code='" + v_code + '\'' +
                ", addtime=" + addtime +
                ", valid='" + valid + '\'' +
                ", remark='" + remark + '\'' +
                ", down_url='" + down_url + '\'' +
                ", comment='" + comment + '\'' +
                '}';
    }

    public String getV_code() {
        return v_code;
    }

    public void setV_code(String v_code) {
        this.v_code = v_code;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
