/*
 * Holds one book's monthly-ticket figures for local display: the latest, today's, previous and
 * peak counts, the peak date and the time of the last query. isupPpNum decides whether today's
 * count has risen, and it first resets the previous count when the last query was not made today.
 */
package com.lordalio.content.db.model;

import com.ixneren.common.util.DateUtil;

import java.io.Serializable;

public class BookPumpKin implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int ID;//数据库的ID
	private long update_time;//最近一次查询的时间
	private int  old_ppkin;//改之前的月票,或者昨天的月票
	private int today_count;//今天月票（今天的最新的月票）
	private int most_count;//月票最高时
	private String most_day_local;//月票最高日期 本地使用
	private String bookID;
	private int count;//最近的一个月票
	/**
	 * 比较今天月票和old_ppkin的大小，不是同一天时old_ppkin先清零
	 */
	public boolean isupPpNum() {
		boolean isSameday=false;
		if (update_time!=0) {
			String compareUpdate=DateUtil.formatDate(update_time/1000);
			String compareCurram=DateUtil.formatDate((System.currentTimeMillis()/1000));
			if (compareUpdate.equals(compareCurram)) {
				isSameday=true;
			}
		}
		if (!isSameday) {
			old_ppkin=0;
		}
		return today_count>old_ppkin;
	}

	
	public String getBookID() {
		return bookID;
	}
	public int getCount() {
		return count;
	}
	public int getMost_count() {
		return most_count;
	}
	public String getMost_day_local() {
		return most_day_local;
	}
	public int getOld_ppkin() {
		return old_ppkin;
	}
	public int getToday_count() {
		return today_count;
	}
	public long getUpdate_time() {
		return update_time;
	}
	public void setBookID(String bookID) {
		this.bookID = bookID;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setMost_count(int most_count) {
		this.most_count = most_count;
	}
	public void setMost_day_local(String most_day_local) {
		this.most_day_local = most_day_local;
	}
	public void setOld_ppkin(int old_ppkin) {
		this.old_ppkin = old_ppkin;
	}
	public void setToday_count(int today_count) {
		this.today_count = today_count;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	
	
}
