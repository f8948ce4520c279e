package com.bk.android.widget.image;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 磁盘缓存整理：目录中的文件总大小超过maxCacheSizeInBytes时从最旧的开始删除；
 * enobleName不为空时同时删除以它开头的其它版本缓存目录
 */
class CacheLoadThread extends Thread {
	final BaseImageLoader loader;
	final String savePath;
	final String enobleName;
	final long maxCacheSizeInBytes;

	CacheLoadThread(BaseImageLoader loader, String savePath, String enobleName, long maxCacheSizeInBytes) {
		this.loader = loader;
		this.savePath = savePath;
		this.enobleName = enobleName;
		this.maxCacheSizeInBytes = maxCacheSizeInBytes;
	}

	@Override
	public void run() {
		try {
			File dir = new File(savePath);
			if (enobleName != null) {
				deleteOldVersions(dir);
			}
			File[] files = dir.listFiles();
			if (files != null) {
				long total = 0;
				for (File file : files) {
					total += file.length();
				}
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
					}
				});
				for (int i = 0; i < files.length && total > maxCacheSizeInBytes; i++) {
					if (files[i].isFile()) {
						total -= files[i].length();
						files[i].delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			synchronized (loader.loadingUrls) {
				loader.loadingUrls.remove(savePath);
			}
		}
	}

	private void deleteOldVersions(File dir) {
		File parent = dir.getParentFile();
		String prefix = new File(enobleName).getName() + "_";
		File[] siblings = parent != null ? parent.listFiles() : null;
		if (siblings != null) {
			for (File sibling : siblings) {
				if (sibling.isDirectory() && sibling.getName().startsWith(prefix) && !sibling.equals(dir)) {
					File[] files = sibling.listFiles();
					if (files != null) {
						for (File file : files) {
							file.delete();
						}
					}
					sibling.delete();
				}
			}
		}
	}
}
