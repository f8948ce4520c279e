package com.bk.android.time.integral.bk;

import com.bk.android.download.DownloadProvider;

/**
 * 推荐应用的下载记录（AppDownloadDao读写的表）
 */
public class AppDownloadProvider extends DownloadProvider {
}
