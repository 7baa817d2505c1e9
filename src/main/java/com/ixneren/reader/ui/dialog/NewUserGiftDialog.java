/*
 * Opens a centred, full-width, borderless gift dialog over an activity. openDialog stores the
 * activity and type, inflates the layout and builds the Dialog. init then picks and loads the
 * image and wires both buttons, before the window is sized and shown. The click handlers read
 * activity and mType from this instance when tapped. getLoacalBitmap turns an image file path,
 * stored in preferences, into a Bitmap.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixneren.reader.R;
import com.ixneren.reader.utils.AnalyticsHelper;
import com.ixneren.reader.utils.PrefUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

/**
 * Singleton gift dialog; type picks the logged-in or logged-out image, the analytics event and the
 * stored show time. The instance is dropped when a dialog it opened is dismissed.
 */
public class NewUserGiftDialog {
    /**
     * Values for mType. init and NewUserGiftClickAction only test for IS_LOGINED, so any other
     * value behaves like NO_LOGIN.
     */
    public static final int IS_LOGINED = 1;
    public static final int NO_LOGIN = 0;

    private static NewUserGiftDialog instance = null;
    private View rootView;
    Dialog builder;
    Activity activity;
    int mType;

    public static NewUserGiftDialog getInstance() {
        synchronized (NewUserGiftDialog.class) {
            if (instance == null) {
                instance = new NewUserGiftDialog();
            }
            return instance;
        }
    }

    public void openDialog(Activity activity, int type) {
        this.activity = activity;
        this.mType = type;
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_newuser_gift, null);
        builder = new Dialog(activity, R.style.dialog_noboder);
        // init runs once builder exists; its handlers keep this dialog, whatever a later
        // openDialog puts in builder.
        init();

        // Logged on every open, before show is called; the logged-in path also logs NewPersonalAll
        // inside init.
        AnalyticsHelper.getInstance().track("NewPersonalDialogShow", 1);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setContentView(rootView);
        Window wind = builder.getWindow();
        WindowManager.LayoutParams lp = wind.getAttributes();
        wind.setGravity(Gravity.CENTER);
        Rect outRect = new Rect();
        wind.getDecorView().getWindowVisibleDisplayFrame(outRect);

        // Width becomes the full default display width, while the height keeps whatever the window
        // attributes already held.
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // A transparent window background leaves only the inflated layout visible around the gift
        // image.
        wind.setBackgroundDrawableResource(android.R.color.transparent);
        wind.setAttributes(lp);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The shared instance goes with its dialog, so it keeps no finished activity.
                instance = null;
            }
        });
        builder.show();
    }

    private void init() {
        final ImageView ivGift = (ImageView) rootView.findViewById(R.id.iv_gift);
        final ImageView iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        String path;
        // The type picks both the preference key for the image path and which show time is stored.
        // The time is written on every openDialog, since init runs each time.
        if(mType == IS_LOGINED){
            path=PrefUtils.getInstance().getString("NEW_USER_GIFT_IMG_LOGIN",null);
            AnalyticsHelper.getInstance().track("NewPersonalAll", 1);
            PrefUtils.getInstance().putLong("ShowGiftDialogLogin",System.currentTimeMillis());
        }else{
            path=PrefUtils.getInstance().getString("NEW_USER_GIFT_IMG_NO_LOGIN",null);
            PrefUtils.getInstance().putLong("ShowGiftDialogNoLogin",System.currentTimeMillis());
        }
        // If the file is not found, getLoacalBitmap returns null and setImageBitmap(null) leaves
        // the gift view empty.
        ivGift.setImageBitmap(getLoacalBitmap(path));
        // throttleFirst passes the first click in each 500 ms window and drops the rest, so a
        // quick double tap runs the handler once.
        RxView.clicks(ivGift)
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new NewUserGiftClickAction(this));
        RxView.clicks(iv_close).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new NewUserGiftCloseAction(this));

    }
    /**
     * Opens the file at path and decodes it. A FileNotFoundException is printed and yields null,
     * and decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap getLoacalBitmap(String path) {
        Bitmap bitmap=null;
        try {
            FileInputStream fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }



}
