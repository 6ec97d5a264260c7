/*
 * Wraps three game endpoints: the game list, the game-coin account and its point flow. Each one is
 * a GET through ApiRequestBase, with the caller's parameter map and no extra headers.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;

import com.daltero.drunkktv.util.HttpUtil;

import java.util.Map;

public class GameApi {

    /**
     * 获取游戏列表
     * @param context
     * @param mapForParas
     * @param callback
     */
    public void gameList(Context context, Map<String, String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        // mapForParas is forwarded unchanged as the GET parameters.
        String url = "http://orders.api.example/Api/Game/List";
        ApiRequestBase.get(context, url, mapForParas, null, callback);
    }

    /**
     * 获取游戏币帐户信息
     * @param context
     * @param mapForParas
     * @param callback
     */
    public void gameAccount(Context context,  Map<String, String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://orders.api.example/Api/Game/Account";
        ApiRequestBase.get(context, url, mapForParas, null, callback);
    }

    /**
     * 获取游戏币明细
     * @param context
     * @param mapForParas
     * @param callback
     */
    public void gamePointFlow(Context context,  Map<String, String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        // This follows the same pattern as gameAccount, differing only in the endpoint path.
        String url = "http://orders.api.example/Api/Game/PointFlow";
        ApiRequestBase.get(context, url, mapForParas, null, callback);
    }
}
