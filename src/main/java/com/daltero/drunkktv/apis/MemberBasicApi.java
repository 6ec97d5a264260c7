/*
 * Groups the sign-in, sign-out, registration and SMS verification-code calls. All of them go
 * straight to ApiRequestBase, outside the member-token wrapper.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;

import com.daltero.drunkktv.util.HttpUtil;

import java.util.Map;

/**
 * 基础信息对外Api
 */
public class MemberBasicApi {

    /**
     * 登陆
     * */
    public void signin(final Context context, final Map<String,String> paras, final HttpUtil.HttpRequestCallback<String> callback)
    {
        // Unlike MemberAuthorized.signin, this does not parse the reply, so _token and _lastsignin
        // are not updated by this call.
        String url = "https://members.api.example/Api/Authorized/Signin";

        ApiRequestBase.post(context,url,paras,null,callback);
    }

    /**
     * 登出
     * */
    public void signout(final Context context, final HttpUtil.HttpRequestCallback<String> callback)
    {
        // The token goes in the query string, read from MemberAuthorized._token at call time.
        String url = "http://members.api.example/Api/Authorized/Signout?token=" + MemberAuthorized._token;

        ApiRequestBase.get(context,url,null,null,callback);
    }

    /**
     * 注册
     * */
    public void registr(Context context,final Map<String,String> mapForParas,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "https://members.api.example/Api/Info/Registr";

        ApiRequestBase.post(context,url,mapForParas,null,callback);
    }

    /**
     * 获取短信验证码
     * */
    public void verifyCode(Context context, String phoneNumber,final HttpUtil.HttpRequestCallback<String> callback)
    {
        // The mobile number is sent in the query string, and the POST carries no body parameters.
        String url = "http://members.api.example/Api/sms/VerifyCode?mobile=" + phoneNumber;

        ApiRequestBase.post(context,url,null,null,callback);
    }

}
