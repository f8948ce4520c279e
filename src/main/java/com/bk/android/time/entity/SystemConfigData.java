/*
 * Binds BaseEntity to SystemConfig for the configuration response.
 */
package com.bk.android.time.entity;

/**
 * 系统配置信息
 */
public class SystemConfigData extends BaseEntity<SystemConfig> {
    private static final long serialVersionUID = -8766361311541550446L;


}
