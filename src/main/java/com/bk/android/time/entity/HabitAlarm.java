/*
 * Reminder settings for a habit, read from keys prefixed bj_, with TYPE_ALARM and TYPE_STATUS_BAR
 * as the named values for type. isSameAs compares time, interval, type and remark with null-safe
 * equality. copy and clone duplicate those same four fields into a new instance.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class HabitAlarm extends BaseDataEntity {
    public static final int TYPE_ALARM = 1;

    public static final int TYPE_STATUS_BAR = 2;
    private static final long serialVersionUID = -8613354615861225414L;
    @SerializedName("bj_warntime")
    private String time;
    @SerializedName("bj_warninterval")
    private int interval;
    /**
     * Stored in seconds. getLastWarnTimeMillis multiplies by 1000 in long arithmetic, so
     * 1500000000 becomes 1500000000000.
     */
    @SerializedName("bj_lastwarn")
    private long lastWarnTime;
    @SerializedName("bj_warntype")
    private int type;
    @SerializedName("bj_warnremark")
    private String remark;

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getInterval() {
        return interval;
    }

    public String getTime() {
        return time;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    /**
     * The time check and the two nested remark checks each give null-safe equality. Both null
     * matches, exactly one null fails, and otherwise equals decides. Interval and type must match
     * exactly, and a null task returns false.
     */
    public boolean isSameAs(HabitAlarm task){
        if(task != null && (task.time == null ? time == null : task.time.equals(time)) && task.interval == interval && task.type == type){
            if(task.remark == null || task.remark.equals(remark)){
                if(remark == null || remark.equals(task.remark)){
                    return true;
                }
            }
        }
        return false;
    }

    public long getLastWarnTimeMillis() {
        return lastWarnTime*1000;
    }

    /**
     * lastWarnTime is not carried over, so the copy reports 0 from getLastWarnTimeMillis.
     */
    public HabitAlarm copy() {
        HabitAlarm habitTask = new HabitAlarm();
        habitTask.time = this.time;
        habitTask.interval = this.interval;
        habitTask.type = this.type;
        habitTask.remark = this.remark;
        return habitTask;
    }

    @Override
    public Object clone(){
        return copy();
    }
}
