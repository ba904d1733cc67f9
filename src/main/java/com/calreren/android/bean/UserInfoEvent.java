/*
 * Wraps a single userInfo string, which is set by the constructor and can be replaced later
 * through setUserInfo.
 */
package com.calreren.android.bean;

public class UserInfoEvent {

    private String userInfo;

    public UserInfoEvent(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
