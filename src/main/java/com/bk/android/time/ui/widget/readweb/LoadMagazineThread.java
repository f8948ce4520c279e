/*
 * Loads magazine JSON on a background thread and parses it through fragment.parseMagazine. It
 * posts LoadErrorRunnable when parsing gives null and LoadDoneRunnable otherwise. With a nonzero
 * editType, magazineData is PrintInfo JSON whose page JSON is either stored in it or generated by
 * MagazineTemplateModel. An all-digit value is a template id to fetch, and anything else is parsed
 * as is. Before signalling done, the loader fills the shared musicMap from assets.
 */
package com.bk.android.time.ui.widget.readweb;

import android.text.TextUtils;

import com.bk.android.time.entity.Magazine;
import com.bk.android.time.entity.PhotoAlbumTemplate;
import com.bk.android.time.entity.PrintJsonEntity;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.Logger;
import com.google.gson.Gson;

class LoadMagazineThread extends Thread {
	final MagazienFragment fragment;
	/**
	 * Holds the server message from a failed print JSON request for LoadErrorRunnable; null there
	 * means a generic message is shown.
	 */
	String errorMessage;

	LoadMagazineThread(MagazienFragment magazienFragment) {
		super();
		this.fragment = magazienFragment;
		errorMessage = null;
	}

	public void run() {
		String localMagazien = null;
		Logger.logWithTag("MagazienFragment",
				new StringBuilder().append("Loading Time initMagazien: ")
						.append(System.currentTimeMillis() - fragment.startTime)
						.toString());
		String jsonData = fragment.magazineData;
		String nextJsonData = jsonData;
		if (fragment.editType != 0) {
			if (!TextUtils.isEmpty(jsonData)) {
				try {
					// A malformed PrintInfo is only logged, leaving printInfo with whatever value
					// it held before.
					fragment.printInfo = new Gson().fromJson(jsonData,
							PrintInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (fragment.printInfo != null) {
					// No stored page JSON exists, so one is generated: editType 3 uses the album
					// builder, and other types use the builder that also takes the birthday.
					if (TextUtils.isEmpty(fragment.printInfo.mJsonData)) {
						PrintJsonEntity entity = null;
						boolean needInit = false;
						if (fragment.editType == 3) {
							entity = MagazineTemplateModel.createAlbumPrintJson(
									fragment.printInfo.mBid, fragment.printInfo.mExt);
						} else {
							entity = MagazineTemplateModel
									.createPrintJson(fragment.editType,
											fragment.printInfo.mBid,
											fragment.printInfo.mBirthday,
											fragment.printInfo.mExt);
						}
						if (entity != null) {
							if (entity.isSuccess() && entity.getData() != null) {
								nextJsonData = entity.getData().getJsonData();
								if (TextUtils.isEmpty(fragment.printInfo.mGid)) {
									fragment.printInfo.mGid = entity.getData()
											.getGid();
								}
								needInit = true;
							} else {
								// On failure the JSON becomes null and this message is kept for
								// LoadErrorRunnable.
								errorMessage = entity.getErrMsg();
								nextJsonData = null;
							}
						}
						if (needInit) {
							fragment.postPageUpdate();
						}
					} else {
						// Stored page JSON is used once and then cleared from printInfo.
						nextJsonData = fragment.printInfo.mJsonData;
						fragment.printInfo.mJsonData = null;
					}
				}
			}
			localMagazien = nextJsonData;
		} else if (TextUtils.isDigitsOnly(jsonData)) {
			PhotoAlbumTemplate template = MagazineTemplateModel
					.fetchTemplate(jsonData);
			if (template != null && !TextUtils.isEmpty(template.getContent())) {
				jsonData = template.getContent();
				fragment.title = template.getTitle();
				fragment.postPageUpdate();
			}
			localMagazien = jsonData;
		} else {
			localMagazien = jsonData;
		}
		Logger.logWithTag("MagazienFragment",
				new StringBuilder().append("Loading Time initMagazien 1: ")
						.append(System.currentTimeMillis() - fragment.startTime)
						.toString());
		// Written back, so afterwards magazineData holds the resolved page JSON instead of
		// PrintInfo or an id.
		fragment.magazineData = localMagazien;
		fragment.magazine = fragment.parseMagazine(localMagazien);
		if (fragment.magazine == null) {
			fragment.handler.post(new LoadErrorRunnable(this));
		} else {
			Logger.logWithTag("MagazienFragment",
					new StringBuilder()
							.append("Loading Time initMagazien 2: ")
							.append(System.currentTimeMillis() - fragment.startTime)
							.toString());
			Magazine localizeMagazine = fragment.magazine;
			if (fragment.isEditModel
					&& !TextUtils.isEmpty(localizeMagazine.getTitle())
					&& !TextUtils.isEmpty(localizeMagazine.getId())
					&& fragment.editType == 0) {
				EventReporter.trackMagazineMake(localizeMagazine.getId(),
						localizeMagazine.getTitle(), true);
			}
			synchronized (fragment.musicMap) {
				try {
					String[] localFiles = fragment.getActivity()
							.getAssets().list("albumFrame/images");
					if (localFiles != null) {
						for (String str : localFiles) {
							if (str.endsWith(".mp3")) {
								fragment.musicMap.put(str,
										new StringBuilder()
												.append("file:///android_asset/albumFrame/images/")
												.append(str).toString());
							} else {
								fragment.musicMap
										.put(str,
												new StringBuilder()
														.append("content://com.bk.android.assistant.web.loadfile/albumFrame/images/")
														.append(str).toString());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Logger.logWithTag("MagazienFragment",
					new StringBuilder()
							.append("Loading Time initMagazien 3: ")
							.append(System.currentTimeMillis() - fragment.startTime)
							.toString());
			fragment.handler.post(new LoadDoneRunnable(this));
		}
	}
}
