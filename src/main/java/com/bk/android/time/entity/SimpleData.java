/*
 * Binds BaseEntity to String for responses whose payload is plain text.
 */
package com.bk.android.time.entity;

public class SimpleData extends BaseEntity<String> {

	private static final long serialVersionUID = -5202893585601495142L;

}
