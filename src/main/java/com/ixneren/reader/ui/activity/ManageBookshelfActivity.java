/*
 * Lets the user pick books from their bookshelf and delete them. configViews asks the presenter
 * for the shelf, and showBookshelf fills mList and the adapter once. mDeleteList holds the current
 * selection. The menu item toggles select-all, and the delete button confirms with a dialog before
 * deleting. With a positive uid, the selected non-local books are deleted on the server first, and
 * onFinishdeleteBookshelf then performs the same local removal used for guest users. Local removal
 * clears the database rows, the list, the adapter and the selection, then posts a
 * RefreshBookshelfEvent.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.support.RefreshBookshelfEvent;
import com.ixneren.reader.ui.adapter.ManageBookshelfListAdapter;
import com.ixneren.reader.ui.contract.ManageBookshelfContract;
import com.ixneren.reader.ui.presenter.ManageBookshelfPresenter;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.UserManager;
import com.ixneren.reader.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import test.greenDAO.bean.BookShelf;
import test.greenDAO.dao.BookShelfDao;

/**
 * describe: 管理书架界面
 */

public class ManageBookshelfActivity extends BaseRVActivity<BookShelf> implements ManageBookshelfContract.View {
    public final String TAG = ManageBookshelfActivity.class.getSimpleName();
    @Bind(R.id.tv_delete)
    TextView tv_delete;
    /**
     * Books loaded from the presenter, kept in step with the adapter rows; it shrinks as books are
     * deleted and is the set that select-all copies from.
     */
    List<BookShelf> mList = new ArrayList<>();
    @Inject
    ManageBookshelfPresenter mPresenter;
    /**
     * mMenuItem stays null until onCreateOptionsMenu runs, so label changes requested before that
     * are silently skipped.
     */
    public void setFullString(String str) {
        if (mMenuItem != null)
            mMenuItem.setTitle(str);
    }
    /**
     * The current selection; getDeleteList hands out this same list rather than a copy, so changes
     * made through it are what fullSelect and deleteBook see.
     */
    List<BookShelf> mDeleteList = new ArrayList<>();
    /**
     * Toggles between everything and nothing by comparing counts only: with 5 books and 5 selected
     * it clears and shows 全选; with 2 of 5 selected, or none, it selects all 5, shows 取消 and labels
     * the button 删除(5).
     */
    public void fullSelect() {
        if (mDeleteList.size() > 0) {
            if (mDeleteList.size()==mList.size()){
                setFullString("全选");
                mDeleteList.clear();
            } else {
                mDeleteList.clear();
                mDeleteList.addAll(mList);
                setFullString("取消");
            }
        } else {
            setFullString("取消");
            mDeleteList.addAll(mList);
        }
        if (mDeleteList.size()>0){
            setDeleteBtnString("删除(" + mDeleteList.size() + ")");
        }else {
            setDeleteBtnString("删除");
        }
        // Redraws every row so each one reflects the new selection.
        mAdapter.notifyDataSetChanged();
    }
    public List<BookShelf> getDeleteList(){
        return mDeleteList;
    }
    @OnClick(R.id.tv_delete)
    public void deleteBook() {
        // With nothing selected no dialog is shown.
        if (mDeleteList.size() == 0) {
            return;
        }
        // The message names only the first selected book plus the total, e.g. a first book "A" and
        // 3 selected gives "A等3本图书".
        new ConfirmDialog.Builder(mContext)
                .setMessage(mDeleteList.get(0).getBookname() + "等" + mDeleteList.size() + "本图书")
                .setPositiveButton("删除所选图书", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A positive uid takes the server path, where local removal waits for the
                        // presenter's success callback; otherwise the books are removed locally at
                        // once.
                        if (UserManager.getInstance().getUserInfo().data.uid > 0) {
                            removeBookshelfFromServer();
                        } else {
                            //本地删除
                            removeBookshelfFromLocal();
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Sends the non-local books' ids to the presenter as one comma-separated string.
     */
    final void removeBookshelfFromServer() {
        //从服务器删除数据
        StringBuilder builder = new StringBuilder();
        // Joins the ids with commas and drops the trailing one. Ids 12 and 34 give "12,34".
        // Local books (all bookid 1) are not on the server shelf.
        for (
                BookShelf bookItem : mDeleteList) {
            if (!bookItem.getIsLocalBook()) builder.append(bookItem.getBookid() + ",");
        }
        // A selection of local books only sends no request.
        if (
                builder.length() > 0) {
            builder.deleteCharAt(builder.lastIndexOf(","));
            // Nothing is removed locally here; that happens in onFinishdeleteBookshelf once the
            // presenter reports the deletion, using mDeleteList as it is then.
            mPresenter.deleteBookshelf(builder.toString());
        } else {
            removeBookshelfFromLocal();
        }
    }

    /**
     * The order matters: the database rows go in one transaction, then the in-memory list and the
     * adapter rows, and only then is the selection cleared, because every earlier step iterates
     * mDeleteList.
     */
    final void removeBookshelfFromLocal() {
        getBookshelfDao().deleteInTx(mDeleteList);
        mList.removeAll(mDeleteList);
        for (BookShelf item : mDeleteList) {
            mAdapter.remove(item);
        }
        mDeleteList.clear();
        // The selection is now empty, so the button drops its count.
        tv_delete.setText("删除");
        // The menu label is reset only when the shelf is empty; otherwise it keeps its current
        // text.
        if (mList.size() == 0) {
            setFullString("全选");
        }
        ToastUtils.showToast("删除完成");
        // Tells other subscribers that the shelf changed so they can reload it.
        EventBus.getDefault().post(new RefreshBookshelfEvent("fresh"));
    }

    public void setDeleteBtnString(String str) {
        tv_delete.setText(str);
    }
    private BookShelfDao getBookshelfDao() {
        return ReaderApplication.getInstance().getDaoSession().getBookShelfDao();
    }
    MenuItem mMenuItem;
    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, ManageBookshelfActivity.class);
        mContext.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_bookshelf;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the explore_history menu; its action_clear item serves as the select-all toggle.
        getMenuInflater().inflate(R.menu.explore_history, menu);
        mMenuItem=menu.findItem(R.id.action_clear);
        setFullString("全选");
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear:
                fullSelect();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("管理书架");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        // Attaching lets the presenter call back into showBookshelf and onFinishdeleteBookshelf.
        mPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null)
            mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void configViews() {
        initAdapter(ManageBookshelfListAdapter.class, false, false);
        // The result arrives asynchronously through showBookshelf.
        mPresenter.getBookshelf();
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void onFinishdeleteBookshelf() {
        // Called after a successful server deletion; it mirrors the deletion locally for the same
        // selection.
        removeBookshelfFromLocal();
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void showBookshelf(List<BookShelf> list) {
        // Only the first delivery is used: once mList holds books, later calls are ignored, so
        // repeated callbacks don't add duplicate rows.
        if (mList.size() == 0){
            mList.addAll(list);
            mAdapter.addAll(mList);
        }
    }
}
