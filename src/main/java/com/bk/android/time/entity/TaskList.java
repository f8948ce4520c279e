/*
 * Binds BaseListEntity to TaskInfo to hold a list of tasks.
 */
package com.bk.android.time.entity;

public class TaskList extends BaseListEntity<TaskInfo> {
    private static final long serialVersionUID = -7977167459269902973L;
}
