/*
 * Extends the stored chapter record with reader-side state: a load status code, the laid-out text
 * lines, page mode, an attachment file name list and a preview file path. Equality is by chapter
 * id. The preview helpers turn the stored path into a File on demand. The class also declares
 * itself Parcelable, with a CREATOR that builds instances from a Parcel.
 */
package com.lordalio.content.bean.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.db.model.ChapterRead;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadChapter extends ChapterRead implements Parcelable
{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Codes stored in LoadType, each distinct so it can be compared with ==; LoadType starts
		 * at -1, meaning no state has been set.
		 */
		public static final int LOADTYPE_LOADED = 0x00010010;
		public static final int LOADTYPE_FAIL = 0x00010020;
		public static final int LOADTYPE_ING = 0x00010030;
		public static final int LOADTYPE_UNLOAD = 0x00010040;
		private List<String> attchmentFileNameList=new ArrayList<String>();//本章附件列表
		private String previewFilePath=null;//预览文件路径
		private boolean showstatus;
		
		/**
		 * 跟章节的内容状态相关，如欠费，预览等。(-1：无 LOADTYPE_LOADED 加载完成，LOADTYPE_FAIL 加载失败 LOADTYPE_ING 加载中,LOADTYPE_UNLOAD 未下载;)
		 */
		public int LoadType=-1;
		/**
		 * Package-visible and owned by this object; putChapterLines changes its contents but never
		 * swaps the list.
		 */
		ArrayList<TyCharSequence> lines = new ArrayList<TyCharSequence>();
		
		/**
		 * 阅读类型
		 */
		public PageMode type = PageMode.Page;
		
		/**
		 * Compares chapter ids only, and two chapters with null ids count as equal; the argument
		 * is cast without a type check, so it must be a ReadChapter.
		 */
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			String otherChapterId = ((ReadChapter)o).getChapterId();
			return getChapterId() == null ? otherChapterId == null : getChapterId().equals(otherChapterId);
		}

		/**
		 * Copies the entries, so the caller may reuse or clear its own list afterwards, and a
		 * reference returned earlier by getChapterLines stays the live list.
		 */
		public void putChapterLines( ArrayList<TyCharSequence> lineList)
		{
			lines.clear();
			lines.addAll(lineList);
		}
		public ArrayList<TyCharSequence> getChapterLines()
		{
			return lines;
		}
		@Override
		public int describeContents()
		{

			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{

		}

		static class ReadChapterCreator implements Parcelable.Creator<ReadChapter>
		{

			@Override
			public ReadChapter createFromParcel(Parcel source)
			{

				return new ReadChapter(source);
			}

			@Override
			public ReadChapter[] newArray(int size)
			{

				return new ReadChapter[size];
			}

		}

		public static final Parcelable.Creator<ReadChapter> CREATOR = new ReadChapterCreator();

		public ReadChapter(Parcel in)
		{
		}

		public ReadChapter()
		{

		}
		public List<String> getAttchmentFileNameList() {
			return attchmentFileNameList;
		}
		public void setAttchmentFileNameList(List<String> attchmentFileNameList) {
			this.attchmentFileNameList = attchmentFileNameList;
		}
		public String getPreviewFilePath() {
			return previewFilePath;
		}
		public void setPreviewFilePath(String previewFilePath) {
			this.previewFilePath = previewFilePath;
		}
		/**
		 * False when no path is set; otherwise it checks the disk on every call.
		 */
		public boolean previewFileIsExist(){
			return (previewFilePath==null)?false:new File(previewFilePath).exists();
		}
		
		/**
		 * Does not check that the file exists; use previewFileIsExist for that.
		 */
		public File getPreviewFile(){
			return (previewFilePath==null)?null:new File(previewFilePath);
		}
		public void setShowstatus(boolean showstatus) {
			this.showstatus = showstatus;
		}
		public boolean isShowstatus() {
			return showstatus;
		}
}
