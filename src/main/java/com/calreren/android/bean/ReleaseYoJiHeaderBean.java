package com.calreren.android.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The travel note editor's header row (type 0): the local path of the chosen cover.
 */
public class ReleaseYoJiHeaderBean implements MultiItemEntity {

    private String cover;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
