/*
 * Empty class with no fields or methods of its own.
 */
package com.calreren.android.function.zuji.bean;

public class UserCommentDateBean {
}
