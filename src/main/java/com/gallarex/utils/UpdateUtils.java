package com.gallarex.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * The app's self-update: downloads the new apk with the system DownloadManager into the app's
 * external Download dir, with a notification that opens it when done.
 */
public class UpdateUtils {

    private static final String APK_NAME = "gallarex.apk";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    public static void startDownload(String url, Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            Toast.makeText(context, "无法下载更新", Toast.LENGTH_LONG).show();
            return;
        }
        // 删除旧的安装包，避免生成 gallarex-1.apk
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir is null when external storage is unavailable. The delete is then
        // skipped and the request below may fail into the catch.
        if (dir != null) {
            File old = new File(dir, APK_NAME);
            if (old.exists()) {
                old.delete();
            }
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle("正在下载新版本");
            request.setDescription(context.getPackageName());
            // The apk MIME type lets the finished download be opened by the package installer from
            // its notification.
            request.setMimeType(APK_MIME);
            // The notification stays after completion so the user can tap it to install.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The fixed file name, together with the delete above, keeps the download at one known
            // path.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
            manager.enqueue(request);
            Toast.makeText(context, "开始下载，请在通知栏查看进度", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // bad url (not http/https) or no external storage
            e.printStackTrace();
            Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
        }
    }
}
