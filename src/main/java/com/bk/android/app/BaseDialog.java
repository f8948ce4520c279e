/*
 * Dialog base that sits at the bottom at full screen width by default and is tied to the lifetime
 * of its owning BaseActivity. show does nothing when the owning activity is missing or finishing.
 * Otherwise it shows the dialog, applies the width and registers as a LifeCycleListener so the
 * activity's onDestroy closes it; dismiss unregisters it again. Subclasses build their views in
 * onInitView, which runs from the constructor.
 */
package com.bk.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class BaseDialog extends Dialog implements BaseActivity.LifeCycleListener {

    public Activity mOwnerActivity;

    public BaseActivity mAbsContextActivity;

    public boolean isFullWidth;

    public BaseDialog(Context context) {
        super(context);
        initDialog(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        initDialog(context);
    }

    private void initDialog(Context context) {
        // 注入所属的Activity
        if (context instanceof Activity) {
            mOwnerActivity = (Activity) context;
        }
        // 注入所属的AbsContextActivity
        if (context instanceof BaseActivity) {
            mAbsContextActivity = (BaseActivity) context;
        }
        // These calls run during construction, so subclass overrides of getDefaultGravity and
        // onInitView run before the subclass's own field initializers.
        setGravity2(getDefaultGravity());
        setFullWidth(true);
        onInitView();
    }

    protected void onInitView() {
    }

    /**
     * 判断activity是否已结束
     *
     * @return true：已结束或不存在；false：未结束
     */
    private boolean isActivityFinishing() {
        // When no activity can be resolved, the dialog counts as finishing, so show does nothing.
        return getActivity() != null ? getActivity().isFinishing() : true;
    }

    @Override
    public void onDestroy2() {
        // super.dismiss is called directly, skipping this class's dismiss and its unregister; the
        // activity has already cleared its listener list before calling this.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Set the gravity of the Dialog Window.
     *
     * @param gravity The gravity of the Dialog Window.
     * @see Gravity
     */
    public void setGravity2(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
    }

    /**
     * Dialog宽度自适应开关
     * @param isFullWidth
     */
    public void setFullWidth(boolean isFullWidth) {
        this.isFullWidth = isFullWidth;
    }

    /**
     * 获取当前dialog所属的activity
     *
     * @return Activity
     */
    public Activity getActivity() {
        Activity activity;
        // 先找mOwnerActivity，因为在Dialog被创建之后，可以动态的设置mOwnerActivity
        if (mOwnerActivity != null) {
            activity = mOwnerActivity;
        } else if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            // A themed wrapper around an activity is unwrapped only one level; deeper wrapping
            // falls through to getOwnerActivity.
            if (getContext() instanceof ContextThemeWrapper) {
                ContextThemeWrapper context = (ContextThemeWrapper) getContext();
                if (context.getBaseContext() instanceof Activity) {
                    return (Activity) context.getBaseContext();
                }
            }
            // 最后返回getOwnerActivity()
            if(getOwnerActivity() != null) {
                activity = getOwnerActivity();
            } else {
                activity = null;
            }
        }
        return activity;
    }

    protected int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
    
    @Override
	public void dismiss() {
        super.dismiss();
        if(mAbsContextActivity != null) {
            mAbsContextActivity.unregisterLifeCycleListener(this);
        }
	}

	/**
	 * Dialog宽度自适应
	 */
    protected void adjustWindowWidth() {
        LayoutParams lp = getWindow().getAttributes();
        if (isFullWidth) {
            // Full width is the display's pixel width, for example 1080 on a 1080-pixel-wide
            // screen.
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        } else {
            lp.width = LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        if(!isActivityFinishing()) {
            super.show();
            // Width is applied on every show, so a setFullWidth change takes effect at the next
            // show.
            adjustWindowWidth();
            try {
                if (mAbsContextActivity != null) {
                    // On repeated shows the activity ignores the duplicate registration, and once
                    // the activity is finishing the registration is refused.
                    mAbsContextActivity.registerLifeCycleListener(BaseDialog.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
