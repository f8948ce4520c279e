/*
 * Click listener that closes its dialog first and then forwards the click to an optional wrapped
 * listener. With a null listener it is a plain dismiss button.
 */
package com.bk.android.time.integral;

import android.view.View;

import com.bk.android.app.BaseDialog;

final class DismissClickListener implements View.OnClickListener {
   final BaseDialog dialog;
   final View.OnClickListener listener;

   DismissClickListener(BaseDialog dialog,
         View.OnClickListener listener) {
      this.dialog = dialog;
      this.listener = listener;
   }

   @Override
   public void onClick(View v) {
      dialog.dismiss();
      if(listener != null) {
         listener.onClick(v);
      }
   }
}
