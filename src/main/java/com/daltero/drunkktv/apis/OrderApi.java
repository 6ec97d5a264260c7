/*
 * Order operations sent through MemberAuthorized with the member token: submit, pay deposit,
 * cancel, view one order, list all orders and pay. Changes go as POST and lookups as GET.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;

import com.daltero.drunkktv.util.HttpUtil;

import java.util.Map;

/**
 * 订单相关操作Api
 */
public class OrderApi {
    /**
     * 提交订单
     * */
    public void submit(final Context context,final Map<String,String> parames,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Order/Submit";

        // On a fresh token, a reply with code "404" clears the token, and the same parameters are
        // sent again after a new sign-in.
        MemberAuthorized.post(context,url,parames,null,callback);
    }
    /**
     * 支付定金
     * */
    public void PayDeposit(final Context context,final Map<String,String> parames,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "https://orders.api.example/Api/Order/PayDeposit";

        MemberAuthorized.post(context,url,parames,null,callback);
    }
    /**
     * 取消订单
     * */
    public void cancelOrder(final Context context,final Map<String,String> parames,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Order/Cancel";

        // Cancel is sent as a GET carrying parames, unlike the POST calls around it.
        MemberAuthorized.get(context,url,parames,null,callback);
    }

    /**
     * 订单详情
     * */
    public void orderInfo(final Context context,final Map<String,String> parames,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Order/Get";

        MemberAuthorized.get(context,url,parames,null,callback);
    }

    /**
     * 全部订单
     * */
    public void allOrders(final Context context,final Map<String,String> params,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Order/GetAll";

        // The params given by the caller go to get unchanged, and MemberAuthorized supplies the
        // header map.
        MemberAuthorized.get(context,url,params,null,callback);
    }
    /**
     * 支付订单
     * */
    public void payment(final Context context,final Map<String,String> parames,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "https://orders.api.example/Api/Order/Payment";

        // Payment follows the same token and retry flow as submit.
        MemberAuthorized.post(context,url,parames,null,callback);
    }
}
