/*
 * Binds BaseListEntity to Structure to hold a list of frames.
 */
package com.bk.android.time.entity;

public class StructureList extends BaseListEntity<Structure> {
    private static final long serialVersionUID = 5198512992311899349L;
}
