/*
 * Wraps the goods endpoints: listing goods, buying, listing categories and category details. Every
 * call goes through MemberAuthorized. Three of them are GETs with a parameter map; buying is a
 * JSON POST.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;

import com.daltero.drunkktv.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class GoodsApi {

    /**
     * 获取商品列表
     *
     * @param context
     * @param mapForParas
     * @param callback
     */
    public void getGoods(Context context, Map<String, String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://orders.api.example/Api/Goods/List";
        // The caller's map becomes the GET parameters. No extra headers are supplied.
        MemberAuthorized.get(context, url, mapForParas, null, callback);
    }

    /**
     * 购买商品
     *
     * @param context
     * @param jobjForParas
     * @param callback
     */
    public void buyGoods(Context context, JSONObject jobjForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://orders.api.example/Api/Goods/Buy";
        // The purchase details go as a JSON object body, not as form parameters.
        MemberAuthorized.jsonPost(context, url, jobjForParas, null, callback);
    }

    /**
     * 获取商品分类列表
     *
     * @param context
     * @param mapForParas
     * @param callback
     */
    public void getGoodsClass(Context context, Map<String, String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://orders.api.example/Api/Goods/Class";
        MemberAuthorized.get(context, url, mapForParas, null, callback);
    }

    /**
     * 获取商品分类信息
     * 包括父级分类
     *
     * @param context
     * @param mapForParas
     * @param callback
     */
    public void getGoodsClassInfo(Context context, Map<String, String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        // The method name says "class info", but the endpoint path is ClassGoods.
        String url = "http://orders.api.example/Api/Goods/ClassGoods";
        MemberAuthorized.get(context, url, mapForParas, null, callback);
    }
}
