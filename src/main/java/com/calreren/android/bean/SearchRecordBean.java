/*
 * Row object for one saved search term, read and written through SearchRecordBeanDao in
 * DaoMaster's schema. id is a boxed Long, so it can hold null.
 */
package com.calreren.android.bean;

/**
 * One search history entry (table SEARCH_RECORD_BEAN).
 */
public class SearchRecordBean {
    private Long id;
    private String searchData;

    public SearchRecordBean(Long id, String searchData) {
        this.id = id;
        this.searchData = searchData;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchData() {
        return searchData;
    }

    public void setSearchData(String searchData) {
        this.searchData = searchData;
    }
}
