/*
 * Binds BaseEntity to StructureList for the frame-list response.
 */
package com.bk.android.time.entity;

/**
 * 首页框架实体list对象
 */

public class StructureListData extends BaseEntity<StructureList> {

    private static final long serialVersionUID = 7397052509335670381L;

}
