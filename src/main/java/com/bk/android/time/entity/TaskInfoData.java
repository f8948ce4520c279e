/*
 * Binds BaseEntity to a single TaskInfo for a one-task response.
 */
package com.bk.android.time.entity;

/**
 * 功能：任务实体类
 *
 */
public class TaskInfoData extends BaseEntity<TaskInfo> {
    private static final long serialVersionUID = -7935548527346860684L;
}
