package com.ixneren.reader.model.request;

/**
 * 微信下单请求体（接口无调用方）
 */
public class WeiXinOrderBody {
}
