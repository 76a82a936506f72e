package com.syvevex.app.ui.chat.domain;

import android.net.Uri;

/**
 * 视频实体类
 */

public class VideoEntity {
    /**
     * Plain field holder with no checks. Any field may stay at its default.
     */
    public int ID; // ID 唯一标识
    public String filePath; // 文件路径
    public String title; // 标题
    public int size; // 大小
    public int duration; // 时长
    public Uri uri;
}
