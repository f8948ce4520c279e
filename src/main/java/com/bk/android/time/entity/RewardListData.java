/*
 * Response wrapper whose payload is a RewardList.
 */
package com.bk.android.time.entity;

/**
 * 返回值的定义
 * 
 * 
 */
public class RewardListData extends BaseEntity<RewardList> {

    private static final long serialVersionUID = 6486561846680186570L;

}
