package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK (a billing service, not rebuilt here): a request sent to WeChat. */
public abstract class BaseReq {
}
