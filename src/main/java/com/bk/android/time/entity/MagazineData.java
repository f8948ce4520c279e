/*
 * Fixes BaseEntity's type parameter to Magazine as one named class.
 */
package com.bk.android.time.entity;

public class MagazineData extends BaseEntity<Magazine> {

    private static final long serialVersionUID = 763346941466248321L;

}
