/*
 * Holder for one hot search term; its setter lets the text be set or built by hand.
 */
package com.calreren.android.bean;

/**
 * One hot search term.
 */
public class SearchRestltItemBean {

    private String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
