/*
 * Extends the stored book record with data used while reading: author, cartoon info, load progress
 * counts, monthly-ticket data, guard info, recommendation text and tags. Tags are kept in two
 * independent forms. One is a string list that setTagList(String) builds from a comma-separated
 * string and getStrTagList joins back. The other is a BookTag list that setBookTagsList refills in
 * place.
 */
package com.lordalio.content.bean.book;

import com.ixneren.common.util.StringUtil;
import com.lordalio.content.bean.guard.BookGuardInfo;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.BookRead;

import java.util.ArrayList;
import java.util.List;

public class ReadBook extends BookRead {
	private static final long serialVersionUID = -1901524210587506857L;
	private TagUser author;
	private CartoonInfo cartoon_info;//漫画信息
	private int loadfinishsize;
	private int loadSize;
	/**
	 * Stays null until setPumpKin is called, so callers of getPumpKin must handle null.
	 */
	private BookPumpKin pumpKin = null;
	private List<String> tagList=new ArrayList<String>();
	private boolean ischeck=false;
	private boolean isPublic=true;//是否公开
	private ArrayList<BookTag> bookTags=new ArrayList<BookTag>();
	private BookGuardInfo guardInfo;
	private String recommendMsg;//图书推荐信息
	private boolean inEssaycontest;
	public boolean isInEssaycontest() {
		return inEssaycontest;
	}
	public void setInEssaycontest(boolean inEssaycontest) {
		this.inEssaycontest = inEssaycontest;
	}
	public String getRecommendMsg() {
		return recommendMsg;
	}
	public void setRecommendMsg(String recommendMsg) {
		this.recommendMsg = recommendMsg;
	}
	public BookGuardInfo getGuardInfo() {
		return guardInfo;
	}
	public void setGuardInfo(BookGuardInfo guardInfo) {
		this.guardInfo = guardInfo;
	}
	public ArrayList<BookTag> getBookTags() {
		return bookTags;
	}
	/**
	 * Clears and refills the same list object, so a list obtained earlier from getBookTags sees
	 * the new entries; the argument must not be null, because addAll would throw.
	 */
	public void setBookTagsList(ArrayList<BookTag> bookTags) {
		this.bookTags.clear();
		this.bookTags.addAll(bookTags);
	}
	public boolean ischeck() {
		return ischeck;
	}
	public void setcheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
	public List<String> getTagList() {
		return tagList;
	}
	public void setTagList(List<String> tagList) {
		// Stores the caller's list itself, unlike setBookTagsList, so later changes the caller
		// makes to that list show up here.
		this.tagList = tagList;
	}
	/**
	 * Always replaces the list. Null or blank input leaves it empty, and pieces that
	 * StringUtil.isNotBlank rejects are dropped, for example "a,,b" gives [a, b].
	 */
	public void setTagList(String tagListStr) {
		this.tagList = new ArrayList<String>();
		if (StringUtil.isNotBlank(tagListStr)) {
			String[] tags= tagListStr.split(",");
			if (tags!=null) {
				for (int i = 0; i < tags.length; i++) {
					if (StringUtil.isNotBlank(tags[i])) {
						this.tagList.add(tags[i]);
					}
				}
			}
		}
	}
	/**
	 * Appends the first size-1 tags each followed by a comma, then the last tag, so [a, b, c]
	 * gives "a,b,c" with no trailing comma; an empty or null list gives "".
	 */
	public String getStrTagList(){
			StringBuilder tag = new StringBuilder();
			if (tagList!=null) {
					for (int i = 0; i < tagList.size()-1; i++) {
						tag.append(tagList.get(i));
						tag.append(",");
					}
					if (tagList.size()>0) {
						tag.append(tagList.get(tagList.size()-1));
					}
			}
		return tag.toString();
	}

	public TagUser getAuthor() {
		return author;
	}
	public CartoonInfo getCartoon_info() {
		return cartoon_info;
	}
	public int getLoadfinishsize() {
		return loadfinishsize;
	}
	public int getLoadSize() {
		return loadSize;
	}
	public BookPumpKin getPumpKin() {
		return pumpKin;
	}
	/**
	 * Returns the public flag as 1 or 0; it defaults to true, which gives 1.
	 */
	public int isPublic() {
		return (isPublic)?1:0;
	}
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
	public void setAuthor(TagUser author) {
		this.author = author;
	}
	public void setCartoon_info(CartoonInfo cartoonInfo) {
		this.cartoon_info = cartoonInfo;
	}
	public void setLoadfinishsize(int loadfinishsize) {
		this.loadfinishsize = loadfinishsize;
	}
	public void setLoadSize(int loadSize) {
		this.loadSize = loadSize;
	}
	public void setPumpKin(BookPumpKin pumpKin) {
		this.pumpKin = pumpKin;
	}
}
