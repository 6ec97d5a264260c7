package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment call (a billing service, not rebuilt here). pay() answers
 * at once, unpaid: resultStatus 6001 (the user left the payment). Only a test's own call to
 * {@link #setNextResultStatus(String)} makes the next payment answer another status, e.g. 9000 (paid).
 */
public class PayTask {

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the status the next pay() answers (once; afterwards 6001 again). */
    public static synchronized void setNextResultStatus(String status) {
        nextResultStatus = status;
    }

    public String pay(String payInfo) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus == null ? "6001" : nextResultStatus;
            nextResultStatus = null;
        }
        if (status.equals("9000")) {
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={" + status + "};memo={" + (status.equals("6001") ? "用户中途取消" : "") + "};result={}";
    }
}
