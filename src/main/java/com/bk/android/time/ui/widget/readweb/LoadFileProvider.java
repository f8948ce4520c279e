package com.bk.android.time.ui.widget.readweb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * content://com.bk.android.assistant.web.loadfile&lt;path&gt;：轻刊网页读取本地图片和画框资源。
 * /albumFrame/... 取自安装包assets，其余路径是手机上的文件。
 */
public class LoadFileProvider extends ContentProvider {
	private static final String ASSET_PREFIX = "/albumFrame/";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath();
		if (path != null && path.startsWith(ASSET_PREFIX)) {
			try {
				return getContext().getAssets().openFd(path.substring(1));
			} catch (IOException e) {
				throw new FileNotFoundException(path);
			}
		}
		return super.openAssetFile(uri, mode);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath();
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
