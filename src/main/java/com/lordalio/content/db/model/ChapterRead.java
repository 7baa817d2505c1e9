/*
 * A plain serializable chapter record with ids, book id, word and image counts, name, timestamps,
 * price, guard flags, neighbour chapter ids, attachment names, html path, local markers and a sort
 * value. It has only getters and setters and no logic of its own. ReadChapter extends it and bases
 * equality on chapterId.
 */
package com.lordalio.content.db.model;

import java.io.Serializable;

public  class ChapterRead implements Serializable
{
	private static final long serialVersionUID = 5222930732047557519L;

	/**
	 * A String id, compared with equals in ReadChapter.equals.
	 */
	private String chapterId;

	private String bookId;

	private int wordCount;

	private int imageCount;

	private String chapterName;

	/**
	 * The timestamp is kept both as text and as a long; its accessors are named getTimeStamplocal
	 * and setTimeStamplocal, which do not match the field name.
	 */
	private String timeStamp_local;

	private long timeStamp_value;

	private long price;

	private boolean guard_flag;

	/**
	 * preId and nextId are long values while chapterId is a String, so comparing them needs a
	 * conversion.
	 */
	private long preId;

	private long nextId;

	/**
	 * A single string; ReadChapter keeps a separate attchmentFileNameList that this setter does
	 * not update.
	 */
	private String attchmentnames;

	/**
	 * 当前章节的html路径
	 */
	private String htmlUrl;
	
	/**
	 * Stored apart from guard_flag; neither setter changes the other flag.
	 */
	private boolean user_guard_flag;

	private int localRead;

	private int localUpdate;

	/**
	 * A double that starts at 0 until setOrderValue is called.
	 */
	private double orderValue = 0;
	
	
	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public long getPreId()
	{
		return preId;
	}

	public void setPreId(long preId)
	{
		this.preId = preId;
	}

	public long getNextId()
	{
		return nextId;
	}

	public void setNextId(long nextId)
	{
		this.nextId = nextId;
	}

	public String getAttchmentnames()
	{
		return attchmentnames;
	}

	
	public String getBookId()
	{
		return bookId;
	}

	public String getChapterId()
	{
		return chapterId;
	}

	public String getChapterName()
	{
		return chapterName;
	}

	public String getHtmlUrl()
	{
		return htmlUrl;
	}

	public int getImageCount()
	{
		return imageCount;
	}

	public int getLocalRead()
	{
		return localRead;
	}

	public int getLocalUpdate()
	{
		return localUpdate;
	}

	public double getOrderValue()
	{
		return orderValue;
	}

	public long getTimeStamp_value()
	{
		return timeStamp_value;
	}

	public String getTimeStamplocal()
	{
		return timeStamp_local;
	}

	public int getWordCount()
	{
		return wordCount;
	}

	public boolean isGuard_flag()
	{
		return guard_flag;
	}

	public boolean isUser_guard_flag()
	{
		return user_guard_flag;
	}

	public void setAttchmentnames(String attchmentnames)
	{
		this.attchmentnames = attchmentnames;
	}

	public void setBookId(String bookId)
	{
		this.bookId = bookId;
	}

	public void setChapterId(String chapterId)
	{
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName)
	{
		this.chapterName = chapterName;
	}

	public void setGuard_flag(boolean guard_flag)
	{
		this.guard_flag = guard_flag;
	}

	public void setHtmlUrl(String htmlUrl)
	{
		this.htmlUrl = htmlUrl;
	}

	public void setImageCount(int imageCount)
	{
		this.imageCount = imageCount;
	}

	public void setLocalRead(int localRead)
	{
		this.localRead = localRead;
	}

	public void setLocalUpdate(int localUpdate)
	{
		this.localUpdate = localUpdate;
	}

	public void setOrderValue(double orderValue)
	{
		this.orderValue = orderValue;
	}

	public void setTimeStamp_value(long timeStamp_value)
	{
		this.timeStamp_value = timeStamp_value;
	}

	public void setTimeStamplocal(String timeStamp_local)
	{
		this.timeStamp_local = timeStamp_local;
	}

	public void setUser_guard_flag(boolean user_guard_flag)
	{
		this.user_guard_flag = user_guard_flag;
	}

	public void setWordCount(int wordCount)
	{
		this.wordCount = wordCount;
	}

}
