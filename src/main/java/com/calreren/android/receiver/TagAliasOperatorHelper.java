/*
 * Sets this device's JPush alias: handleAction forwards only an alias request whose action is
 * ACTION_SET, and ignores null beans and requests that are not alias actions.
 */
package com.calreren.android.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the JPush alias of this device.
 */
public class TagAliasOperatorHelper {

    public static final int ACTION_SET = 2;
    /**
     * handleAction does not read this field; it uses its own sequence argument.
     */
    public static int sequence = 1;

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null || !tagAliasBean.isAliasAction) {
            return;
        }
        if (tagAliasBean.action == ACTION_SET) {
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        }
    }
}
