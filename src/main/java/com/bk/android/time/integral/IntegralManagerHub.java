/*
 * Static registry of integral managers that passes lifecycle calls to each one and decides how the
 * entry screen opens. A static initializer fills the list once with the default manager. The
 * shared IntegralHolder is set as callback on every AbsIntegralManager just before its onEnter.
 * With one manager, showEntry opens it directly. With more, a warning dialog leads to
 * ShowMineListListener, which lists the managers and opens the tapped one by index.
 */
package com.bk.android.time.integral;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bk.android.app.BaseDialog;
import com.bk.android.util.DimensionUtil;

import java.util.ArrayList;

/** 汇总各个获取积分的渠道<br>
 * 
 * */
public class IntegralManagerHub {
   /**
    * Package-visible so MineListAdapter can take its row count from it. Indexes into this list are
    * the positions openManager receives.
    */
   static ArrayList<IntegralManager> managers = new ArrayList<IntegralManager>();
   private static IntegralManager.IntegralCallback defaultCallback;
   static {
      managers.add(DefaultIntegralManager.getInstance());
      defaultCallback = new IntegralHolder();
   }

   public static void enterAll(Activity context) {
      for (IntegralManager manager : managers) {
         // Only AbsIntegralManager subclasses take a callback; other managers are entered as they
         // are.
         if (manager instanceof AbsIntegralManager) {
            AbsIntegralManager absManager = (AbsIntegralManager) manager;
            absManager.setCallback(defaultCallback);
         }
         // Unlike refreshAll and exitAll, there is no try/catch here, so an exception ends the
         // loop and later managers are not entered.
         manager.onEnter(context);
      }
   }

   public static boolean isAvailable() {
      // Always false, so IntegralAppShare.isSupported reports false.
      return false;
   }

   /** 只有一个渠道时直接打开，否则先显示注意事项再列出各渠道 */
   public static void showEntry(Context context) {
      // Needs an Activity because a dialog may be shown. Any other context, or an empty list, does
      // nothing.
      if (context instanceof Activity && !managers.isEmpty()) {
         if (managers.size() == 1) {
            openManager(context, 0);
            return;
         }
         showWarningDialog(context, new ShowMineListListener(context));
      }
   }

   public static void openManager(Context context, int position) {
      try {
         // Out-of-range positions are ignored, for example -1 from the list header row. Exceptions
         // from openPage are swallowed.
         if (position >= 0 && position < managers.size()) {
            managers.get(position).openPage(context);
         }
      } catch (Exception e) {
      }
   }

   private static void showWarningDialog(Context context,
                                         View.OnClickListener listener) {
      BaseDialog dialog = new BaseDialog(context);
      dialog.setGravity2(Gravity.CENTER);
      dialog.setTitle("重要！！！注意事项：");
      LinearLayout layout = new LinearLayout(context);
      layout.setPadding(DimensionUtil.dpToPxInt(20), DimensionUtil.dpToPxInt(0),
            DimensionUtil.dpToPxInt(20), DimensionUtil.dpToPxInt(10));
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setGravity(Gravity.CENTER);
      TextView tv = new TextView(context);
      tv.setText("1：下载应用没有及时得到贝金，请尝试退出软件重进。\n"
            + "2：游戏应用可能会有扣费陷阱，请谨慎下载使用\n"
            + "如果不幸被扣费，请直接拨打运营商客服电话进行投诉恶意被扣费要回\n"
            + "3：有些机型或者手机本身的问题，无法获得贝金，此类问题暂时无法解决\n"
            + "4：有些手机本身以前安装过的应用，再次下载是没有贝金的\n"
            + "5：如果遇到除以上之外的其他问题，请联系所在的粉丝群管理员");
      layout.addView(tv);
      Button ok = new Button(context);
      ok.setText("进入");
      ok.setPadding(DimensionUtil.dpToPxInt(30), DimensionUtil.dpToPxInt(5),
            DimensionUtil.dpToPxInt(30), DimensionUtil.dpToPxInt(5));
      // The button closes the dialog before running listener, which here opens the mine list.
      ok.setOnClickListener(new DismissClickListener(dialog, listener));
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.topMargin = DimensionUtil.dpToPxInt(20);
      layout.addView(ok, lp);
      dialog.setContentView(layout);
      dialog.show();
   }

   public static boolean hasManagers() {
      return !managers.isEmpty();
   }

   public static void refreshAll() {
      for (IntegralManager manager : managers) {
         try {
            manager.onRefresh();
         } catch (Exception e) {
         }
      }
   }

   public static void exitAll() {
      for (IntegralManager manager : managers) {
         try {
            manager.onExit();
         } catch (Exception e) {
         }
      }
   }
}
