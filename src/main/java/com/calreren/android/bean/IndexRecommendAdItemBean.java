package com.calreren.android.bean;

/**
 * One banner ad: a picture (or a video when remark is "V") and the page it opens.
 */
public class IndexRecommendAdItemBean extends CommonBean {

    private int adId;
    private String picAddr;
    private String jumpAddr;
    private String remark;

    public int getAdId() {
        return adId;
    }

    public String getPicAddr() {
        return picAddr;
    }

    public String getJumpAddr() {
        return jumpAddr;
    }

    public String getRemark() {
        return remark;
    }
}
