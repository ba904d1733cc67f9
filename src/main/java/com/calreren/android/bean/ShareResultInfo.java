/*
 * Adds no fields or methods, so it carries only what CommonBean defines.
 */
package com.calreren.android.bean;

public class ShareResultInfo extends CommonBean {

}
