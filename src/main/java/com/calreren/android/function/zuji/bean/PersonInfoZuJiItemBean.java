/*
 * Data bean for one entry in a person's footprint list, read through getters only. getItemType
 * returns PERSON_INFO_VIEW_TYPE so a list adapter can choose its layout.
 */
package com.calreren.android.function.zuji.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A footprint's photo (pic_addr1) or one of its city stops (city_addr, its photos, days and dates).
 */
public class PersonInfoZuJiItemBean extends PersonZujiDataBean implements Serializable {

    private String pic_addr1;
    private List<String> pic;
    private String city_addr;
    private int date_count;
    private long start_date;
    private long end_date;

    @Override
    public int getItemType() {
        return PERSON_INFO_VIEW_TYPE;
    }

    public String getPic_addr1() {
        return pic_addr1;
    }

    public List<String> getPic() {
        return pic;
    }

    public String getCity_addr() {
        return city_addr;
    }

    public int getDate_count() {
        return date_count;
    }

    public long getStart_date() {
        return start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    @Override
    public String toString() {
        // Only city_addr and pic_addr1 appear in the text; the picture list and the dates are left
        // out.
        return "PersonInfoZuJiItemBean{city_addr=" + city_addr + ", pic_addr1=" + pic_addr1 + "}";
    }
}
