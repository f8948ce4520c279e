/*
 * Collects the item's image entries into a preview list and opens the image previewer at the first
 * entry.
 */
package com.bk.android.time.model.record;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.activiy.Navigator;

import java.util.ArrayList;
import java.util.Iterator;

class RecordListItemImageClickCommand extends CommandBase {
 RecordListItemViewModel mItem;

 @Override
 public void onClick(View view) {
  ArrayList<AddImgModel.BitmapInfo> imagePaths = new ArrayList<AddImgModel.BitmapInfo>();
  Iterator<MixDataInfo> iterator = this.mItem.mMixDataInfos.iterator();
  // The loop ends only when the iterator runs out, and entries with an empty image URL are
  // skipped. For example, three entries with one blank URL give a two-image preview that opens at
  // index 0.
  while (true) {
    if (iterator.hasNext()) {
     MixDataInfo mixDataInfo = iterator.next();
     if (TextUtils.isEmpty(mixDataInfo.getImgUrl())) continue;
     imagePaths.add(new AddImgModel.BitmapInfo(mixDataInfo.getImgUrl(), mixDataInfo.getImgW(), mixDataInfo.getImgH()));
     continue;
    }
    // The previewer opens even when no entry had an image, with an empty list.
    Navigator.openImagesPreview(this.mItem.mParent.getContext(), imagePaths, 0);
    return;
   }
 }
}
