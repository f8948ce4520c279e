/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): pays an order string and answers the
 * result as "resultStatus={..};memo={..};result={..}". No Alipay is here, so it answers 6001 (the
 * payment was not made). Only a test may make it answer paid, through setTestResultStatus.
 * Written from this app's callers.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payments answer (null: not paid). */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = testResultStatus != null ? testResultStatus : "6001";
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
