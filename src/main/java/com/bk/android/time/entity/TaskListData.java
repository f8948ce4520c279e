/*
 * Binds BaseEntity to TaskList for the task-list response.
 */
package com.bk.android.time.entity;

/**
 * 功能：任务列表实体类
 *
 */
public class TaskListData extends BaseEntity<TaskList> {
    private static final long serialVersionUID = -4462733850517222028L;

}
