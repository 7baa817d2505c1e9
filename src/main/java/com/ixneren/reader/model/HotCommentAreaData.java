package com.ixneren.reader.model;

/**
 * 热门评论区（接口无调用方，仅有信封）
 */
public class HotCommentAreaData extends BaseBean {
}
