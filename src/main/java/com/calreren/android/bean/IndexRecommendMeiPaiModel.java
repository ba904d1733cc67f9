/*
 * Recommendation row grouping IndexRecommendMeiPaiBean items in a list, with the same
 * INDEX_RECOMMEND_MEIPAI view type as each bean it holds.
 */
package com.calreren.android.bean;

import java.util.List;

/**
 * 首页推荐美拍实体
 */
public class IndexRecommendMeiPaiModel extends IndexRecommendDataBean {

    private List<IndexRecommendMeiPaiBean> list;

    public IndexRecommendMeiPaiModel() {
        this.setViewType(INDEX_RECOMMEND_MEIPAI);
    }

    public List<IndexRecommendMeiPaiBean> getMpList() {
        return list;
    }

    public void setMpList(List<IndexRecommendMeiPaiBean> recommendMeiPaiList) {
        this.list = recommendMeiPaiList;
    }
}
