/*
 * Account security calls for changing the mobile number, changing the password and resetting the
 * password. All are posted through MemberAuthorized, so each sends the current H-Token and signs
 * in again with stored credentials once the token is older than 1680 seconds.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;

import com.daltero.drunkktv.util.HttpUtil;

import java.util.Map;

/**
 * 密码、手机等安全Api
 */

public class MemberSecurityApi {
    public void changeMobile(final Context context, final Map<String,String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://members.api.example/Api/Security/ChangeMobile";

        MemberAuthorized.post(context,url,mapForParas,null,callback);
    }
    public void changePassword(final Context context, final Map<String,String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "https://members.api.example/Api/Security/ChangePassword";

        MemberAuthorized.post(context,url,mapForParas,null,callback);
    }
    public void resetPassword(final Context context,final Map<String,String> mapForParas,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "https://members.api.example/Api/Security/ResetPassword";

        // Under storedSigninFailed, when no user name is saved a failed sign-in does not stop this
        // post.
        MemberAuthorized.post(context,url,mapForParas,null,callback);
    }
}
