/*
 * Binds BaseEntity to a single Structure for a one-frame response.
 */
package com.bk.android.time.entity;

/**
 * 首页框架实体对象
 */

public class StructureData extends BaseEntity<Structure> {

    private static final long serialVersionUID = -7192218135921727895L;

}
