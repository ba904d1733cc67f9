/*
 * Wraps a ChangnelBean list stored in a field named list and exposed through getChannelBeans and
 * setChannelBeans; the list is null until set.
 */
package com.calreren.android.bean;

import java.util.List;

public class ChangnelItemBean  {
    private List<ChangnelBean> list;

    public List<ChangnelBean> getChannelBeans() {
        return list;
    }

    public void setChannelBeans(List<ChangnelBean> channelBeans) {
        this.list = channelBeans;
    }
}
