/*
 * Recommendation row of type INDEX_RECOMMEND_ZUJI whose getZjList and setZjList expose a list of
 * IndexRecommendZujiBean; the list is null until set.
 */
package com.calreren.android.bean;

import java.util.List;

/**
 * 首页推荐足迹实体
 */
public class IndexRecommendZuJiModel extends IndexRecommendDataBean {

    private List<IndexRecommendZujiBean> list;

    public IndexRecommendZuJiModel() {
        this.setViewType(INDEX_RECOMMEND_ZUJI);
    }

    public List<IndexRecommendZujiBean> getZjList() {
        return list;
    }

    public void setZjList(List<IndexRecommendZujiBean> list) {
        this.list = list;
    }
}
