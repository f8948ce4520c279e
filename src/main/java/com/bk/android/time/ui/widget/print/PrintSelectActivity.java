/*
 * Screen for choosing what to print, with two tabs: album templates and the user's own albums.
 * Both tab fragments share one SelectCallback. It passes the chosen id, whether the pick came from
 * the albums tab (type 1), and the gid from the start intent to Navigator.sendTypedShare, then
 * closes the screen.
 */
package com.bk.android.time.ui.widget.print;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.ui.widget.viewpager.FragmentTagPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class PrintSelectActivity extends BaseAppActivity {
    /**
     * Uses startActivityForResult only when a request id is given and the context is an Activity;
     * otherwise it does a plain start, and no result comes back.
     */
    public static void start(Context context, Integer requestId, String gid) {
        Intent intent = new Intent(context, PrintSelectActivity.class);
        intent.putExtra("gid", gid);
        if (requestId == null || !(context instanceof Activity)) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestId);
        }
    }

    public interface SelectCallback {
        public void onSelected(String selectgid, int type);
    }

    /**
     * The gid from the start intent, read in onCreate and passed along with every selection.
     */
    String gid;

    private SelectCallback callback = new SelectCallback() {
        @Override
        public void onSelected(String selectgid, int type) {
            Navigator.sendTypedShare(activity, 1 == type, selectgid, gid);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gid = getIntent().getStringExtra("gid");

        setTitle("选择打印的影集");

        setContentView(R.layout.uniq_print_select_list_lay);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SelectPagerAdapter(getSupportFragmentManager()));

        TabPageIndicator tabPager = (TabPageIndicator) findViewById(R.id.indicator);
        tabPager.setViewPager(pager);
    }

    private class SelectPagerAdapter extends FragmentTagPagerAdapter {

        public SelectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getFragment(int position) {
            // Position 0 is templates and 1 is the user's albums; other positions return null, and
            // getCount of 2 keeps the pager from asking for them.
            if (position == 0) {
                PhotoAlbumTemplateFragment fragment = new PhotoAlbumTemplateFragment();
                fragment.setMenuItemListener(callback);
                return fragment;
            } else if (position == 1) {
                RecordAlbumFragment fragment = new RecordAlbumFragment();
                fragment.setMenuItemListener(callback);
                return fragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "影集模板";
            } else if (position == 1) {
                return "我的影集";
            }
            return "";
        }
    }
}
