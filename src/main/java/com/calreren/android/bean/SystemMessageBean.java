/*
 * One page of system messages, held as a read-only list of SystemMessageItemBean.
 */
package com.calreren.android.bean;

import java.util.List;

/**
 * One page of system messages.
 */
public class SystemMessageBean extends CommonBean {

    private List<SystemMessageItemBean> list;

    public List<SystemMessageItemBean> getList() {
        return list;
    }
}
