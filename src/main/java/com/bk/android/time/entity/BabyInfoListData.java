/*
 * Response wrapper whose data payload is a list of BabyInfo profiles.
 */
package com.bk.android.time.entity;

import java.util.ArrayList;

public class BabyInfoListData extends BaseEntity<ArrayList<BabyInfo>> {

	private static final long serialVersionUID = 5293979637825983592L;

}
