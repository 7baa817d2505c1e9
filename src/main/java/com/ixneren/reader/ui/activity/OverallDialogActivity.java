/*
 * Shows a full-screen update prompt built from an UpdateInfoResult and a downloaded file path,
 * both passed as intent extras. The update text is rendered from HTML. The update button starts
 * the package installer on the file when the path is non-empty, and the cancel button closes the
 * activity. When is_force is "1", the cancel button is hidden and onKeyDown consumes every key, so
 * the prompt cannot be left that way.
 */
package com.ixneren.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.model.UpdateInfoResult;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 遮罩背景+弹窗Activity
 */

public class OverallDialogActivity extends Activity {
    private TextView tv_updateContent;
    private UpdateInfoResult mUpdateInfoResult;
    private TextView tv_updateCancel;
    private TextView tv_update;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_overalldialog);
         // Read before init(), because init checks is_force on it to decide whether to hide the
         // cancel button.
         mUpdateInfoResult = getIntent().getParcelableExtra("UpdateInfo");
        // Declared final so the update click handler below can capture it.
        final String path= getIntent().getStringExtra("UpdatePath");
        init();
        tv_updateContent.setText(Html.fromHtml(mUpdateInfoResult.instruction));
        RxView.clicks(tv_update).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //更新
                if (!TextUtils.isEmpty(path)){
                    installUpdate(path);
                }

            }
        });

        RxView.clicks(tv_updateCancel).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //取消
                finish();
            }
        });

    }

    private void init(){
         tv_updateContent=(TextView)findViewById(R.id.tv_updateContent);
         tv_updateCancel=(TextView)findViewById(R.id.tv_updateCancel);
         tv_update=(TextView)findViewById(R.id.tv_update);
        if (mUpdateInfoResult!=null){
            // forced update: no cancel button
            if ("1".equals(mUpdateInfoResult.is_force)){
                tv_updateCancel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ("1".equals(mUpdateInfoResult.is_force)) {
            // Returning true consumes the key, including Back, so a forced update cannot be
            // dismissed from the keyboard.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void installUpdate(String filePath) {
        Intent intent = new Intent();
        // NEW_TASK lets the installer start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File apkfile = new File(filePath);
        // A file Uri with the Android package-archive MIME type asks the system to open the file
        // with an installer.
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
