package com.bk.android.time.entity;

/**
 * 返回值的定义
 * 
 * 
 */
public class RewardDetailListData extends BaseEntity<RewardDetailList> {

}
