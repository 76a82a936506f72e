/*
 * Downloads a URL to a file in the app's external Pictures or Download folder on a new background
 * thread and reports the outcome by toast. Each instance has its own OkHttp client, and the
 * calling thread returns at once. Images are then passed to the media scanner so they appear in
 * the gallery.
 */
package com.syvevex.app.utils.update;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载
 */
public class AppUpdateUtils {
    /**
     * newInstance builds a new object every call, so a client is shared only by downloads started
     * from the same instance.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public static AppUpdateUtils newInstance() {
        return new AppUpdateUtils();
    }

    /**
     * 在后台把 url 下载到应用的 Pictures（isImage）或 Download 目录，fileName 为空时取 url 的最后一段。
     * isImage 时下载后加入相册。
     */
    public void downLoadFile(Activity activity, boolean isImage, String url, String fileName) {
        String name = TextUtils.isEmpty(fileName) ? url.substring(url.lastIndexOf('/') + 1) : fileName;
        // getExternalFilesDir returns null when external storage is unavailable, so the code falls
        // back to internal storage.
        File dir = activity.getExternalFilesDir(isImage ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        File file = new File(dir, TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name);
        new Thread(() -> {
            try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    ToastUtils.showShort("下载失败");
                    return;
                }
                // Copies the body in 8 KB chunks. Both streams are closed before the scan and the
                // toast, so the scanner sees the whole file.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                if (isImage) {
                    MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                }
                ToastUtils.showShort("已保存到 " + file.getAbsolutePath());
            } catch (Exception e) {
                ToastUtils.showShort("下载失败");
            }
        }).start();
    }
}
