/*
 * Keeps one process-wide UserInfoBean, created when the class loads and replaced by
 * setUserInfoBean. The getters return 0 or null when it has been set to null.
 */
package com.calreren.android.manager;

import com.calreren.android.bean.UserInfoBean;

/**
 * Holds the signed-in user for the running app.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();
    private UserInfoBean userInfoBean = new UserInfoBean();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }

    public int getUserId() {
        return userInfoBean == null ? 0 : userInfoBean.getUser_id();
    }

    public String getUserAvatar() {
        return userInfoBean == null ? null : userInfoBean.getUser_pic1();
    }

    public void setUserAvatar(String avatar) {
        // Unlike the getters, this has no null fallback, so a bean must be set first.
        userInfoBean.setUser_pic1(avatar);
    }
}
