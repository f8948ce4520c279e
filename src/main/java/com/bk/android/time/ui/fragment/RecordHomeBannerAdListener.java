/*
 * Keeps the record home's openVipBanner in step with the banner ad. The banner becomes visible
 * only when an ad is received. It is hidden again when the ad is clicked, when it is closed, when
 * its overlay closes, or when no ad is available.
 */
package com.bk.android.time.ui.fragment;

import android.view.View;

import com.qq.e.ads.banner.AbstractBannerADListener;

class RecordHomeBannerAdListener
  extends AbstractBannerADListener
{
  final RecordHomeFragment fragment;

  RecordHomeBannerAdListener(RecordHomeFragment paramRecordHomeFragment) {
    fragment = paramRecordHomeFragment;
  }
  
  @Override
  public void onADClicked()
  {
    fragment.openVipBanner.setVisibility(View.GONE);
  }
  
  @Override
  public void onADCloseOverlay()
  {
    fragment.openVipBanner.setVisibility(View.GONE);
  }
  
  @Override
  public void onADClosed()
  {
    fragment.openVipBanner.setVisibility(View.GONE);
  }
  
  @Override
  public void onADReceiv()
  {
    fragment.openVipBanner.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onNoAD(int paramInt)
  {
    fragment.openVipBanner.setVisibility(View.GONE);
  }
}
