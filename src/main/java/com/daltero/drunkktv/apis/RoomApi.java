/*
 * Room listings, room details and room pictures, fetched by plain GET through ApiRequestBase
 * without the member token. Ids are added to the query string as given.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;

import com.daltero.drunkktv.util.HttpUtil;

/**
 * 房间Api
 */

public class RoomApi {

    /**
     * 包房信息列表
     * */
    public void ktvRoom(Context context,String businessId,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Room/List?BusinessId=" + businessId;

        // No token is attached, so these calls work before any sign-in and never start one.
        ApiRequestBase.get(context,url,null,null,callback);
    }
    /**
     * 房间具体信息
     * */
    public void roomInfo(Context context,String roomId,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://orders.api.example/Api/Room/Get?Id=" + roomId;

        ApiRequestBase.get(context,url,null,null,callback);
    }

    /**
     * 房间图片
     * */
    public void roomImage(Context context,String roomId,final HttpUtil.HttpRequestCallback<String> callback)
    {
        // The picture endpoint's reply comes back as a String, not as a Bitmap.
        String url = "http://orders.api.example/Api/Room/Picture?Id=" + roomId;

        ApiRequestBase.get(context,url,null,null,callback);
    }
}
