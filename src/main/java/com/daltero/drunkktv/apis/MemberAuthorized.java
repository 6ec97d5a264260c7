/*
 * Wraps member API calls so that each one carries a session token in the "H-Token" header, and
 * signs in again first when that is needed. The public post, get, downloadImage and jsonPost
 * methods replace a null header map with a new one and pass the call to request, requestDownload
 * or requestJson. Those reuse the static _token while it is non-empty and no more than 1680
 * seconds past _lastsignin. Otherwise they sign in with the user name and password saved in
 * LoginSharedPreferences, and the signin wrapper refreshes both fields before the real request is
 * sent. A "404" code on a fresh-token reply clears the token and repeats the call, so the repeat
 * takes the sign-in path.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员认证过滤
 */

public class MemberAuthorized{
    /**
     * Shared by every caller and also read by MemberBasicApi.signout. It is set only by a sign-in
     * whose success flag is "true" and is blanked by a "404" reply. An empty value forces a
     * sign-in before the next request.
     */
    public static String _token = "";
    /**
     * Seconds since the epoch at the last successful sign-in, and 0 until the first one. The
     * freshness checks subtract it from the current second count.
     */
    public static long _lastsignin = 0;
    public MemberAuthorized()
    {

    }
    /**
     * Posts the id number and password to the sign-in endpoint with no extra headers. The wrapper
     * stores the token before it forwards the raw reply, so the caller's onSuccess already sees
     * the new _token.
     */
    public void signin(final Context context,String idNo,String password,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "https://members.api.example/Api/Authorized/Signin";
        Map<String,String> pars = new HashMap<>();
        pars.put("IdNo",idNo);
        pars.put("Password",password);
        HttpUtil.HttpRequestCallback<String> cb = new HttpUtil.HttpRequestCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                // The success flag is compared as the text "true". Any other reply leaves the
                // previous token and time in place but still reaches the caller unchanged.
                FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
                if (feedBack.getSuccess().equals("true"))
                {
                    _token = feedBack.getResult();
                    // Kept in whole seconds to match the division in the freshness checks. For
                    // example, a sign-in at second 1000 keeps the token in use through second 2680
                    // and forces a new sign-in at 2681.
                    _lastsignin = System.currentTimeMillis()/1000;
                }
                // Success and failure replies are both forwarded as onSuccess, and a null callback
                // is allowed.
                if (callback != null)
                callback.onSuccess(result);
            }

