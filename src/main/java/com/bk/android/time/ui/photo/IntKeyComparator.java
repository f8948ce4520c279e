/*
 * Sorts integer keys, such as the day numbers in PhotoManager.buildGroups, in ascending natural
 * order.
 */
package com.bk.android.time.ui.photo;

import java.util.Comparator;

class IntKeyComparator implements Comparator<Integer> {
    final PhotoManager manager;

    IntKeyComparator(PhotoManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Integer lhs, Integer rhs) {
        return lhs.compareTo(rhs);
    }

}
