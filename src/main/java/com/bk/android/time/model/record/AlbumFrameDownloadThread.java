/*
 * Downloads one version's frame package as a zip, unzips it into a temporary directory, writes a
 * validation file into it, and renames it to the versioned data directory. AlbumFrameManager
 * starts this thread. Clearing manager.downloadThread at the end of run lets the manager start
 * another download.
 */
package com.bk.android.time.model.record;

import com.bk.android.time.entity.PhotoAlbumFrameData;
import com.bk.android.time.util.CachePaths;
import com.bk.android.util.FileUtil;
import com.bk.android.util.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.File;

class AlbumFrameDownloadThread extends Thread {

	final PhotoAlbumFrameData.PhotoAlbumFrameDataInfo info;
	final String targetPath;
	final AlbumFrameManager manager;

	AlbumFrameDownloadThread(AlbumFrameManager manager,
			PhotoAlbumFrameData.PhotoAlbumFrameDataInfo info, String targetPath) {
		super();
		this.manager = manager;
		this.info = info;
		this.targetPath = targetPath;
	}

	@Override
	public void run() {
		String downLoadPath = CachePaths.getMagazineFrameDir() + "zip_"
				+ info.getVersion() + ".zip";
		File zipFile = new File(downLoadPath);
		if (!zipFile.exists())
			HttpUtil.beginDownloadFile(downLoadPath, info.getUrl(),
					new ClientCallback(this));
		// Removing any leftover temp directory makes unzip start empty. A failed unzip deletes the
		// directory again, so the else branch then deletes the zip.
		String tempDir = targetPath + "temp";
		FileUtil.deleteFileByPath(tempDir);
		if (zipFile.exists()) {
			try {
				FileUtil.unzipFile(zipFile, tempDir + "/");
			} catch (Exception e) {
				FileUtil.deleteFileByPath(tempDir);
			}
		}
		File dataDir = new File(tempDir);
		if (dataDir.exists()) {
			// The name passed here must equal targetPath's last segment, data_<version>, because
			// findLatestDataDir recomputes the signature from the directory's own name. Validation
			// files are skipped, so writing this one leaves the hash unchanged.
			String dataSinagtrue = manager.buildFileSignature(dataDir, "data_"
					+ info.getVersion());
			File validationFile = new File(tempDir + "/validation_"
					+ dataSinagtrue.hashCode());
			FileUtil.writeStreamToFile(validationFile.getAbsolutePath(),
					new ByteArrayInputStream(dataSinagtrue.getBytes()));
			if (validationFile.exists()) {
				dataDir.renameTo(new File(targetPath));
				File zipDir = new File(
						CachePaths.getMagazineFrameDir());
				// After a successful stamp, every zip_ file in the frame directory is deleted, not
				// just this version's.
				for (String fileName : zipDir.list()) {
					if (fileName != null && fileName.indexOf("zip_") != -1)
						FileUtil.deleteFileByPath(zipDir.getAbsolutePath() + "/"
								+ fileName);
				}
			}
		} else {
			zipFile.delete();
		}
		manager.downloadThread = null;
	}

}
