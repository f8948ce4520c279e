/*
 * Load view contract; LoadableFragment reads the ints of updateProgress as a done count, a total
 * and an optional string resource.
 */
package com.bk.android.time.ui;

public abstract interface LoadViewHost extends ViewModelHost
{
  public abstract void hideLoadView();
  public abstract void showLoadView();
  public abstract void updateProgress(int paramInt1, int paramInt2, int paramInt3);
}
