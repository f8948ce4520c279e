/*
 * Tapping the VIP banner on record home opens a common web page at the print goods list URL from
 * UrlProvider, in the fragment's current activity.
 */
package com.bk.android.time.ui.fragment;

import android.view.View;

import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.ui.activiy.Navigator;

class RecordHomeVipBannerClickListener
  implements View.OnClickListener
{
  final RecordHomeFragment fragment;

  RecordHomeVipBannerClickListener(RecordHomeFragment paramRecordHomeFragment) {
    fragment = paramRecordHomeFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Navigator.openCommonWeb(fragment.getActivity(), UrlProvider.getInstance().getPrintGoodsListUrl());
  }
}
