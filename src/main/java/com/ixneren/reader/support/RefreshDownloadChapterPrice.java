package com.ixneren.reader.support;

/**
 * 下载页选择变化，重新计算价格
 */
public class RefreshDownloadChapterPrice {
}
