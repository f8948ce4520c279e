/*
 * Base for integral managers that can be given an IntegralCallback. It declares IntegralManager
 * and the DataModel listener interface but implements none of their methods, leaving them to
 * subclasses. RewardInfo is a serializable record whose fields keep fixed JSON names.
 */
package com.bk.android.time.integral;

import com.bk.android.time.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

abstract class AbsIntegralManager implements IntegralManager, DataModel.DataModelListener {
   private IntegralCallback callback;

   public void setCallback(IntegralCallback callback) {
      this.callback = callback;
   }

   static class RewardInfo implements Serializable {
      private static final long serialVersionUID = 291934891287393957L;
      @SerializedName("mReward")
      private long mReward;// 奖励金额
      @SerializedName("mKey")
      private String mKey;// 唯一键值
      @SerializedName("mToken")
      private String mToken;// 用户flag
      @SerializedName("mTime")
      private long mTime;// 奖励时间
   }
}
