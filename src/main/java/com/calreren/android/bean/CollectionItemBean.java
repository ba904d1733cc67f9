package com.calreren.android.bean;

/**
 * One collected item shown as a thumbnail in a folder row: collect_type "A" is a footprint and
 * "B" a meipai post, collect_id its id.
 */
public class CollectionItemBean extends CommonBean {

    private String pic_addr;
    private String collect_type;
    private String collect_id;

    public String getPic_addr() {
        return pic_addr;
    }

    public String getCollect_type() {
        return collect_type;
    }

    public String getCollect_id() {
        return collect_id;
    }
}
