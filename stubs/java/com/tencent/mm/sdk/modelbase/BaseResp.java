package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (a billing service, not rebuilt here): WeChat's answer to a request;
 * errCode 0 done, -1 failed, -2 cancelled by the user.
 */
public abstract class BaseResp {

    public int errCode;

    /** The kind of request answered; 5 is a payment. */
    public abstract int getType();
}
