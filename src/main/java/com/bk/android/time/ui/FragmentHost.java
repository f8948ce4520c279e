/*
 * Contract an activity implements so a LoadableFragment can pass content changes and runnables to
 * it, on top of the load view calls.
 */
package com.bk.android.time.ui;

public abstract interface FragmentHost extends LoadViewHost
{
  public abstract void onContentChanged();
  public abstract void onLoadFinished();
  public abstract void onLoadStopped();
  public abstract void runInActivity(Runnable paramRunnable);
  public abstract void setInteractive(boolean paramBoolean);
  public abstract void showNetworkError(Runnable paramRunnable, boolean paramBoolean);
  public abstract void showNetworkOff(boolean paramBoolean);
  /**
   * Retry action whose runCallback LoadableFragment calls when it discards the action, including
   * right after the retry button has run it.
   */
  public static abstract interface CancelableRunnable extends Runnable
  {
    public abstract void runCallback();
  }
}
