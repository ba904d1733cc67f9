/*
 * Serializable bean with addtime, collect_name, collect_see, folder_id, user_id, a userCollect
 * list of CollectionItemBean, and an isSelect flag.
 */
package com.calreren.android.bean;

import java.util.List;

public class CollectionBean extends CommonBean {
    /**
     * isSelect starts false, and with isSelect and setSelect it forms a boolean property named
     * select.
     */
    private boolean isSelect;

    /**
     * addtime is a long and reads 0 until it is set.
     */
    private long addtime;
    private String collect_name;
    private String collect_see;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getCollect_name() {
        return collect_name;
    }

    public void setCollect_name(String collect_name) {
        this.collect_name = collect_name;
    }

    public String getCollect_see() {
        return collect_see;
    }

    public void setCollect_see(String collect_see) {
        this.collect_see = collect_see;
    }

    /**
     * folder_id and user_id are declared further down the class, which Java allows for fields used
     * by methods.
     */
    public int getFolder_id() {
        return folder_id;
    }

    public void setFolder_id(int folder_id) {
        this.folder_id = folder_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    private int folder_id;
    private int user_id;
    /**
     * userCollect is null until set, so callers must check it before iterating.
     */
    private List<CollectionItemBean> userCollect;

    public List<CollectionItemBean> getUserCollect() {
        return userCollect;
    }

    public void setUserCollect(List<CollectionItemBean> userCollect) {
        this.userCollect = userCollect;
    }
}
