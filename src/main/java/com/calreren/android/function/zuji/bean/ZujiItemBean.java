package com.calreren.android.function.zuji.bean;

import com.calreren.android.bean.SearchRestltDataBean;

/**
 * 足迹流式搜索结果返回类
 */
public class ZujiItemBean extends SearchRestltDataBean {
}
