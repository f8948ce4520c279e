/*
 * Serializable base for the payload entities; it declares nothing but its serialVersionUID.
 */
package com.bk.android.time.entity;

import java.io.Serializable;

public class BaseDataEntity implements Serializable{

	private static final long serialVersionUID = -7514053490526056916L;

}
