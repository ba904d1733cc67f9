/*
 * Read-only text and time of one system message; addtime is kept as a long.
 */
package com.calreren.android.bean;

/**
 * One system message.
 */
public class SystemMessageItemBean extends CommonBean {

    private String messageContent;
    private long addtime;

    public String getMessageContent() {
        return messageContent;
    }

    public long getAddtime() {
        return addtime;
    }
}
