/*
 * Result of a change query on records: three time bounds and one ChangeGroup holding the changed
 * comments, statistics, praises and records. The bounds come from keys curr_max_time, max_time and
 * min_time and are returned unchanged, with no unit conversion.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecordChangeList extends BaseDataEntity {

	private static final long serialVersionUID = -6954936286009465705L;

	@SerializedName("curr_max_time")
	private long currentMaxUpdateTime;

	@SerializedName("max_time")
	private long maxUpdateTime;

	@SerializedName("min_time")
	private long minPageTime;

	@SerializedName("list")
	private ChangeGroup changeList;
	
	/**
	 * 获得变更的数据组
	 * @return
	 */
	public ChangeGroup getChangeList() {
		return changeList;
	}
	
	/**
	 * 获得当前页最小更新时间
	 * @return
	 */
	public long getMinPageTime() {
		return minPageTime;
	}
	
	/**
	 * 获得最大更新时间
	 * @return
	 */
	public long getMaxUpdateTime() {
		return maxUpdateTime;
	}
	
	/**
	 * 获得当前最大更新时间
	 * @return
	 */
	public long getCurrentMaxUpdateTime() {
		return currentMaxUpdateTime;
	}

	/**
	 * Non-static inner class, so each ChangeGroup belongs to an enclosing RecordChangeList. Each
	 * of its lists stays null when its key is absent from the JSON.
	 */
	public class ChangeGroup {

		@SerializedName("comment")
		private ArrayList<RecordComment> comments;

		@SerializedName("statistics")
		private ArrayList<RecordStatistics> statistics;

		@SerializedName("praise")
		private ArrayList<RecordPraise> praises;

		@SerializedName("record")
		private ArrayList<RecordInfo> records;

		public ArrayList<RecordStatistics> getStatistics() {
			return statistics;
		}

		public ArrayList<RecordInfo> getRecords() {
			return records;
		}

		public ArrayList<RecordComment> getComments() {
			return comments;
		}

		public ArrayList<RecordPraise> getPraises() {
			return praises;
		}
	}
}
