/*
 * List row whose getItemType returns what setViewType stored, or 0 (TOP_IMAGES_VIEW_TYPE) before
 * any call.
 */
package com.calreren.android.function.zuji.bean;

public class PersonZuJiTravelItemBean extends PersonZujiDataBean{

    private int viewType;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }


}
