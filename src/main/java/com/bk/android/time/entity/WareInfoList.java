package com.bk.android.time.entity;

/**
 * Binds BaseListEntity's type argument to WareInfo as a named class.
 */
public class WareInfoList extends BaseListEntity<WareInfo> {
	private static final long serialVersionUID = -8074575937776898411L;
}
