package com.bk.android.time.entity;

/**
 * BaseEntity specialized to carry a NewsList; it adds only a serialVersionUID.
 */
public class NewsListData extends BaseEntity<NewsList>{

	private static final long serialVersionUID = -8529690979864897993L;

}
