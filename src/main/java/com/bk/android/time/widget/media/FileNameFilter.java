package com.bk.android.time.widget.media;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the other cache files of a source's cache folder (those of other start points), which the
 * download thread deletes before it writes the current one.
 */
class FileNameFilter implements FilenameFilter {
	final File keep;

	FileNameFilter(CachingMediaPlayer.CacheDownloadThread thread, File keep) {
		this.keep = keep;
	}

	@Override
	public boolean accept(File dir, String name) {
		return !name.equals(keep.getName());
	}
}
