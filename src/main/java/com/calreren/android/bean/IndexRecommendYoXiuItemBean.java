package com.calreren.android.bean;

/**
 * One recent post of a recommended user: type "fm" footprint or "st" meipai.
 */
public class IndexRecommendYoXiuItemBean extends CommonBean {

    private String cover_addr;
    private String type;
    private String fmst_id;

    public String getCover_addr() {
        return cover_addr;
    }

    public String getType() {
        return type;
    }

    public String getFmst_id() {
        return fmst_id;
    }
}
