/*
 * Mutable state of one section in the travel note editor, kept in a multi-item list beside the
 * header row. getItemType returns 1, against 0 for ReleaseYoJiHeaderBean, and that value is how
 * the list tells a section from the header. Dates are stored twice: start_time/end_time hold the
 * text that is shown, and start_date/end_date hold Date values that can be compared.
 */
package com.calreren.android.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One section of a travel note (type 1): place, dates (as shown text and as Date), picture
 * paths (URLs once uploaded) and tags.
 */
public class ReleaseYoJiConentBean implements MultiItemEntity {

    private String location;
    private String start_time;
    private String end_time;
    private Date start_date;
    private Date end_date;
    private List<String> imgs;
    /**
     * Declared as ArrayList, which is Serializable, and StoreTagBean is Serializable too, so the
     * whole tag list can be written as one Serializable value.
     */
    private ArrayList<LabelInfoBean.ListBean.StoreTagBean> tags;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public Date getStart_date() {
        return start_date;
    }

    public void setStart_date(Date start_date) {
        this.start_date = start_date;
    }

    public Date getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Date end_date) {
        this.end_date = end_date;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public ArrayList<LabelInfoBean.ListBean.StoreTagBean> getTags() {
        return tags;
    }

    public void setTags(ArrayList<LabelInfoBean.ListBean.StoreTagBean> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
