/*
 * A serializable user profile record holding id, nickname, gender, levels, avatar, verification
 * text, chat id, block status and an author's book totals. The nested Gender enum maps to and from
 * the integers 0, 1 and 2. Equality is by numeric id. convertChatId2Id derives a numeric id from a
 * chat id string, and getGenderString turns gender into a one-character label.
 */
package com.lordalio.content.bean.user;

import com.ixneren.common.util.StringUtil;

import java.io.Serializable;

public class TagUser implements Serializable {

	private static final long serialVersionUID = 3878890490137869146L;
	
	/**
	 * Integer codes: Male 1, Female 0, Unknown 2.
	 */
	public static enum Gender
	{
		Male(1), Female(0), Unknown(2);
		private final int id;
		Gender(int id) {
			this.id = id;
		}
	
		public int toInt() {
			return id;
		}
		
		/**
		 * Any value other than 0 or 1 maps to Unknown, for example 2, -1 or 7.
		 */
		public static Gender fromInt(int value) {
			if (value == 0) {
				return Female;
			} else if (value == 1) {
				return Male;
			} else {
				return Unknown;
			}
		}
	}

	private long id;
	protected long create_time;
	private String nickName;
	/**
	 * Defaults to Male until setGender is called.
	 */
	private Gender gender = Gender.Male;
	private int spenderLevel;
	private int authorLevel;
	private String avatar;
	private String verifyInfo;

	private String chat_uid;


	private String statusInfo;
	protected int book_word_count;
	protected int book_favorer_count;
	protected int book_image_count;
	protected int books_count;
	/**
	 * Null until setBookNames is called; the getter returns the same array object, not a copy.
	 */
	protected String[] bookNames=null;
	private int black_status;
	/**
	 * 是否有认证信息
	 * @return verifyInfo不为空时返回true
	 */
	public boolean isAuth()
	{
		return StringUtil.isNotEmpty(verifyInfo);
	}
	
	public long getId() {
		return id;
	}
	public long getCreate_time() {
		return create_time;
	}
	public String getNickName() {
		return nickName;
	}
	public Gender getGender() {
		return gender;
	}
	public int getSpenderLevel() {
		return spenderLevel;
	}
	public int getAuthorLevel() {
		return authorLevel;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getVerifyInfo() {
		return verifyInfo;
	}
	public String getStatusInfo() {
		return statusInfo;
	}
	public int getBook_word_count() {
		return book_word_count;
	}
	public int getBook_favorer_count() {
		return book_favorer_count;
	}
	public int getBook_image_count() {
		return book_image_count;
	}
	public int getBooks_count() {
		return books_count;
	}
	public String[] getBookNames() {
		return bookNames;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setGender(Gender gender) {
		this.gender = gender;
	}
	public void setSpenderLevel(int spenderLevel) {
		this.spenderLevel = spenderLevel;
	}
	public void setAuthorLevel(int authorLevel) {
		this.authorLevel = authorLevel;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setVerifyInfo(String verifyInfo) {
		this.verifyInfo = verifyInfo;
	}
	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}
	public void setBook_word_count(int book_word_count) {
		this.book_word_count = book_word_count;
	}
	public void setBook_favorer_count(int book_favorer_count) {
		this.book_favorer_count = book_favorer_count;
	}
	public void setBook_image_count(int book_image_count) {
		this.book_image_count = book_image_count;
	}
	public void setBooks_count(int books_count) {
		this.books_count = books_count;
	}
	public void setBookNames(String[] bookNames) {
		this.bookNames = bookNames;
	}
	
	public void setBlack_status(int black_status) {
		this.black_status = black_status;
	}

	/**
	 * 聊天用的用户id
	 */
	public String getChat_uid() {
		return chat_uid;
	}

	public void setChat_uid(String chat_uid) {
		this.chat_uid = chat_uid;
	}

	/**
	 * 取聊天用户id中"_"之后的部分转换为数字id，无法转换时返回0
	 */
	public long convertChatId2Id(String chat_uid) {
		// Works on its argument, not on the chat_uid field. It parses everything after the first
		// underscore: "u_123" gives 123, while "a_b_5" parses "b_5", fails, and returns 0 after
		// printing the stack trace.
		long intChat_uid=0L;
		if (!StringUtil.isEmpty(chat_uid)) {
			int index = chat_uid.indexOf("_");
			if (index!=-1) {
				try {
					intChat_uid = Long.parseLong(chat_uid.substring(index+1, chat_uid.length()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return intChat_uid;
	}

	public int getBlack_status() {
		return black_status;
	}

	/**
	 * Compare TagUser-Object with Id.
	 */
	
	public boolean equals(Object o) {
		// The argument is cast without a type check, so it must be a TagUser; users with the same
		// id are equal even if other fields differ.
		return o == this || id == ((TagUser) o).id;
	}

	public String getGenderString(){
		// Only Female (0) gives 女; Male and Unknown both give 男.
		return (gender.toInt()==0)?"女":"男";
	}
}
