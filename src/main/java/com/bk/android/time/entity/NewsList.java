package com.bk.android.time.entity;

/**
 * BaseListEntity specialized to News items; it adds only a serialVersionUID.
 */
public class NewsList extends BaseListEntity<News>{

	private static final long serialVersionUID = 5554824470915072870L;

}
