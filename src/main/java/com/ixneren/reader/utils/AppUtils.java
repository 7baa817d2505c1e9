/*
 * Static helpers that read the app version, hash a file with MD5, detect a file's charset, build
 * cover URLs, make an activity translucent through hidden Activity methods, recolor theme-driven
 * view backgrounds and show two bottom popups for a shelved book. Each popup button is an
 * RxBinding click stream, throttled and handed to a small Action1 class that closes the popup and
 * then acts. The management popup's delete entry reopens showDeleteBookDialog. Both popups dim
 * MainActivity's window, and their dismiss listeners set it back to full opacity. The recoloring
 * helpers cast the view background to a GradientDrawable or a StateListDrawable and throw if it is
 * another type.
 */
package com.ixneren.reader.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.ui.activity.MainActivity;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import org.mozilla.universalchardet.UniversalDetector;

import test.greenDAO.bean.BookShelf;

public class AppUtils {


    /** 获取App版本号 */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package manager cannot find this package name, so callers get 0 instead
        // of an exception.
        int versionCode = 0;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }



    /**
     * Streams the file through an MD5 digest in 1 KB chunks and returns 32 lowercase hex digits.
     * It returns "" when the path is not a regular file or when opening or reading fails, and it
     * closes the stream on that failure path too.
     */
    public static String getFileMd5(File file) {

        if (!file.isFile()) {
            return "";
        }

        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // read returns -1 at end of file. Only the first len bytes are fed, so a short last
            // chunk does not hash bytes left over from the previous read.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return "";
        }
        // Signum 1 makes the digest bytes read as a non-negative number, so no minus sign appears
        // in the hex; padded to 32 digits, leading zeros kept.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }


    /**
     * Fills the cover_uri format string with a folder number, then the cover value twice, and
     * appends the result to a fixed image host.
     */
    public static String getCoverUrl(Context context, String cover) {
        int folder = 0;
        try {
            // The folder is the numeric cover id modulo 1000, e.g. "12345" gives 12345 - 12*1000 =
            // 345. A non-numeric cover throws here and folder stays 0.
            folder = Integer.parseInt(cover);
            folder -= (folder / 1000)*1000;
        } catch (Exception e) {

        }
        return "http://img.covers.example/images/" + String.format(context.getResources().getString(R.string.cover_uri), folder, cover, cover);
    }

    /**
     * Chooses the hidden convertToTranslucent overload by API level. From Lollipop on it takes the
     * activity's options as a second argument; before that it takes only a listener.
     */
    public static void makeActivityTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppUtils.makeTranslucentWithOptions(activity);
        } else {
            AppUtils.makeTranslucentLegacy(activity);
        }
    }

    /**
     * Finds Activity's nested listener class by a simple-name match, then calls the hidden
     * one-argument convertToTranslucent with a null listener. Any failure, such as a missing class
     * or method, is swallowed and the activity stays as it was.
     */
    public static void makeTranslucentLegacy(Activity activity) {
        try {
            Class<?> translucentConversionListenerClazz = null;
            Class<?> clazzes[] = Activity.class.getDeclaredClasses();
            for (Class<?> clazz : clazzes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            method.setAccessible(true);
            method.invoke(activity,  new Object[]{ null });
            return;
        } catch (Throwable ignore) { }
    }

    /**
     * Resolves the theme attribute appBg to a color resource and fills the view's GradientDrawable
     * background with it.
     */
    public static void applyAppBgColor(Context context, View v) {
        TypedValue appBg = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.appBg, appBg, true);
        GradientDrawable background = (GradientDrawable) v.getBackground();
        background.setColor(context.getResources().getColor(appBg.resourceId));
    }

    /**
     * Same as applyAppBgColor, but reads the tmAppBg theme attribute.
     */
    public static void applyTmAppBgColor(Context context, View v) {
        TypedValue appBg = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.tmAppBg, appBg, true);
        GradientDrawable background = (GradientDrawable) v.getBackground();
        background.setColor(context.getResources().getColor(appBg.resourceId));
    }

    /**
     * Gives the GradientDrawable background a 1-pixel stroke in the appBg color around a white
     * fill.
     */
    public static void applyAppBgStrokeWhiteFill(Context context, View v) {
        TypedValue appBg = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.appBg, appBg, true);
        GradientDrawable background = (GradientDrawable) v.getBackground();
        background.setStroke(1, context.getResources().getColor(appBg.resourceId));
        background.setColor(Color.WHITE);
    }

    /**
     * fill and stroke are color resource ids, not color values. ContextCompat turns them into
     * colors, and the stroke is 1 pixel wide.
     */
    public static void applyBackgroundColors(Context context, View v, int fill, int stroke) {
        GradientDrawable background = (GradientDrawable) v.getBackground();
        background.setStroke(1, ContextCompat.getColor(context, stroke));
        background.setColor(ContextCompat.getColor(context, fill));
    }

    /**
     * Recolors each child drawable of a StateListDrawable background. The children come from the
     * constant state's public getChildren method, reached by reflection.
     */
    public static void applyAppBgToStateChildren(Context context, View v) {
        TypedValue appBg = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.appBg, appBg, true);
        StateListDrawable stateSelector = (StateListDrawable) v.getBackground();
        Drawable.ConstantState constantState = stateSelector.getConstantState();
        try {
            Class<?> clazz = constantState.getClass();
            Method method = clazz.getMethod("getChildren");
            method.setAccessible(true);
            Drawable[] result = (Drawable[]) method.invoke(constantState);
            // Child 0 gets a white fill with an appBg stroke. Every later child gets appBg for
            // both fill and stroke. The loop stops at the first null entry.
            for (int i = 0; i < result.length; i++) {
                GradientDrawable sub = (GradientDrawable) result[i];
                if (sub == null) break;
                if (i == 0) {
                    sub.setColor(Color.WHITE);
                    sub.setStroke(1, context.getResources().getColor(appBg.resourceId));
                } else {
                    sub.setColor(context.getResources().getColor(appBg.resourceId));
                    sub.setStroke(1, context.getResources().getColor(appBg.resourceId));
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the resource id behind a theme attribute. Passing true to resolveAttribute follows
     * attribute references through to the final resource.
     */
    public static int resolveAttrResourceId(Context context, int refAttr) {
        TypedValue attr = new TypedValue();
        context.getTheme().resolveAttribute(refAttr, attr, true);
        return attr.resourceId;
    }


    /**
     * Sets fill and stroke on the child at index only, using color resource ids. An index past the
     * last child, or past the first null entry, changes nothing.
     */
    public static void applyChildStrokeAndFill(Context context, View v, int index, int fill, int stroke) {
        StateListDrawable stateSelector = (StateListDrawable) v.getBackground();
        Drawable.ConstantState constantState = stateSelector.getConstantState();
        try {
            Class<?> clazz = constantState.getClass();
            Method method = clazz.getMethod("getChildren");
            method.setAccessible(true);
            Drawable[] result = (Drawable[]) method.invoke(constantState);
            for (int i = 0; i < result.length; i++) {
                GradientDrawable sub = (GradientDrawable) result[i];
                if (sub == null) break;
                if (i == index) {
                    sub.setColor(ContextCompat.getColor(context, fill));
                    sub.setStroke(1, ContextCompat.getColor(context, stroke));
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills child 0 with the first color resource and every later child with the other one.
     * Strokes are left untouched.
     */
    public static void applyChildFillColors(Context context, View v, int first, int other) {
        StateListDrawable stateSelector = (StateListDrawable) v.getBackground();
        Drawable.ConstantState constantState = stateSelector.getConstantState();
        try {
            Class<?> clazz = constantState.getClass();
            Method method = clazz.getMethod("getChildren");
            method.setAccessible(true);
            Drawable[] result = (Drawable[]) method.invoke(constantState);
            for (int i = 0; i < result.length; i++) {
                GradientDrawable sub = (GradientDrawable) result[i];
                if (sub == null) break;
                if (i == 0) {
                    sub.setColor(ContextCompat.getColor(context, first));
                } else {
                    sub.setColor(ContextCompat.getColor(context, other));
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the activity's options through the hidden getActivityOptions, then passes them with a
     * null listener to the two-argument convertToTranslucent. Any Throwable is swallowed.
     */
    private static void makeTranslucentWithOptions(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("getActivityOptions");
            method.setAccessible(true);
            Object options = method.invoke(activity);

            Class<?> translucentConversionListenerClazz = null;
            Class<?> clazzes[] = Activity.class.getDeclaredClasses();
            for (Class<?> clazz : clazzes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity,  new Object[]{ null, options });

        } catch (Throwable ignore) {
        }
    }

    /**
     * Shows a full-width bottom popup asking whether to delete the given book. Confirm hands off
     * to DeleteBookshelfAction, and cancel only dismisses the popup.
     */
    public static void showDeleteBookDialog(final Context context, final BookShelf bookShelf) {
        View customView = View.inflate(context, R.layout.dialog_bookmanage_deleter, null);
        final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The popup is shown, and the window dimmed, only when the context is a MainActivity,
        // anchored at the bottom of its fl_bottom view. Any other context builds the popup but
        // never displays it.
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            WindowManager.LayoutParams lp = mainActivity.getWindow().getAttributes();
            // Window alpha 0.7 dims the activity behind the popup. WindowAlphaResetListener, set
            // below, puts it back to 1 on dismiss.
            lp.alpha = 0.7f;
            mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mainActivity.getWindow().setAttributes(lp);
            View rootView = mainActivity.findViewById(R.id.fl_bottom);
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }

        popupWindow.setOnDismissListener(new WindowAlphaResetListener(context));

        TextView tvBookName = (TextView) customView.findViewById(R.id.tv_delete_content);
        final TextView tvVerify = (TextView) customView.findViewById(R.id.tv_verify);
        TextView tvCancel = (TextView) customView.findViewById(R.id.tv_cancel);
        // The checkbox is read when confirm is clicked, not here. Its state becomes the boolean
        // passed along with the deletion.
        final CheckBox tvCache = (CheckBox) customView.findViewById(R.id.tv_delete_cache);

        String deleteText = "确认删除" + "《" + bookShelf.getBookname() + "》" + "这本书吗";
        tvBookName.setText(deleteText);

        // throttleFirst passes only the first click in each 500 ms window, so a double tap starts
        // a single deletion.
        RxView.clicks(tvVerify)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new DeleteBookshelfAction(popupWindow, context, bookShelf, tvCache));

        RxView.clicks(tvCancel)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new DismissPopupAction(popupWindow));

    }



    /** 书籍管理 */
    public static void showManageBookDialog(final Context context, final BookShelf bookShelf) {
        // Builds the book-management popup the same way as the delete dialog: it is full width,
        // dimmed and shown only over a MainActivity.
        View customView = View.inflate(context, R.layout.dialog_manage_book, null);
        final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            WindowManager.LayoutParams lp = mainActivity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mainActivity.getWindow().setAttributes(lp);
            View rootView = mainActivity.findViewById(R.id.fl_bottom);
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }

        // On dismiss, WindowAlphaResetDismissListener sets the window alpha back to 1.
        popupWindow.setOnDismissListener(new WindowAlphaResetDismissListener(context));

        ImageView ivCover = (ImageView) customView.findViewById(R.id.iv_book_cover);
        TextView tvBookName = (TextView) customView.findViewById(R.id.tv_book_name);
        RelativeLayout tvBookDetails = (RelativeLayout) customView.findViewById(R.id.tv_book_details);
        TextView tvAuthName = (TextView) customView.findViewById(R.id.tv_auth_name);
        TextView tvStateChapter = (TextView) customView.findViewById(R.id.tv_state_chapter);
        TextView tvDelete = (TextView) customView.findViewById(R.id.tv_dialog_deleter);
        TextView tvDownLoad = (TextView) customView.findViewById(R.id.tv_downLoad);
        TextView tvRedPacket = (TextView) customView.findViewById(R.id.tv_red_packet);
        TextView tvBookShare = (TextView) customView.findViewById(R.id.tv_book_share);

        // Glide shows default_cover until the book's cover loads into the image view.
        Glide.with(context).load(bookShelf.getCover()).placeholder(R.drawable.default_cover).into(ivCover);
        tvBookName.setText(bookShelf.getBookname());
        tvAuthName.setText(bookShelf.getAuthor());
        tvStateChapter.setText(bookShelf.getLastUpdateChatperName());

        // Each of the five entries closes this popup before acting. Delete opens the confirm
        // dialog, details and download start activities keyed by the book id as a string, reward
        // checks login first, and share opens a share popup.
        RxView.clicks(tvDelete)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new ShowDeleteDialogAction(popupWindow, context, bookShelf));

        RxView.clicks(tvBookDetails)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new OpenBookDetailAction(popupWindow, context, bookShelf));

        // Downloads go through ChapterDownloadActivity with the book's id and name.
        RxView.clicks(tvDownLoad)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new OpenChapterDownloadAction(popupWindow, context, bookShelf));

        RxView.clicks(tvRedPacket)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new RewardClickAction(popupWindow, context));

        RxView.clicks(tvBookShare)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new ShowBookActionDialogAction(popupWindow, context, bookShelf));

    }

    /** 获取编码 */
    public static String detectFileCharset(File file) {
        // Feeds the file to UniversalDetector in 4 KB blocks and returns the detected charset
        // name. It returns "gbk" when nothing is detected or reading fails, and null when the file
        // does not exist.
        String result = null;
        if (!file.exists()) {
            System.err.println("getFileIncode: file not exists!");
        } else {
            byte[] buf = new byte[4096];
            try {
                FileInputStream fis = new FileInputStream(file);
                UniversalDetector detector = new UniversalDetector(null);
                int nRead;
                // The loop ends when read returns 0 or -1, or as soon as the detector reports it
                // is done, so large files need not be read to the end.
                while ((nRead = fis.read(buf)) > 0 && !detector.isDone()) {
                    detector.handleData(buf, 0, nRead);
                }
                // dataEnd tells the detector no more input follows, which lets it settle on an
                // answer from partial evidence.
                detector.dataEnd();
                result = detector.getDetectedCharset();
                if (result != null) {
                    System.out.println("Detected encoding = " + result);
                } else {
                    System.out.println("No encoding detected.");
                    result = "gbk";
                }
                detector.reset();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                return "gbk";
            }
        }
        return result;

    }

    /**
     * 获取recyclerView 的ScrollY
     */
    public static int getRecyclerScrollY(RecyclerView recyclerView) {
        // Estimates the scroll offset by assuming every row has the first visible row's height.
        // For example, position 3, height 100 and top -40 give 3*100 - (-40) = 340. The layout
        // manager must be a LinearLayoutManager.
        final LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        int postion = layoutManager.findFirstVisibleItemPosition();
        // When nothing is visible, such as in an empty list, the offset is 0.
        if (postion == RecyclerView.NO_POSITION) {
            return 0;
        }
        final View firstVisiableChildView = layoutManager.findViewByPosition(postion);
        return  postion * firstVisiableChildView.getHeight() - firstVisiableChildView.getTop();
    }

}
