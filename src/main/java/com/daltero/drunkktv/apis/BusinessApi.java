/*
 * Wraps the business endpoints: search, business pictures, business details and SMS verification
 * codes. Each method fixes a URL and delegates to ApiRequestBase, which adds the signed headers.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;

import com.daltero.drunkktv.util.HttpUtil;

import java.util.Map;

public class BusinessApi {
    /**
     * 搜索KTV包厢
     * @param context
     * @param paras
     * @param callback
     */
    public void search(Context context, Map<String, String> paras, final HttpUtil.HttpRequestCallback<String> callback) {
        // paras are handed to ApiRequestBase.get as request parameters, not built into the URL.
        String url = "http://orders.api.example/Api/Business/Search";
        ApiRequestBase.get(context, url, paras,null, callback);
    }

    /**
     * 获取KTV商户参图片
     * @param context
     * @param businessId
     * @param callback
     */
    public void ktvImage(Context context, String businessId, final HttpUtil.HttpRequestCallback<String> callback) {
        // businessId is concatenated into the query string as given, without URL encoding.
        String url = "http://orders.api.example/Api/Business/Picture?Id=" + businessId;
        ApiRequestBase.get(context, url, null, null, callback);
    }

    /**
     * 获取KTV商户信息
     * @param context
     * @param businessId
     * @param callback
     */
    public void ktvInfo(Context context, String businessId, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://orders.api.example/Api/Business/Get?Id=" + businessId;
        ApiRequestBase.get(context, url, null, null, callback);
    }

    /**
     * 发送短信验证码
     * @param context
     * @param phoneNumber
     * @param callback
     */
    public void verifyCode(Context context, String phoneNumber, final HttpUtil.HttpRequestCallback<String> callback) {
        // This call is a POST with no parameter map. The phone number travels only in the query
        // string.
        String url = "http://orders.api.example/Api/sms/VerifyCode?mobile=" + phoneNumber;
        ApiRequestBase.post(context, url, null, null, callback);
    }
}
