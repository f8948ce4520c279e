/*
 * Picks which album-frame data to use: either the bundled asset directory or a validated
 * downloaded data_<version> directory under the magazine frame cache. It asks the server for
 * updates and starts AlbumFrameDownloadThread when the server offers a higher version. The thread
 * and findLatestDataDir share one validation scheme: a file named validation_ plus the hashCode of
 * a size signature. Only one download runs at a time, tracked by downloadThread.
 */
package com.bk.android.time.model.record;

import android.text.TextUtils;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.PhotoAlbumFrameUpdateRequest;
import com.bk.android.time.entity.PhotoAlbumFrameData;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.util.CachePaths;
import com.bk.android.util.FileUtil;

import java.io.File;

public class AlbumFrameManager extends DataModel {

	private String pendingRequestId;
	Thread downloadThread;

	/**
	 * Builds a recursive listing such as data_5:[a.html:120,img:[b.png:40]], with each entry given
	 * as its name and byte length. It skips validation_ files so that the stamp does not change
	 * the signature it stamps. Any exception returns whatever has been built so far.
	 */
	String buildFileSignature(File dir, String dirName) {
		StringBuffer signature = new StringBuffer();
		try {
			File[] files = dir.listFiles();
			String tempName = dirName;
			signature.append(tempName == null ? dir.getName() : tempName)
					.append(":[");
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String tempFileName = file.getName();
				if (tempFileName.indexOf("validation_") == 0)
					continue;
				if (file.isDirectory()) {
					signature.append(buildFileSignature(file, null));
				} else {
					signature.append(tempFileName + ":" + file.length());
				}
				signature.append(",");
			}
			// Drops the comma after the last entry before the list is closed.
			signature.setLength(signature.length() - 1);
			signature.append("]");
		} catch (Exception e) {
		}
		return signature.toString();
	}

	/**
	 * Returns the highest-versioned data_ directory whose validation file matches its current
	 * signature, or "" if there is none. A directory without a valid stamp scores 0 and so can
	 * never win.
	 */
	private String findLatestDataDir(boolean needClean) {
		String currentFileName = null;
		try {
			File frameFile = new File(CachePaths.getMagazineFrameDir());
			int maxVersion = 0;
			for (String fileName : frameFile.list()) {
				if (fileName == null || fileName.indexOf("data_") == -1)
					continue;
				String curDirPath = frameFile.getAbsolutePath() + "/"
						+ fileName;
				String signature = buildFileSignature(new File(curDirPath),
						null);
				int tempVersion = FileUtil.sdcardFileExists(curDirPath + "/validation_"
						+ signature.hashCode()) ? parseDataVersion(fileName)
						: 0;
				// When a new best is found, fileName is swapped to the previous best so that it,
				// not the winner, is cleaned up. Example: with data_3 then data_5, both valid,
				// data_3 is deleted while data_5 is processed. Losers and unvalidated directories
				// are deleted too.
				if (maxVersion < tempVersion) {
					String oldFileName = currentFileName;
					currentFileName = fileName;
					maxVersion = tempVersion;
					fileName = oldFileName;
				}
				if (needClean && fileName != null) {
					FileUtil.deleteFileByPath(frameFile.getAbsolutePath() + "/"
							+ fileName);
				}
			}
		} catch (Exception e) {
		}
		return currentFileName == null ? "" : currentFileName;
	}

	/**
	 * Takes the digits after the first underscore. For example, data_7 gives 7, while zip_7.zip
	 * gives 0 because 7.zip is not all digits.
	 */
	private int parseDataVersion(String dataDir) {
		if (!TextUtils.isEmpty(dataDir)) {
			String[] items = dataDir.split("_");
			if (items.length > 1 && TextUtils.isDigitsOnly(items[1])) {
				return Integer.valueOf(items[1]);
			}
		}
		return 0;
	}

	private static AlbumFrameManager instance;

	private AlbumFrameManager() {
		super();
	}

	public static AlbumFrameManager getInstance() {
		if (instance == null)
			instance = new AlbumFrameManager();
		return instance;
	}

	/**
	 * Downloaded data wins only when it is strictly newer than the bundled data. On a tie the
	 * assets are used.
	 */
	private String findLatestVersion(boolean needClean) {
		String storege = findLatestDataDir(needClean);
		String assets = findBundledDataDir();
		return (!TextUtils.isEmpty(storege) && parseDataVersion(assets) < parseDataVersion(storege)) ? storege
				: assets;
	}

	private String findBundledDataDir() {
		try {
			for (String fileName : getContext().getAssets()
					.list("albumFrame")) {
				if (fileName == null || fileName.indexOf("data_") == -1)
					continue;
				return fileName;
			}
		} catch (Exception e) {
		}
		return "";
	}

	public void downloadIfNewer(PhotoAlbumFrameData.PhotoAlbumFrameDataInfo info) {
		// Returns immediately while a download thread is still set. A target directory that
		// already exists is not downloaded again.
		if (info != null && downloadThread == null) {
			int versionLatest = parseDataVersion(findLatestVersion(false));
			if (versionLatest < info.getVersion()) {
				final String dataDir = CachePaths.getMagazineFrameDir()
						+ "data_" + info.getVersion();
				if (!FileUtil.sdcardFileExists(dataDir)) {
					downloadThread = new AlbumFrameDownloadThread(this, info,
							dataDir);
					downloadThread.start();
				}
			}
		}
	}

	@Override
	protected void handleTaskError(Runnable task, String HandleKey,
			Object errorResult) {

	}

	@Override
	protected void handleTask(Runnable task, String HandleKey, int arg) {

	}

	@Override
	protected void notifyRequestStart(String HandleKey, int position) {

	}

	@Override
	protected void notifyRequestResult(String HandleKey,
			Object result, DataResult<?> dataResult) {
		// Only the result of this manager's own pending update request, with status 0, can trigger
		// a download.
		if (HandleKey.equals(pendingRequestId)) {
			if (dataResult.getStatus() == 0) {
				downloadIfNewer(((PhotoAlbumFrameData) result).getData());
			}
		}
		super.notifyRequestResult(HandleKey, result, dataResult);
	}

	@Override
	protected void notifyRequestEnd(String HandleKey, int position) {

	}

	public void requestUpdate() {
		int versionLatest = parseDataVersion(findLatestVersion(true));
		// Version 0 means neither bundled nor valid downloaded data was found, so no update
		// request is sent. Passing true also deletes superseded directories.
		if (versionLatest != 0) {
			PhotoAlbumFrameUpdateRequest request = new PhotoAlbumFrameUpdateRequest(
					String.valueOf(versionLatest));
			pendingRequestId = request.getRequestName();
			executeRequest(request);
		}
	}

	public String getMagazineUrl() {
		String dataDir = findLatestDataDir(false);
		String assets = findBundledDataDir();
		// Uses the same tie rule as findLatestVersion: bundled version 4 against downloaded
		// version 4 gives the asset URL.
		boolean isAssets = TextUtils.isEmpty(dataDir)
				|| parseDataVersion(assets) >= parseDataVersion(dataDir);
		return isAssets ? "file:///android_asset/albumFrame/" + assets
				+ "/magazine_make.html" : "file://"
				+ CachePaths.getMagazineFrameDir() + dataDir
				+ "/magazine_make.html";
	}
}
