package com.calreren.android.bean;

/**
 * Base of the home feed's rows; the view type picks the row layout.
 */
public class IndexRecommendDataBean extends CommonBean {

    public static final int INDEX_RECOMMEND_AD = 1;
    public static final int INDEX_RECOMMEND_MEIPAI = 2;
    public static final int INDEX_RECOMMEND_ZUJI = 3;
    public static final int INDEX_RECOMMEND_YOXU = 4;
    public static final int INDEX_RECOMMEND_FOOTER = 5;

    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
