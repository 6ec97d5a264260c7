/*
 * Routes every API request through one shared HttpUtil and adds the authentication headers first.
 * Each request method makes sure it has a non-null header map. It then calls appendMustHeads with
 * its HTTP verb and hands the filled map to the matching HttpUtil call. The verb given to
 * appendMustHeads is part of the signed data, so it must match the method HttpUtil actually uses.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;
import android.graphics.Bitmap;

import com.daltero.drunkktv.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接口调用基类
 *
 */
public class ApiRequestBase {

    /**
     * One static client is shared by every request method and every caller.
     */
    private static HttpUtil http = new HttpUtil();

    /**
     * 添加调用必要头部验证信息
     *
     * @param context
     * @param method       请求方式
     * @param head
     */
    public static void appendMustHeads(Context context, String method, Map<String, String> head) {
        // The timestamp is in seconds. The same value goes into the Timestamp header and into the
        // signature, so the two stay consistent.
        long timestamp = System.currentTimeMillis() / 1000;
        String useragent = ApiAuthorized.getUserAgent(context);
        String accessKey = ApiAuthorized.getAccessKey(context, method, timestamp);
        if (head == null) {
            head = new HashMap<String, String>();
        }
        head.put("User-Agent", useragent);
        head.put("Timestamp", timestamp + "");
        head.put("H-AccessKey", accessKey);
    }

    /**
     * 对应API接口中的post接口
     *
     * @param context
     * @param url
     * @param parames
     * @param heads
     * @param callback
     */
    public static void post(Context context, String url, Map<String, String> parames, Map<String, String> heads, final HttpUtil.HttpRequestCallback<String> callback) {
        // The map is created here, before appendMustHeads runs, so the added headers land in the
        // same map that is passed on to HttpUtil.
        if (heads == null) {
            heads = new HashMap<String, String>();
        }
        // "POST" is signed here because stringRequestByPost sends a POST.
        appendMustHeads(context, "POST", heads);

        http.stringRequestByPost(context, url, parames, heads, callback);
    }

    /**
     * 对应API接口中的get接口所使用
     *
     * @param context
     * @param url
     * @param parames
     * @param heads
     * @param callback
     */
    public static void get(Context context, String url, Map<String, String> parames, Map<String, String> heads, final HttpUtil.HttpRequestCallback<String> callback) {
        if (heads == null) {
            heads = new HashMap<String, String>();
        }
        // Only the URL and parames differ from post. The signed verb here is "GET".
        appendMustHeads(context, "GET", heads);

        http.stringRequestByGet(context, url, parames, heads, callback);
    }

    /**
     * 调用get接口返回图片时候使用
     * @param context
     * @param url
     * @param heads
     * @param callback
     */
    public static void getImage(Context context, String url, Map<String, String> heads, final HttpUtil.HttpRequestCallback<Bitmap> callback){
        if (heads == null) {
            heads = new HashMap<String, String>();
        }
        // Image requests carry no parames map, so any query string must already be in url.
        appendMustHeads(context, "GET", heads);

        http.imageRequestByGet(context, url, heads, callback);
    }

    /**
     * 对应API接口post为JSONObject所使用
     *
     * @param context
     * @param url
     * @param jobj
     * @param heads
     * @param callback
     */
    public static void jsonPost(Context context, String url, JSONObject jobj, Map<String, String> heads, final HttpUtil.HttpRequestCallback<String> callback) {
        if (heads == null) {
            heads = new HashMap<String, String>();
        }
        // The JSON body is not part of the signature. Only the timestamp, the verb and the user
        // agent are signed.
        appendMustHeads(context, "POST", heads);

        http.jsonRequestByPost(context, url, jobj, heads, callback);
    }
}
