/*
 * Serializable bean holding picAddr, channelName, addtime, valid and uId with getters and setters,
 * plus an isCheck flag that starts false.
 */
package com.calreren.android.bean;

public class ChangnelBean extends CommonBean {

    private boolean isCheck;

    /**
     * isCheck and setCheck follow the JavaBean boolean pattern, so the property is named check
     * rather than isCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private String picAddr;
    private String channelName;
    private long addtime;
    private char valid;
    private int uId;

    public String getPicAddr() {
        return picAddr;
    }

    public void setPicAddr(String picAddr) {
        this.picAddr = picAddr;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public char getValid() {
        return valid;
    }

    public void setValid(char valid) {
        this.valid = valid;
    }

    /**
     * getuId and setuId keep the lower-case u of the uId field name.
     */
    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }
}
