/*
 * Switches between two tabbed FollowerFragment pages inside FollowerActivity's root view, keeping
 * one fragment per tab under the tag "Tag_Post_" plus the clicked view's id. The first click on a
 * tab creates and adds its page, and later clicks show the cached one. The previously current
 * fragment is hidden, and the activity's currentFragment field tracks which page is visible.
 */
package com.bk.android.time.ui.activiy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.fragment.FollowerFragment;

class FollowerTabClickListener
        implements
        View.OnClickListener {
    final FollowerActivity followerActivity;

    FollowerTabClickListener(FollowerActivity activity) {
        this.followerActivity = activity;
    }

    public void onClick(View view) {
        int id = view.getId();
        FragmentTransaction transaction = this.followerActivity
                .getSupportFragmentManager().beginTransaction();
        // The tag lookup is what reuses a page; its state is kept by hiding rather than replacing.
        Fragment fragment = this.followerActivity
                .getSupportFragmentManager()
                .findFragmentByTag("Tag_Post_" + id);
        if (fragment == null) {
            if (id == R.id.follower_rb)
                fragment = new FollowerFragment("4");
            else if (id == R.id.follow_rb) {
                fragment = new FollowerFragment("3");
            }
            transaction.add(this.followerActivity.getRootId(),
                    fragment, "Tag_Post_" + id);
        } else {
            // Clicking the tab already showing returns before anything is hidden or committed.
            if (fragment.equals(this.followerActivity.currentFragment))
                return;
            transaction.show(fragment);
        }
        if (this.followerActivity.currentFragment != null) {
            transaction.hide(this.followerActivity.currentFragment);
        }
        this.followerActivity.currentFragment = fragment;
        transaction.commit();
    }
}
