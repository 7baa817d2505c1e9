/*
 * Binds BookDirectoryActivity's mListView to the required R.id.listView view in bind and sets it
 * back to null in unbind. A missing or wrongly typed view fails as soon as bind runs.
 */
package com.ixneren.reader.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixneren.reader.R;

public class BookDirectoryActivity$$ViewBinder<T extends BookDirectoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mListView = (ListView)finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'mListView'"), R.id.listView, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
    }
}
