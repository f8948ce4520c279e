/*
 * One page of ContributePostInfo items, using the paging fields of BaseListEntity.
 */
package com.bk.android.time.entity;

public class ContributePostInfoList extends BaseListEntity<ContributePostInfo> {

}
