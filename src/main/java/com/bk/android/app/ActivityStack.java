/*
 * Keeps one process-wide stack of activities, with the most recently resumed on top, shared
 * through static methods and not synchronized. BaseActivity pushes itself on resume and removes
 * itself on destroy, and a finishing activity is removed instead of pushed.
 */
package com.bk.android.app;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    /**
     * 存放activity的栈
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();


    /**
     * 功能：将activity加入栈中
     *
     * @param activity 需要加入栈中的activity
     */
    public static void pushActivity(Activity activity) {
        if (activity != null) {
            if (activity.isFinishing()) {
                // 如果activity已经被finish掉了，则不需要加到activity栈中了
                removeActivity(activity);
            } else if (!activityStack.contains(activity)) {
                // 如果栈中不存在该activity，那么直接加入到栈顶
                activityStack.push(activity);
            } else if (!activity.equals(activityStack.peek())) {
                // 如果该activity在栈中但不在栈顶，那么把它移到栈顶
                activityStack.remove(activity);
                activityStack.push(activity);
            }
        }
    }

    /**
     * 功能：将activity移除栈中
     *
     * @param activity 需要移除的activity
     */
    public static void removeActivity(Activity activity) {
        if (activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
    }
}
