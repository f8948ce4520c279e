/*
 * Loads native ads through NativeAD for one placement and hands them to the UI wrapped as AdItem.
 * The model is its own listener: loadAd starts a request, onADLoaded stores the list and notifies
 * listeners under modelKey, and getAds or getAdForPosition read the list afterwards.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.time.model.DataModel;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class GdtAdModel extends DataModel implements NativeAD.NativeAdListener {
    private NativeAD nativeAd;
    private String modelKey;
    private List<NativeADDataRef> adList;

    public GdtAdModel(String pos) {
        MultiProcessFlag.setMultiProcess(true);
        nativeAd = new NativeAD(getContext(), "YOUR_GDT_APP_ID", pos, this);
        // hashCode gives each instance its own key, which matchesKey checks.
        modelKey = "GDTADModel_" + this.hashCode();
    }

    public void loadAd(int adCount) {
        nativeAd.loadAD(adCount);
    }

    public static class AdItem {
        private NativeADDataRef data;

        public String getIconUrl() {
            return data.getIconUrl();
        }

        public void onExposured(View view) {
            data.onExposured(view);
        }

        public String getImageUrl() {
            return data.getImgUrl();
        }

        public void onClicked(View view) {
            data.onClicked(view);
        }

        public String getTitle() {
            return data.getTitle();
        }

        public String getDescription() {
            return data.getDesc();
        }

        public String getSource() {
            return "腾讯广点通";
        }
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> adList) {
        // An empty result leaves an empty list, and listeners are notified whether or not ads
        // arrived.
        this.adList = new ArrayList<>();
        if (adList.size() > 0) {
            this.adList = adList;
        }
        notifyRequestResult(modelKey, null, null);
    }

    /**
     * No notification is sent when no ad is available.
     */
    @Override
    public void onNoAD(int errorCode) {
    }

    /**
     * Returns null before any load, when the list is empty, or when index is at or past the end.
     */
    public AdItem getAds(int index) {
        AdItem item = null;
        if (adList != null && !adList.isEmpty() && index < adList.size()) {
            item = new AdItem();
            item.data = adList.get(index);
        }
        return item;
    }

    /**
     * Places ads at every mod-th position, starting at index. For example, with pos 7, mod 3 and
     * index 1, 7 % 3 is 1, so the ad at 7 / 3 = 2 is returned if the list holds three ads.
     */
    public AdItem getAdForPosition(int pos, int mod, int index) {
        AdItem item = null;
        if (adList != null && !adList.isEmpty()
                && pos % mod == index) {
            int imgIndex = pos / mod;
            if (imgIndex >= 0 && imgIndex < adList.size()) {
                item = new AdItem();
                item.data = adList.get(imgIndex);
            }
        }
        return item;
    }

    public boolean matchesKey(String modelKey) {
        return modelKey.equals(this.modelKey);
    }

    @Override
    public void onADError(NativeADDataRef adItem, int arg1) {

    }

    @Override
    public void onADStatusChanged(NativeADDataRef arg0) {

    }
}
