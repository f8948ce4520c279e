/*
 * Wraps a PopupWindow as a DialogInterface anchored to a view, with a content view that is built
 * lazily and callbacks for show and dismiss. The constructor applies background, animation, size
 * and the configurePopup hook, then installs an empty FrameLayout container that routes key events
 * to onKeyEvent. The first show fills that container from createContentView. Each show then calls
 * onPrepareShow, displays the window and calls onShown. Every dismissal of the window goes through
 * DismissListener to onDismissed.
 */
package com.bk.android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopup implements DialogInterface {

    private Context context;
    protected View anchorView;
    private PopupWindowImpl popupWindow;
    private View contentView;

    private OnShowListener onShowListener;
    private OnDismissListener onDismissListener;

    public BasePopup(View anchorView) {
        this(anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * getBackgroundDrawable, getAnimationStyle and configurePopup are called from this
     * constructor, before subclass fields are initialized.
     */
    public BasePopup(View anchorView, int width, int height) {
        this.anchorView = anchorView;
        context = anchorView.getContext();
        popupWindow = new PopupWindowImpl(context);
        final Drawable background = getBackgroundDrawable();
        if(background != null) {
            popupWindow.setBackgroundDrawable(background);
        }

        final int animationStyle = getAnimationStyle();
        // An animation style of zero leaves the window's default animation in place.
        if(animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // The separate listener class lets any dismissal path, not only dismiss(), reach
        // notifyDismiss.
        popupWindow.setOnDismissListener(new DismissListener(this));

        configurePopup(popupWindow);

        //设置空的内容
        popupWindow.setContentView(new PopupContainer(getContext()));
    }

    public Context getContext() {
        return context;
    }

    public void showAtAnchor(int gravity, int x, int y) {
        showAtLocation(anchorView, gravity, x, y);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if(!isShowing()) {
            // contentView is created once and reused across shows; if createContentView returns
            // null, it is tried again on the next show.
            if(contentView == null) {
                contentView = createContentView();
                if(contentView != null) {
                    ((ViewGroup)popupWindow.getContentView()).removeAllViews();
                    ((ViewGroup)popupWindow.getContentView()).addView(contentView);
                }
            }
            onPrepareShow();
            popupWindow.showAtLocation(parent, gravity, x, y);
            notifyShow();
        }
    }

    /**
     * 设置PopupWindow
     *
     * @param popupWindow popupWindow
     */
    protected void configurePopup(PopupWindow popupWindow) {
        // Making the popup focusable lets the container receive key events, which onKeyEvent can
        // then consume.
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }

    private class PopupContainer extends FrameLayout {

        public PopupContainer(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // When onKeyEvent returns true the key is consumed; otherwise the normal FrameLayout
            // dispatch runs.
            return onKeyEvent(event) ? true : super.dispatchKeyEvent(event);
        }
    }

    protected boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    protected void onPrepareShow() {

    }

    @Override
    public void cancel() {
        dismiss();
    }

    /**
     * PopupWindow已显示后回调
     */
    protected void onShown() {

    }

    @Override
    public void dismiss() {
        // A hidden popup is left alone, so dismiss and cancel can be called at any time.
        if(isShowing()) {
            popupWindow.dismiss();
        }
    }

    protected void onDismissed() {

    }

    private void notifyShow() {
        onShown();
        if(onShowListener != null) {
            onShowListener.onShow(BasePopup.this);
        }
    }

    final void notifyDismiss() {
        onDismissed();
        if(onDismissListener != null) {
            onDismissListener.onDismiss(BasePopup.this);
        }
    }

    /**
     * PopupWindow背景
     */
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * PopupWindow显示时动画
     */
    protected int getAnimationStyle() {
        return android.R.style.Animation_Toast;
    }

    /**
     * @return contentView
     */
    protected abstract View createContentView();

    private class PopupWindowImpl extends PopupWindow {
        private PopupWindowImpl(Context context) {
            super(context);
        }
    }
}
