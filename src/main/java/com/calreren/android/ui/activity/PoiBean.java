/*
 * Holds one place-search result: a title, city, ad and snippet strings, and its AMap LatLonPoint.
 * It is Serializable and has no constructor, so callers fill it through the setters.
 */
package com.calreren.android.ui.activity;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

public class PoiBean implements Serializable{

    /**
     * Fields are package-private, so code in this package can also set them directly; each starts
     * as null.
     */
    String titleName;
    String cityName;
    String ad;
    String snippet;
    LatLonPoint point;

    public String getTitleName() {
        return titleName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAd() {
        return ad;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }

    /**
     * Wraps each string in single quotes, and a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "PoiBean{" +
                "titleName='" + titleName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", ad='" + ad + '\'' +
                ", snippet='" + snippet + '\'' +
                ", point=" + point +
                '}';
    }
}
