/*
 * Wraps a list of SearchRestltItemBean results, which stays null until setList is called.
 */
package com.calreren.android.bean;

import java.util.List;

public class SearchRestltDataBean {

    List<SearchRestltItemBean> list;

    public List<SearchRestltItemBean> getList() {
        return list;
    }

    public void setList(List<SearchRestltItemBean> list) {
        this.list = list;
    }
}
