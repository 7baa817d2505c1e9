/*
 * Binds rows of a file browser used to import local books. Each row is a HashMap that describes
 * either a file or a directory, and it shows a folder or text icon, the name and the size. For a
 * file, the row first queries the greenDAO bookshelf table by file path. A file already on the
 * shelf shows an imported marker; any other file shows a checkbox. Directories show neither.
 */
package com.ixneren.reader.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import test.greenDAO.dao.BookShelfDao;

public class LocalBookAdapter extends MyBaseAdapter {
        /**
         * Holds the row's child views, looked up once in createViewHolder, so that showData can
         * set them directly.
         */
        static class ViewHolder {
            ImageView imageView;
            TextView name;
            TextView size;
            CheckBox checkBox;
            TextView flag;
        }

        public LocalBookAdapter(List data) {
            super(data);
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.item_local;
        }

        @Override
        public Object createViewHolder(View rootView, int position) {
            ViewHolder holder = new ViewHolder();
            holder.imageView = (ImageView) rootView.findViewById(R.id.image_local_book);
            holder.name = (TextView) rootView.findViewById(R.id.name);
            holder.size = (TextView) rootView.findViewById(R.id.size);
            holder.checkBox = (CheckBox) rootView.findViewById(R.id.cb_local_check);
            holder.flag = (TextView) rootView.findViewById(R.id.tv_local_import);
            return holder;
        }

        @Override
        public void showData(int position, Object holder, Object parent, Object data) {
            ViewHolder vholder = (ViewHolder) holder;
            // The map must hold "name" and "file" (a File); files must also hold "checked" as a
            // Boolean. A missing "name" or "file" throws on toString().
            HashMap dataMap = (HashMap) data;
            // Only an "image" value equal to the string "0" selects the directory icon; a missing
            // key or any other value shows the text-file icon.
            if (dataMap.get("image") != null && dataMap.get("image").equals("0")) {
                vholder.imageView.setImageResource(R.drawable.dir);
            } else {
                vholder.imageView.setImageResource(R.drawable.txt);
            }
            // 文件名
            vholder.name.setText(dataMap.get("name").toString());

            // A missing "size" entry throws on toString(). The row then stays visible, but its
            // size view is hidden until a row with a size is bound to it.
            try{
                vholder.size.setText(dataMap.get("size").toString());
                vholder.size.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
                vholder.size.setVisibility(View.GONE);
            }

            //bookshelf查询
            int bookSize = ReaderApplication.getInstance().getDaoSession().getBookShelfDao().queryBuilder().where(BookShelfDao.Properties.FilePath.eq(dataMap.get("file").toString())).build().list().size();
            // For a file, bookSize decides which control shows: 0 matching shelf rows gives a
            // visible checkbox and a hidden marker, while 1 or more gives the reverse.
            if (((File) dataMap.get("file")).isDirectory()) {
                vholder.checkBox.setVisibility(View.GONE);
                vholder.flag.setVisibility(View.GONE);
            } else {
                vholder.checkBox.setVisibility(bookSize == 0 ? View.VISIBLE : View.GONE);
                vholder.flag.setVisibility(bookSize != 0 ? View.VISIBLE : View.GONE);
                // The cast result is unboxed for setChecked, so for files the "checked" entry must
                // be present.
                vholder.checkBox.setChecked((Boolean) dataMap.get("checked"));
            }
        }
    }
