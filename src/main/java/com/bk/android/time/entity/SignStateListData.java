/*
 * Binds BaseEntity to SignStateList for the sign-in list response.
 */
package com.bk.android.time.entity;

/**
 * 功能：签到状态列表实体类
 */
public class SignStateListData extends BaseEntity<SignStateList> {
    private static final long serialVersionUID = -8223550051255725511L;
}
