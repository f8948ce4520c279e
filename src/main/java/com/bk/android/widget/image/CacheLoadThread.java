package com.bk.android.widget.image;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Trims one cache folder: when its files (those whose name starts with namePrefix, or all when it
 * is null) take more than maxBytes, the oldest are deleted until they fit.
 */
class CacheLoadThread extends Thread {
	private final BaseImageLoader loader;
	private final String savePath;
	private final String namePrefix;
	private final long maxBytes;

	CacheLoadThread(BaseImageLoader loader, String savePath, String namePrefix, long maxBytes) {
		this.loader = loader;
		this.savePath = savePath;
		this.namePrefix = namePrefix;
		this.maxBytes = maxBytes;
	}

	@Override
	public void run() {
		try {
			File[] files = savePath != null ? new File(savePath).listFiles() : null;
			if (files != null) {
				long total = 0;
				for (File file : files) {
					if (accept(file)) {
						total += file.length();
					}
				}
				if (total > maxBytes) {
					Arrays.sort(files, new Comparator<File>() {
						@Override
						public int compare(File a, File b) {
							return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
						}
					});
					for (File file : files) {
						if (total <= maxBytes) {
							break;
						}
						if (accept(file)) {
							long size = file.length();
							if (file.delete()) {
								total -= size;
							}
						}
					}
				}
			}
		} finally {
			synchronized (loader.loadingUrls) {
				loader.loadingUrls.remove(savePath);
			}
		}
	}

	private boolean accept(File file) {
		return file.isFile() && (namePrefix == null || file.getName().startsWith(namePrefix));
	}
}
