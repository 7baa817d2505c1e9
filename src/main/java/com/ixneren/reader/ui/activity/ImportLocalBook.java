/*
 * Browses device storage so the user can tick book files and add them to the local bookshelf.
 * rootDir is the directory on screen. Each move to a new directory, and each reload after a
 * permission grant or an add, asks the presenter for rootDir's listing, which arrives in
 * showDirectory and refills mData in place. Ticked files are tracked in checkedRows and
 * checkedKeys, and both are cleared on each such reload. The add button inserts one BookShelf row
 * per ticked file, posts a RefreshBookshelfEvent and reloads the directory.
 */
package com.ixneren.reader.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.support.RefreshBookshelfEvent;
import com.ixneren.reader.ui.adapter.LocalBookAdapter;
import com.ixneren.reader.ui.contract.ImportLocalBookContract;
import com.ixneren.reader.ui.presenter.ImportLocalBookPresenter;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.ToastUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

import test.greenDAO.bean.BookShelf;

public class ImportLocalBook extends BaseActivity implements ImportLocalBookContract.View {
    @Inject
    ImportLocalBookPresenter mPresenter;
    @Bind(R.id.lv_local)
    ListView listView;
    @Bind(R.id.tv_previous)
    TextView tv_previous;
    @Bind(R.id.tv_dir_local)
    TextView dirPath;
    @Bind(R.id.btn_local_add)
    Button btn_local_add;
    LocalBookAdapter localBookAdapter;
    /**
     * The directory currently listed; it is set in configViews and changed only by directory taps
     * and previousDir.
     */
    File rootDir;
    /**
     * Keys are row positions as strings, such as "3"; values are that row's map. checkedKeys keeps
     * the same keys in tick order. Both are cleared whenever the listing changes, because positions
     * refer to the current directory.
     */
    Map<String, Map<String, Object>> checkedRows = new HashMap<>();
    List<String> checkedKeys = new ArrayList<>();
    /**
     * Passed to LocalBookAdapter in configViews and refilled in place by showDirectory, never
     * reassigned.
     */
    private ArrayList<HashMap<String, Object>> mData = new ArrayList<>();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ImportLocalBook.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.local_book;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        mPresenter.attachView(this);
        // Runtime storage permission is checked only from API level M onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starts at 0, which equals PERMISSION_GRANTED, so if the check throws, the code goes
            // on as if access were granted.
            int permission = 0;
            try {
                permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            } catch (RuntimeException e) {
            }
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    // Request code 124 is matched in onRequestPermissionsResult, which loads the
                    // listing again once access is granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 124);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for request 124 reloads; a denial leaves whatever configViews already
        // loaded.
        if (requestCode == 124 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showDialog();
            mPresenter.getDirectory(rootDir);
            checkedRows.clear();
            checkedKeys.clear();
        }
    }

    @Override
    public void configViews() {
        AppUtils.applyChildFillColors(mContext, btn_local_add, AppUtils.resolveAttrResourceId(mContext, R.attr.appBg), AppUtils.resolveAttrResourceId(mContext, R.attr.tmAppBg));
        // The first directory shown is external storage when it is mounted, or else the system
        // root directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootDir = Environment.getExternalStorageDirectory();
        } else {
            rootDir = Environment.getRootDirectory();
        }
        localBookAdapter = new LocalBookAdapter(mData);
        listView.setAdapter(localBookAdapter);
        // The dialog shown here is hidden by complete or showError.
        showDialog();
        mPresenter.getDirectory(rootDir);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap row = (HashMap) parent.getItemAtPosition(position);
                // Row maps carry "file", "name" and "checked". rootDir follows directories only,
                // so it stays the directory being shown.
                File file = (File) row.get("file");
                if (file.isDirectory()) {
                    rootDir = file;
                    mPresenter.getDirectory(rootDir);
                    checkedRows.clear();
                    checkedKeys.clear();
                } else if (file.exists()) {
                    View tv_import = view.findViewById(R.id.tv_local_import);
                    // Rows whose import label is visible are skipped and cannot be ticked.
                    if (tv_import.getVisibility() != View.VISIBLE) {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_local_check);
                        boolean isChecked = checkBox.isChecked();
                        checkBox.setChecked(!isChecked);
                        if (!isChecked) {
                            checkedRows.put(position + "", row);
                            checkedKeys.add(position + "");
                        } else {
                            checkedRows.remove(position + "");
                            // Because the argument is a String, List.remove(Object) removes the
                            // first equal key, not the element at an index.
                            checkedKeys.remove(position + "");
                        }
                        ((HashMap) localBookAdapter.getItem(position)).put("checked", !isChecked);
                    }
                }
            }
        });
        // throttleFirst lets through the first click in each window and drops the rest: 100 ms
        // here, 2 s for the add button. A quick double tap therefore neither goes up two levels
        // nor inserts the same books twice.
        RxView.clicks(tv_previous).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                previousDir();
            }
        });
        RxView.clicks(btn_local_add).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (checkedRows.size() != 0) {
                    // Every key in checkedKeys has a matching checkedRows entry, because both are
                    // updated together.
                    for (int i = 0; i < checkedRows.size(); i++) {
                        // Each ticked row gives the book name from its "name" entry and the path
                        // from the toString of its "file" entry; the other fields take the fixed
                        // values listed.
                        ReaderApplication.getInstance().getDaoSession().getBookShelfDao().insert(new BookShelf(null, 1L, checkedRows.get(checkedKeys.get(i)).get("name").toString(),
                                "本地图书", "", 0L, 0L, "第一章", 0, System.currentTimeMillis(), 0L, "",
                                true, checkedRows.get(checkedKeys.get(i)).get("file").toString(), true, ""));
                    }
                    // Lets subscribers to RefreshBookshelfEvent know the shelf changed.
                    EventBus.getDefault().post(new RefreshBookshelfEvent("fresh"));
                    checkedRows.clear();
                    checkedKeys.clear();
                    // Reloads rootDir once the selection has been cleared, so rows and ticks start
                    // fresh.
                    mPresenter.getDirectory(rootDir);
                } else {
                    ToastUtils.showToast("请选择文件");
                }

            }
        });
    }

    /**
     * Moves up one level and clears the selection, whose keys are the old listing's positions.
     * At the filesystem root getParentFile returns null, and rootDir stays the root.
     */
    final void previousDir() {
        try {
            if (rootDir != null) {
                File parent = rootDir.getParentFile();
                if (parent == null) {
                    ToastUtils.showToast("已经到根目录了");
                } else {
                    rootDir = parent;
                    mPresenter.getDirectory(rootDir);
                    checkedRows.clear();
                    checkedKeys.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("已经到根目录了");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A path length of 1 is "/", where back falls through to super and leaves the screen. For
        // "/sdcard" (length 7), back moves up a level instead.
        int pathLength = rootDir != null ? rootDir.getAbsolutePath().length() : 0;
        if (keyCode == KeyEvent.KEYCODE_BACK && rootDir != null && pathLength > 1) {
            previousDir();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Consumes the back key after moving up so the activity stays open.
        return true;
    }

    @Override
    public void showDirectory(ArrayList<HashMap<String, Object>> data, File file) {
        // If either one is null the rows stay unchanged, but the path label still updates.
        if (mData != null && localBookAdapter != null) {
            mData.clear();
            mData.addAll(data);
            localBookAdapter.notifyDataSetChanged();
        }
        dirPath.setText(file.getAbsolutePath());
    }

    @Override
    public void showError(Exception e) {
        // Only hides the dialog; the rows already shown stay as they are.
        hideDialog();
    }

    @Override
    public void complete() {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

}
