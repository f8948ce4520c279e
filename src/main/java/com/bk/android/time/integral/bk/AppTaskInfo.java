/*
 * Describes one task of an app as parsed from JSON, plus three local flags (overdue, canFinish,
 * localFinish) that only AppInfoListRequest sets. For activation tasks that request reads
 * getExpandValues and the finish time to decide which flag applies.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.time.entity.BaseDataEntity;
import com.google.gson.annotations.SerializedName;

public class AppTaskInfo extends BaseDataEntity {
	/**
	 * Tasks of this type carry task_ext as "day,value"; all other types only use the finish state.
	 */
	public static final int TYPE_ACTIVATE = 1;

	private static final long serialVersionUID = -7730850386693503647L;
	@SerializedName("task_id")
	private String id;
	@SerializedName("task_name")
	private String name;
	@SerializedName("task_desc")
	private String desc;
	@SerializedName("task_type")
	private int type;
	@SerializedName("task_score")
	private int score;
	@SerializedName("finish")
	private int finish;
	/**
	 * Stored in seconds; getFinishTimeMillis multiplies by 1000, so 1500 becomes 1,500,000.
	 */
	@SerializedName("finish_time")
	private long finishTime;
	@SerializedName("task_ext")
	private String expand;

	private boolean isOverdue;
	private boolean canFinsh;
	private boolean isLocalFinsh;

	public long getFinishTimeMillis() {
		return finishTime * 1000;
	}

	public void setCanFinish(boolean canFinish) {
		canFinsh = canFinish;
	}

	public String getId() {
		return id;
	}

	public void setOverdue(boolean overdue) {
		isOverdue = overdue;
	}

	public void setLocalFinish(boolean localFinish) {
		isLocalFinsh = localFinish;
	}

	public boolean canFinish() {
		return canFinsh;
	}

	/**
	 * Stores 1 or 0; isFinished is true only for 1, so any other server value reads as unfinished.
	 */
	public void setFinished(boolean finish) {
		this.finish = finish ? 1 : 0;
	}

	public boolean isOverdue() {
		return isOverdue;
	}

	public boolean isLocalFinish() {
		return isLocalFinsh;
	}

	public boolean isFinished() {
		return finish == 1;
	}

	public String getDesc() {
		return desc;
	}

	public int getType() {
		return type;
	}

	// Parses task_ext "x,y" into two ints, the second multiplied by 1000;
	// null if the value is missing or malformed
	public int[] getExpandValues() {
		int[] result = null;
		try {
			// A null task_ext throws here and is swallowed, giving null.
			String[] values = expand.split(",");
			if (values.length == 2) {
				// "3,60" yields {3, 60000}; any count other than two parts returns null.
				result = new int[2];
				result[0] = Integer.valueOf(values[0]);
				result[1] = Integer.valueOf(values[1]) * 1000;
			}
		} catch (Exception e) {
		}
		return result;
	}

}
