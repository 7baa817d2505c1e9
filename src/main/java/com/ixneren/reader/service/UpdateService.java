/*
 * IntentService that downloads an update package on its worker thread, checks it against the md5
 * saved in preferences and renames it into place before announcing it over EventBus. Steps run in
 * strict order: fetch into a temp file, compare checksums, delete any earlier apk, rename, post.
 * Any IOException along the way deletes the temp file, logs, and shows a toast, so no event is
 * posted for a partial or mismatched file.
 */
package com.ixneren.reader.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixneren.reader.api.ServerHostInterceptor;
import com.ixneren.reader.model.UpdateInfoResult;
import com.ixneren.reader.support.AppDownloadFinishedEvent;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.FileUtils;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载新版本安装包：DOWN_URL 为更新信息的 target_url，存到 FileUtils.getUpdateFilePath(名字).apk
 * （名字取 URL 最后一个 '/' 与最后一个 '.' 之间），md5 与更新信息（pref UPDATEINFO）一致才发
 * AppDownloadFinishedEvent。
 */
public class UpdateService extends IntentService {

    public static final String DOWN_URL = "DOWN_URL";

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or missing extra ends the job quietly.
        String url = intent == null ? null : intent.getStringExtra(DOWN_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Name example: a URL ending in "/files/reader_v2.apk" gives "reader_v2".
        String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        File apk = new File(FileUtils.getUpdateFilePath(name) + ".apk");
        // 先下到临时文件，校验通过才改名，半截的包不会被当成已下载
        File tmp = new File(apk.getPath() + ".tmp");
        // Own client with a 60-second read timeout, longer than the API client's 20 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ServerHostInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // The whole body is copied before the finally block closes the response.
                FileUtils.copyStreamToFile(response.body().byteStream(), tmp);
            } finally {
                response.close();
            }
            // Checked before the old apk is touched, so a bad download leaves any earlier file in
            // place.
            if (!sameMd5(expectedMd5(), AppUtils.getFileMd5(tmp))) {
                throw new IOException("md5 mismatch");
            }
            // If the rename then fails, the catch deletes tmp as well, leaving no package on disk.
            apk.delete();
            if (!tmp.renameTo(apk)) {
                throw new IOException("rename failed");
            }
            EventBus.getDefault().post(new AppDownloadFinishedEvent(apk.getAbsolutePath()));
        } catch (IOException e) {
            tmp.delete();
            Logger.e(e, "update download failed");
            ToastUtils.show("新版本下载失败");
        }
    }

    /**
     * Returns null when no update info is stored or it parses to null; sameMd5 then returns false
     * and the download fails.
     */
    private static String expectedMd5() {
        String json = PrefUtils.getInstance().getString("UPDATEINFO");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        UpdateInfoResult info = new Gson().fromJson(json, UpdateInfoResult.class);
        return info == null ? null : info.md5;
    }

    /**
     * 按十六进制数值比较，前导 0 和大小写不影响。
     */
    private static boolean sameMd5(String expected, String actual) {
        try {
            // Example: "0a1B" and "A1b" both parse to 2587, so they match; an expected string that
            // is not hex yields false.
            return expected != null && new BigInteger(expected, 16).equals(new BigInteger(actual, 16));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
