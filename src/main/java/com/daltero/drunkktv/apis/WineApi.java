/*
 * Wine purchase, balance, price list, purchase history and gifting, all sent through
 * MemberAuthorized so they carry the member token. Buying and gifting post a JSONObject body
 * through jsonPost, and the rest are GETs.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;

import com.daltero.drunkktv.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 酒水Api
 */

public class WineApi {
    /**
     * 购买酒水
     * */
    public void buyWine(Context context,JSONObject jsonObject, HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Wine/BuyWine";
        // jsonPost keeps the JSON body for the retry after a "404" reply, so the same purchase is
        // sent again once the new sign-in is done.
        MemberAuthorized.jsonPost(context,url,jsonObject,null,callback);
    }

    /**
     * 酒水结算
     * */
    public void balance(Context context, HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Wine/Balance";
        MemberAuthorized.get(context,url,null,null,callback);
    }

    /**
     * 获取所有酒水
     * */
    public void winePrice(Context context, HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Wine/GetAllWinePrice";
        MemberAuthorized.get(context,url,null,null,callback);
    }

    /**
     * 酒水流水
     * */
    public void wineFlow(Context context, Map<String,String> params, HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Wine/GetMemberWineFlow";
        // params go to get unchanged, and the null header map is replaced with a new one inside
        // MemberAuthorized.get.
        MemberAuthorized.get(context,url,params,null,callback);
    }

    /**
     * 赠送酒水
     * */
    public void LargessWine(Context context,JSONObject jsonObject, HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "https://orders.api.example/Api/Wine/LargessWine";
        // Gifting uses the same JSON body and retry flow as buyWine.
        MemberAuthorized.jsonPost(context,url,jsonObject,null,callback);
    }
}
