package com.ixneren.reader.model;

/**
 * 评论列表（接口无调用方，仅有信封）
 */
public class CommentList extends BaseBean {
}