            @Override
            public void onError(VolleyError error)
            {
                // Transport errors leave _token and _lastsignin untouched.
                if (callback != null)
                callback.onError(error);
            }
        };

        ApiRequestBase.post(context,url,pars,null,cb);
    }

    /**
     * 已保存的账号重新登录失败：登录结果交给调用方，不再带空 token 请求；未保存账号（如重置密码）照常请求
     * */
    private static boolean storedSigninFailed(Context context, String result)
    {
        // Parses the reply again, separately from the parse in signin. The saved user name is read
        // from preferences at the moment of the check.
        return !JsonAnalysis.fromJson(result).getSuccess().equals("true") && LoginSharedPreferences.getPreferences(context).getUserName().length() > 0;
    }

    /**
     * 执行Request
     * */
    private static void request(final Context context, final String method, String url, final Map<String,String> parames, final Map<String,String> heads, final HttpUtil.HttpRequestCallback<String> callback)
    {
        // token 有效期 1680 秒，过期则重新登录
        if (_token.length() > 0 && System.currentTimeMillis()/1000 - _lastsignin <= 1680)
        {
            // Fresh-token path. The reply is inspected before the caller sees it, because a "404"
            // code means the server no longer accepts this token.
            HttpUtil.HttpRequestCallback<String> cbtimeout = new HttpUtil.HttpRequestCallback<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
                    if (feedBack.getCode().equals("404"))
                    {
                        // Clearing _token makes the repeated call fail the freshness test and sign
                        // in first. That path then puts the header again with whatever token the
                        // sign-in leaves.
                        _token = "";
                        heads.remove("H-Token");
                        // Reuses the same parameters, heads map and callback. After the new
                        // sign-in the retry goes out with the caller's callback directly, so a
                        // second "404" is passed through instead of being retried.
                        request(context, method, url, parames, heads, callback);
                    }
                    else
                    {
                        if (callback != null)
                            callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(VolleyError error)
                {
                    if (callback != null)
                        callback.onError(error);
                }
            };
            // Written into the map the caller gave, or the one post or get created, so the header
            // stays in that map after the call.
            heads.put("H-Token",_token);
            // Method text is compared case-insensitively, and anything other than "post" is sent
            // as GET.
            if (method.toLowerCase().equals("post"))
                ApiRequestBase.post(context,url,parames,heads,cbtimeout);
            else
                ApiRequestBase.get(context, url, parames, heads, cbtimeout);
        }
        else
        {
            // Stale-token path. It signs in first and then sends the original request with the
            // caller's own callback, so that reply gets no "404" check.
            HttpUtil.HttpRequestCallback<String> cb = new HttpUtil.HttpRequestCallback<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    // When a saved account fails to sign in, the sign-in reply itself is delivered
                    // as the result of the caller's request.
                    if (storedSigninFailed(context, result))
                    {
                        if (callback != null)
                            callback.onSuccess(result);
                        return;
                    }
                    // Reads _token after signin's wrapper has updated it. If the sign-in failed
                    // with no saved user name, this puts the existing token, which may be empty.
                    heads.put("H-Token",_token);
                    if (method.toLowerCase().equals("post"))
                        ApiRequestBase.post(context,url,parames,heads,callback);
                    else
                        ApiRequestBase.get(context, url, parames, heads, callback);
                }

                @Override
                public void onError(VolleyError error)
                {
                    if (callback != null)
                        callback.onError(error);
                }
            };
            // Credentials are read from LoginSharedPreferences on every stale-token call, so
            // anything saved there is used by the next sign-in.
            final String idNo  = LoginSharedPreferences.getPreferences(context).getUserName();
            final String psw = LoginSharedPreferences.getPreferences(context).getPassword();
            // A fresh instance is enough because signin keeps no per-instance state and writes
            // only the static fields.
            MemberAuthorized memberAuthorized = new MemberAuthorized();
            memberAuthorized.signin(context,idNo,psw,cb);
        }
    }

    /**
     * 执行Download
     * */
    private static void requestDownload(final Context context,String url, final Map<String,String> heads, final HttpUtil.HttpRequestCallback<Bitmap> callback)
    {
        // Uses the same 1680-second test as request. With a fresh token the image is fetched
        // directly, with no "404" check and no retry.
        if (_token.length() > 0 && System.currentTimeMillis()/1000 - _lastsignin <= 1680)
        {
            heads.put("H-Token",_token);
            ApiRequestBase.getImage(context, url, heads, callback);
        }
        else
        {
            HttpUtil.HttpRequestCallback<String> cb = new HttpUtil.HttpRequestCallback<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    // A Bitmap callback cannot take the sign-in text as a result. So a failed
                    // sign-in of a saved account is reported through onError, with the reply text
                    // as the VolleyError message.
                    if (storedSigninFailed(context, result))
                    {
                        if (callback != null)
                            callback.onError(new VolleyError(result));
                        return;
                    }
                    // After sign-in the token header is added and the image is fetched with the
                    // caller's Bitmap callback.
                    heads.put("H-Token",_token);
                    ApiRequestBase.getImage(context,url,heads,callback);
                }

                @Override
                public void onError(VolleyError error)
                {
                    if (callback != null)
                        callback.onError(error);
                }
            };
            final String idNo  = LoginSharedPreferences.getPreferences(context).getUserName();
            final String psw = LoginSharedPreferences.getPreferences(context).getPassword();
            MemberAuthorized memberAuthorized = new MemberAuthorized();
            memberAuthorized.signin(context,idNo,psw,cb);
        }
    }

    /**
     * Post方式
     * */
    public static void post(Context context, String url, Map<String,String> parames, Map<String,String> heads, HttpUtil.HttpRequestCallback<String> callback)
    {
        // A null header map is replaced by a new HashMap, because request puts and removes H-Token
        // on it.
        MemberAuthorized.request(context,"POST",url,parames,heads==null?new HashMap<String, String>():heads,callback);
    }
    /**
     * Get方式
     * */
    public static void get(Context context,String url, Map<String,String> parames, Map<String,String> heads, HttpUtil.HttpRequestCallback<String> callback)
    {
        // The "GET" text makes request choose ApiRequestBase.get on both the fresh and the stale
        // path.
        MemberAuthorized.request(context,"GET",url,parames,heads==null?new HashMap<String, String>():heads,callback);
    }

    /**
     * 下载图片
     * */
    public static void downloadImage(Context context,String url, Map<String,String> heads, HttpUtil.HttpRequestCallback<Bitmap> callback)
    {
        // The map is replaced as in post, since requestDownload puts H-Token into it.
        MemberAuthorized.requestDownload(context, url,heads==null?new HashMap<String, String>():heads,callback);
    }

    /**
     * 执行Json数据Post
     * */
    public static void jsonPost(Context context, String url, JSONObject jsonObject, Map<String,String> heads, HttpUtil.HttpRequestCallback<String> callback)
    {
        // Passes "POST", the method text that requestJson sends through ApiRequestBase.jsonPost.
        MemberAuthorized.requestJson(context,"POST",url,jsonObject,heads==null?new HashMap<String, String>():heads,callback);
    }

    /**
     *执行Json的Request
     */
    private static void requestJson(final Context context, final String method, String url,final JSONObject jsonObject,final Map<String,String> heads, final HttpUtil.HttpRequestCallback<String> callback)
    {
        if (_token.length() > 0 && System.currentTimeMillis()/1000 - _lastsignin <= 1680)
        {
            HttpUtil.HttpRequestCallback<String> cbtimeout = new HttpUtil.HttpRequestCallback<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
                    if (feedBack.getCode().equals("404"))
                    {
                        _token = "";
                        heads.remove("H-Token");
                        // Repeats with the same JSONObject, so the body is sent again after the
                        // new sign-in.
                        requestJson(context, method, url,jsonObject, heads, callback);
                    }
                    else
                    {
                        if (callback != null)
                            callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(VolleyError error)
                {
                    if (callback != null)
                        callback.onError(error);
                }
            };
            // The JSON body goes out with the token header, and the reply still passes through the
            // "404" check above.
            heads.put("H-Token",_token);
            if (method.toLowerCase().equals("post"))
                ApiRequestBase.jsonPost(context,url,jsonObject,heads,cbtimeout);
        }
        else
        {
            HttpUtil.HttpRequestCallback<String> cb = new HttpUtil.HttpRequestCallback<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    // Same rule as in request: the failed sign-in reply is handed to the caller as
                    // its result.
                    if (storedSigninFailed(context, result))
                    {
                        if (callback != null)
                            callback.onSuccess(result);
                        return;
                    }
                    heads.put("H-Token",_token);
                    if (method.toLowerCase().equals("post"))
                        ApiRequestBase.jsonPost(context,url,jsonObject,heads,callback);
                }

                @Override
                public void onError(VolleyError error)
                {
                    if (callback != null)
                        callback.onError(error);
                }
            };
            // Same stored credentials as in request, read again at this moment.
            final String idNo  = LoginSharedPreferences.getPreferences(context).getUserName();
            final String psw = LoginSharedPreferences.getPreferences(context).getPassword();
            MemberAuthorized memberAuthorized = new MemberAuthorized();
            memberAuthorized.signin(context,idNo,psw,cb);
        }
    }

}
