/*
 * Downloads a font file named by FILE_NAME from DOWN_URL and shows progress both in a notification
 * and as local broadcasts. onHandleIntent skips fonts already on disk, picks a display name for
 * known font files, posts the first notification and hands off to download. download writes
 * through DownloadAPI into a ".tmp" file while a listener updates the notification. On success the
 * temp file is renamed to the final path, and on failure it is deleted. Either way a progress-100
 * broadcast and a FontDownloadFinishedEvent go out, carrying the font name or null. The
 * notification fields and outputFile are set first, then used by the later callbacks.
 */
package com.ixneren.reader.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixneren.reader.R;
import com.ixneren.reader.network.DownloadAPI;
import com.ixneren.reader.network.bean.Download;
import com.ixneren.reader.network.download.DownloadProgressListener;
import com.ixneren.reader.support.FontDownloadFinishedEvent;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.CacheKeyUtils;
import com.ixneren.reader.utils.FileUtils;
import com.orhanobut.logger.Logger;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 下载字体文件的服务
 */
public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";
    /**
     * Action of the local broadcast intents; each one carries a Download under the "download"
     * extra.
     */
    public static final String MESSAGE_PROGRESS = "message_progress";
    public static final String DOWN_URL = "DOWN_URL";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String FILE_LENGTH = "FILE_LENGTH";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private File outputFile;
    private int notificationId;

    private DownloadAPI api;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * downloadCount is never changed in this class, so the listener's check passes every update;
     * font keeps its earlier value when fileName matches no known font.
     */
    int downloadCount = 0;
    String font = "";

    @Override
    protected void onHandleIntent(Intent intent) {
        String downloadUrl = intent.getStringExtra(DOWN_URL);
        String fileName = intent.getStringExtra(FILE_NAME);
        // An intent without a URL is ignored.
        if (!TextUtils.isEmpty(downloadUrl)) {

            //下载字体
            if (new File(FileUtils.getFontFilePath(fileName)).exists()) return;
            // Maps each known font file constant to the display name used in the notification and
            // the finish event.
            if (AppConstants.heitiFontFile.equals(fileName)) {
                font = "黑体";
            } else if (AppConstants.songtiFontFile.equals(fileName)) {
                font = "宋体";
            } else if (AppConstants.yuantiFontFile.equals(fileName)) {
                font = "圆体";
            } else if (AppConstants.fzysFontFile.equals(fileName)) {
                font = "方正颜宋";
            } else if (AppConstants.kaitiFontFile.equals(fileName)) {
                font = "楷体";
            }

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentTitle("下载")
                    .setContentText(font)
                    .setAutoCancel(true);
            String id = Long.toString(System.currentTimeMillis());
            // Uses the last six digits of the millisecond clock as the id, e.g. a time ending in
            // 1234567 gives 234567, which always fits an int.
            notificationId = Integer.parseInt(id.substring(id.length() - 6, id.length()));
            notificationManager.notify(notificationId, notificationBuilder.build());
            download(downloadUrl, fileName, notificationId);
        }
    }

    /**
     * Builds a progress listener and a DownloadAPI for the URL's base, then streams the body into
     * outputFile; the subscriber sends the outcome to downloadCompleted or downloadError.
     */
    private void download(final String downloadUrl, String fileName, final int id) {
        DownloadProgressListener listener = new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Percent of bytes received, e.g. 512 of 2048 gives 51200 / 2048 = 25; multiplying
                // before dividing keeps small fractions from rounding down to 0.
                int progress = (int) ((bytesRead * 100) / contentLength);
                if (downloadCount == 0 || progress > downloadCount) {
                    Download download = new Download();
                    download.setTotalFileSize(contentLength);
                    download.setCurrentFileSize(bytesRead);
                    download.setProgress(progress);
                    sendNotification(download, id);

                }
            }
        };
        String destPath = FileUtils.getFontFilePath(fileName);
        // Writing to a sibling ".tmp" file means the real font path, which onHandleIntent checks,
        // only appears after a finished download; a leftover temp file is removed first.
        outputFile = new File(destPath + ".tmp");
        if (outputFile.exists()) {
            outputFile.delete();
        }

        String baseUrl = CacheKeyUtils.getBaseUrl(downloadUrl);
        api = new DownloadAPI(baseUrl, listener);

        api.downloadAPK(downloadUrl, outputFile, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                downloadError(font, id);
                Logger.e(e, "font download failed");
            }

            @Override
            public void onNext(Boolean value) {
                // Only a true result counts as success; false leads to neither completion nor
                // error handling.
                if (value == true) {
                    downloadCompleted(font, id);
                }
            }
        });
    }

    //下载成功
    final void downloadCompleted(String fname, int notificationId) {
        // Progress 100 is broadcast for both outcomes, so receivers see the download end either
        // way.
        Download download = new Download();
        download.setProgress(100);
        sendIntent(download);

        if (outputFile.exists()) {
            String path = outputFile.getAbsolutePath();
            // Drops the last four characters, the ".tmp" suffix: for "a.ttf.tmp" (9 chars), 9 - 1
            // - 3 = 5 keeps "a.ttf".
            outputFile.renameTo(new File(path.substring(0, path.length() - 1 - 3)));
        }
        // Cancelling and reposting under the same id removes the progress bar and shows the final
        // text.
        notificationManager.cancel(notificationId);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(fname + " 下载成功");

        notificationManager.notify(notificationId, notificationBuilder.build());
        EventBus.getDefault().post(new FontDownloadFinishedEvent(fname));
    }

    //下载失败
    final void downloadError(String fname, int notificationId) {
        Download download = new Download();
        download.setProgress(100);
        sendIntent(download);

        if (outputFile.exists()) {
            outputFile.delete();
        }
        notificationManager.cancel(notificationId);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(fname +" 下载失败");

        notificationManager.notify(notificationId, notificationBuilder.build());
        // A null name tells subscribers that no font was downloaded.
        EventBus.getDefault().post(new FontDownloadFinishedEvent(null));
    }

    /**
     * Each call broadcasts the progress and redraws the notification with a bar from 0 to 100 and
     * sizes formatted by CacheKeyUtils.
     */
    final void sendNotification(Download download, int notificationId) {
        sendIntent(download);
        notificationBuilder.setProgress(100, download.getProgress(), false);
        notificationBuilder.setContentText(
                CacheKeyUtils.formatSize(download.getCurrentFileSize()) + "/" + CacheKeyUtils.formatSize(download.getTotalFileSize()));
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void sendIntent(Download download) {
        Intent intent = new Intent(MESSAGE_PROGRESS);
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The manager is null until a download has started, so nothing is cancelled before that.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

}
