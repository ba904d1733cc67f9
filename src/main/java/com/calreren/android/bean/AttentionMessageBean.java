/*
 * Serializable bean that declares no fields of its own beyond those of CommonBean.
 */
package com.calreren.android.bean;

public class AttentionMessageBean extends CommonBean {//优购列表关注信息
}
