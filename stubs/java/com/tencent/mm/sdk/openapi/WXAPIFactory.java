package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the WeChat SDK (a billing service, not rebuilt here). sendReq of a payment answers
 * as the WeChat app does once the user leaves its pay screen: later, on the main thread, it starts
 * the app's {@code <package>.wxapi.WXPayEntryActivity} with an intent that handleIntent turns into
 * onResp. The answer is unpaid (errCode -2, cancelled); only a test's own call to
 * {@link #setNextPayErrCode(int)} makes the next payment answer another code, e.g. 0 (paid).
 * A paid payment is first told to the merchant's backend, as WeChat Pay does: its prepay_id is
 * posted to {@code /Api/Pay/Notify/WP} at the address in the system property drunkktv.api.
 */
public class WXAPIFactory {

    private static final String TYPE = "stub.wxapi.type";
    private static final String ERR_CODE = "stub.wxapi.errCode";
    private static Integer nextPayErrCode;

    /** For tests: the errCode the next payment answers (once; afterwards -2 again). */
    public static synchronized void setNextPayErrCode(int errCode) {
        nextPayErrCode = errCode;
    }

    private static synchronized int takePayErrCode() {
        int errCode = nextPayErrCode == null ? -2 : nextPayErrCode;
        nextPayErrCode = null;
        return errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only payments are handled; the WeChat SDK also sends other requests, such as
                // sharing or login.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                final int errCode = takePayErrCode();
                final String prepayId = ((PayReq) req).prepayId;
                final Intent answer = new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TYPE, 5)
                        .putExtra(ERR_CODE, errCode);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0) {
                            notifyPaid(prepayId);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                context.getApplicationContext().startActivity(answer);
                            }
                        });
                    }
                }).start();
                // True for any payment, its fields unchecked; the WeChat SDK checks them first and
                // returns false when they fail.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /**
     * WeChat Pay's own notice comes signed from its servers with the trade's details; this posts
     * only the prepay_id, unsigned.
     */
    private static void notifyPaid(String prepayId) {
        String api = System.getProperty("drunkktv.api");
        try {
            if (api != null) {
                HttpURLConnection conn = (HttpURLConnection) new URL(api + "/Api/Pay/Notify/WP").openConnection();
                conn.setDoOutput(true);
                conn.getOutputStream().write(("prepay_id=" + URLEncoder.encode(prepayId, "UTF-8")).getBytes("UTF-8"));
                conn.getResponseCode();
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
