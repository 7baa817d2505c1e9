package com.ixneren.reader.model;

/**
 * 打赏区（只看 status）
 */
public class RewardAreaData extends BaseBean {
}
