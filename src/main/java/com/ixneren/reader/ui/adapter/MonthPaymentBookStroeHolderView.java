package com.ixneren.reader.ui.adapter;

/**
 * 包月书库轮播的一页，与限免轮播一样显示书的封面。
 */
public class MonthPaymentBookStroeHolderView extends TodayFreeImageHolderView {
}
