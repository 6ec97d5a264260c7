package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay SDK's payment call (a billing service, not rebuilt here). pay() answers
 * at once, unpaid: resultStatus 6001 (the user left the payment). Only a test's own call to
 * {@link #setNextResultStatus(String)} makes the next payment answer another status, e.g. 9000 (paid);
 * a paid payment is first told to the merchant's backend, as Alipay does, by posting its
 * out_trade_no to the order info's notify_url.
 */
public class PayTask {

    private static String nextResultStatus;

    /**
     * The activity is ignored in this stub; Alipay's task uses it to show its payment screens.
     */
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
            notifyPaid(payInfo);
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={" + status + "};memo={" + (status.equals("6001") ? "用户中途取消" : "") + "};result={}";
    }

    private static void notifyPaid(String payInfo) {
        Matcher url = Pattern.compile("notify_url=\"([^\"]*)\"").matcher(payInfo);
        Matcher no = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(payInfo);
        try {
            if (url.find() && no.find()) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url.group(1)).openConnection();
                conn.setDoOutput(true);
                // The notice is posted from the paying thread before pay returns, whereas Alipay's
                // servers send the notify_url call.
                conn.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(no.group(1), "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
                conn.getResponseCode();
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
