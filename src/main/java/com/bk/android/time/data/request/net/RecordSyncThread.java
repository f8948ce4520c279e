package com.bk.android.time.data.request.net;

import com.bk.android.time.data.dao.RecordCommentProvider;
import com.bk.android.time.data.dao.RecordPraiseProvider;
import com.bk.android.time.data.dao.RecordStatisticsProvider;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordPraise;
import com.bk.android.time.entity.RecordStatistics;

import java.util.ArrayList;

/**
 * Saves the comments, praises and statistics of a record page off the request thread. Their
 * local record ids are already set by RecordListRequest.
 */
class RecordSyncThread extends Thread {
	final RecordListRequest request;
	final ArrayList<RecordComment> comments;
	final ArrayList<RecordPraise> praises;
	final ArrayList<RecordStatistics> statistics;

	RecordSyncThread(RecordListRequest recordListRequest, ArrayList<RecordComment> comments,
			ArrayList<RecordPraise> praises, ArrayList<RecordStatistics> statistics) {
		request = recordListRequest;
		this.comments = comments;
		this.praises = praises;
		this.statistics = statistics;
	}

	@Override
	public void run() {
		for (RecordComment comment : comments) {
			RecordCommentProvider.saveRecord(comment, false, true);
		}
		for (RecordPraise praise : praises) {
			RecordPraiseProvider.saveRecord(praise, false, true);
		}
		for (RecordStatistics item : statistics) {
			RecordStatisticsProvider.save(item);
		}
	}
}
