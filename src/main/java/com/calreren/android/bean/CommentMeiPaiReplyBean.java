package com.calreren.android.bean;

/**
 * 评论回复项目实体
 */
public class CommentMeiPaiReplyBean {//美拍评论回复
}
