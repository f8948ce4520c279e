/*
 * Fixes BaseEntity's type parameter to Logion as one named class.
 */
package com.bk.android.time.entity;

public class LogionData extends BaseEntity<Logion> {

    private static final long serialVersionUID = 7977736317542189645L;

}
