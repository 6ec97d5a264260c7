/*
 * Asks the server for the latest app version with a GET through ApiRequestBase, without the member
 * token, and hands the raw string reply to the callback.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;

import com.daltero.drunkktv.util.HttpUtil;

/**
 * In-App软件更新
 */

public class UpdateApi {
    /**
     * 软件更新
     * */
    public  void updateSoft(Context context, final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Platfrom/LastVersion";

        ApiRequestBase.get(context,url,null,null,callback);
    }
}
