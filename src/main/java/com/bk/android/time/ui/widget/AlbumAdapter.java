package com.bk.android.time.ui.widget;

/**
 * PhotoAlbumActivity 的相册列表适配器；该页打开后直接转到选图页，不创建它。
 */
public class AlbumAdapter {
}
