/*
 * Holds one entry of a liked-items list as six strings: a like id, a cover address, the fm_id it
 * points at, a type and the fields tp and nu. All values, ids included, are kept as String and
 * passed through accessors with no conversion or checks, so callers parse any numbers themselves.
 */
package com.calreren.android.bean;

public class MyLikeBean extends CommonBean {

    private String cover_addr;
    private String fm_id;
    private String tp;
    private String nu;
    private String type;
    private String like_id;

    public String getLike_id() {
        return like_id;
    }

    public void setLike_id(String like_id) {
        this.like_id = like_id;
    }

    public String getCover_addr() {
        return cover_addr;
    }

    public void setCover_addr(String cover_addr) {
        this.cover_addr = cover_addr;
    }

    public String getFm_id() {
        return fm_id;
    }

    public void setFm_id(String fm_id) {
        this.fm_id = fm_id;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
