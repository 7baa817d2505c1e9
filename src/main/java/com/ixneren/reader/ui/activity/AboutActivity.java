/*
 * Shows the about screen with a back-arrow toolbar titled 关于我们. Tapping the face image five times
 * reads the CHNL and UMENG_CHANNEL entries from the app's manifest meta-data. It shows them in a
 * toast and then resets the tap count.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.utils.ToastUtils;

public class AboutActivity extends BaseActivity {

    public final String TAG = AboutActivity.class.getSimpleName();

    @Bind(R.id.iv_17k_face)
    ImageView iv_17k_face;

    public static void startActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, AboutActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("关于我们");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    /**
     * Counts taps across clicks and goes back to 0 after each fifth tap, so every fifth tap shows
     * the toast again.
     */
    int clickNum;

    @Override
    public void initDatas() {
        iv_17k_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNum ++;
                if (clickNum==5){
                    ApplicationInfo appInfo = null;
                    try {
                        // GET_META_DATA is needed for metaData to be filled in the returned
                        // ApplicationInfo.
                        appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // CHNL is read as an int and UMENG_CHANNEL as a string, so each must be stored
                    // with that type in the manifest to show up.
                    int chnl = appInfo.metaData.getInt("CHNL");
                    String channelName = appInfo.metaData.getString("UMENG_CHANNEL");
                    ToastUtils.show("chnl = " + chnl + "\n name = " + channelName);
                    clickNum = 0;
                }
            }
        });
    }

    @Override
    public void configViews() {

    }
}
