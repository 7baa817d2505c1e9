/*
 * Holds fixed ad slot ids and ad sizing constants, and decides whether ads are shown. getShowAD
 * reads the system config JSON from shared preferences on its first call and keeps the answer in
 * static fields for every later call.
 */
package com.lordalio.config;

import com.ixneren.common.util.StringUtil;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告相关配置
 */
public class ADConfig {
	
	public static final String AD_ID_HOME_CAROUSEL_SECOND = "YOUR_AD_ID_HOME_CAROUSEL_SECOND"; // 首页轮播的广告位id 第二个
	
	public static final String AD_ID_READ_CONTENT = "YOUR_AD_ID_READ_CONTENT"; // 阅读界正文广告
	public static final String AD_ID_READ_INDEX = "YOUR_AD_ID_READ_INDEX"; // 阅读界目录广告
	
	public static final String AD_ID_MINE_CAROUSEL = "YOUR_AD_ID_MINE_CAROUSEL"; // 我界面轮播广告
	public static final String AD_ID_APP_FULL_SCREEN = "YOUR_AD_ID_APP_FULL_SCREEN"; // 全屏广告
	
	public static final String AD_JUMP_ACTIVITY = "com.lordalio.module.discover.campaign.GeneralWebViewActivity"; //广告跳转时的Activity
	public static final int AD_READ_CONTENT_HEIGHT = 76;
	public static final int AD_REQUEST_COUNT = 1; //每次获取广告的数量
	public static final int AD_LOAD_PRE_PAGE_COUNT = 2; //广告请求后，预加载的图片
	
	/**
	 * Cached answer of getShowAD; it is true unless the config says otherwise.
	 */
	private static boolean showAD = true;
	/**
	 * Once this is set, getShowAD no longer reads preferences, so a config saved later takes
	 * effect only after the class is loaded again.
	 */
	private static boolean hasInitShowAd = false;
	public static boolean getShowAD()
	{
		if (hasInitShowAd == false)
		{
			String config = TangYuanSharedPrefUtils.getInstance().getSystemConfig();
			if (StringUtil.isBlank(config))
			{
				showAD = true;
			}
			if (config.length()> 0)
			{
				try {
					JSONObject jsonConfig = new JSONObject(config);
					// Only an integer 1 shows ads, for example {"showadvertise":0} gives false; a
					// missing key or text that is not JSON throws JSONException and falls back to
					// true.
					showAD = jsonConfig.getInt("showadvertise") == 1;
					
				} catch (JSONException e)
				{
					showAD = true;
				}
			}
			hasInitShowAd = true;
		}
		
		return showAD;
	}
	
}
