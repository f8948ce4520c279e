/*
 * Response wrapper whose payload is a ContributePostInfoList page.
 */
package com.bk.android.time.entity;

public class ContributePostInfoListData extends
        BaseEntity<ContributePostInfoList> {

}
