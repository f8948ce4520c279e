/*
 * The response type that UpdateCheckTask asks ApiClient to parse the upgrade request into, with
 * ClientInfo as its payload.
 */
package com.bk.android.time.update;

import com.bk.android.time.entity.BaseEntity;

/**
 * 客户端信息实体
 */
public class ClientInfoEntity extends BaseEntity<ClientInfo> {

	private static final long serialVersionUID = 4882800136832570209L;

}
