/*
 * Recommendation item whose constructor fixes the view type to INDEX_RECOMMEND_AD and which
 * carries a list of IndexRecommendAdItemBean.
 */
package com.calreren.android.bean;

import java.util.List;

/**
 * 首页推荐广告实体
 */
public class IndexRecommendAdBean extends IndexRecommendDataBean {

    private List<IndexRecommendAdItemBean> list;

    public IndexRecommendAdBean() {
        this.setViewType(INDEX_RECOMMEND_AD);
    }

    public List<IndexRecommendAdItemBean> getAdList() {
        return list;
    }

    public void setAdList(List<IndexRecommendAdItemBean> list) {
        // The list is stored without copying, so later changes to the caller's list show through
        // getAdList.
        this.list = list;
    }

}
