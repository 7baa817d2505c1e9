package com.ixneren.reader.model;

/**
 * 微信下单结果（接口无调用方，仅有信封）
 */
public class WeiXinPayResult extends BaseBean {
}
