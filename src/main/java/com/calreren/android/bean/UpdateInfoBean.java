/*
 * Carries a single promessage string on top of whatever CommonBean defines, and it stays null
 * until set.
 */
package com.calreren.android.bean;

public class UpdateInfoBean extends CommonBean {


    private String promessage;

    public String getPromessage() {
        return promessage;
    }

    public void setPromessage(String promessage) {
        this.promessage = promessage;
    }
}
