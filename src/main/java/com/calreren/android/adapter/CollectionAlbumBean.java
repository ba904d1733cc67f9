package com.calreren.android.adapter;

import com.calreren.android.bean.CommonBean;

/**
 * One item of a collection folder: id is the collected record, collect_type "A" a footprint and
 * "B" a meipai post with collect_id its id. isChoice is the local selection in manage mode.
 */
public class CollectionAlbumBean extends CommonBean {

    private int id;
    private String collect_type;
    private String collect_id;
    private String pic_addr;
    private boolean isChoice;

    public int getId() {
        return id;
    }

    public String getCollect_type() {
        return collect_type;
    }

    public String getCollect_id() {
        return collect_id;
    }

    public String getPic_addr() {
        return pic_addr;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }
}
