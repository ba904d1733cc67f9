/*
 * Abstract base for multi-type list items: subclasses implement MultiItemEntity's getItemType, and
 * three int constants, 0, 1 and 2, name the row types, which are also reachable through static
 * getters.
 */
package com.calreren.android.function.zuji.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class PersonZujiDataBean implements MultiItemEntity {

    public static final int TOP_IMAGES_VIEW_TYPE = 0;
    public static final int PERSON_INFO_VIEW_TYPE = 1;
    public static final int PERSON_TRAVEL_COMMENT_VIEW_TYPE = 2;

    public static int getTopImagesViewType() {
        return TOP_IMAGES_VIEW_TYPE;
    }

    public static int getPersonInfoViewType() {
        return PERSON_INFO_VIEW_TYPE;
    }

    public static int getPersonTravelCommentViewType() {
        return PERSON_TRAVEL_COMMENT_VIEW_TYPE;
    }
}
