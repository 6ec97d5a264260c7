package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK (a billing service, not rebuilt here). sendReq of a payment answers
 * as the WeChat app does once the user leaves its pay screen: later, on the main thread, it starts
 * the app's {@code <package>.wxapi.WXPayEntryActivity} with an intent that handleIntent turns into
 * onResp. The answer is unpaid (errCode -2, cancelled); only a test's own call to
 * {@link #setNextPayErrCode(int)} makes the next payment answer another code, e.g. 0 (paid).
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
                if (!(req instanceof PayReq)) {
                    return false;
                }
                final Intent answer = new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TYPE, 5)
                        .putExtra(ERR_CODE, takePayErrCode());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.getApplicationContext().startActivity(answer);
                    }
                });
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
}
