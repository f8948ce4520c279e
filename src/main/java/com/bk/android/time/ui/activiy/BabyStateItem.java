package com.bk.android.time.ui.activiy;

/**
 * A row of the baby state list: its value (1-based), its label, and whether it is ticked.
 */
class BabyStateItem {
	int value;
	String label;
	boolean selected;

	BabyStateItem(BabyStateActivity activity) {
	}
}
