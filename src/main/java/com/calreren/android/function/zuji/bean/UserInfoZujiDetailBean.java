/*
 * Multi-type list entry carrying only a view type; getItemType reports what setViewType stored, or
 * 0 before any call.
 */
package com.calreren.android.function.zuji.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserInfoZujiDetailBean  implements MultiItemEntity {

    private int viewType;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
