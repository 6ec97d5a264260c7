/*
 * Builds the two signed headers for API calls. getUserAgent joins the app name and version, the
 * Android release and the device id into one string. getAccessKey puts a timestamp, the HTTP
 * method and that user-agent string into one line, runs it through HMAC-SHA256 and Base64-encodes
 * the result. The caller must pass getAccessKey the same timestamp it sends in its own header, so
 * the server can rebuild the signature.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.daltero.drunkktv.helper.HmacShaHelper;
import com.daltero.drunkktv.helper.Saber;

/**
 * 调用接口身份验证
 *
 */
public class ApiAuthorized {

    /**
     * 获得调用验证
     *
     * @param context
     * @param method
     * @param timestamp
     * @return
     */
    public static String getAccessKey(Context context, String method, long timestamp) {

        // The pipe-separated input looks like "1000|POST|DrunkKtv/1.0/Android/9/#<device id>".
        // Changing the order or the separator changes every signature.
        String signData = timestamp + "|" + method + "|" + getUserAgent(context);

        String encodeHMACString;
        try {
            byte[] byteEncryptData = signData.getBytes("utf-8");
            byte[] byteSecretKeys = "".getBytes("utf-8");

            byte[] byteEncodeHMAC = HmacShaHelper.encodeHmacSHA256(
                    byteEncryptData, byteSecretKeys);

            // Android's Base64.DEFAULT adds a trailing newline, so a 32-byte digest becomes 44
            // characters plus "\n".
            byte[] byteNetES = Base64.encode(byteEncodeHMAC, Base64.DEFAULT);

            encodeHMACString = new String(byteNetES, "utf-8");
            return encodeHMACString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signData;
    }

    /**
     * 获得用户相关信息
     */
    public static String getUserAgent(Context context) {

        String MyAppInfo = getAppInfo(context);
        String MyAndroidSystem = "Android/" + Build.VERSION.RELEASE;
        String MyIMEI = Saber.getTelephoneInfo(context).getDeviceId();
        // The result has the form "appName/version/Android/release/#deviceId". The "#" marks where
        // the device id starts.
        String myUserAgent = MyAppInfo + "/" + MyAndroidSystem + "/" + "#"
                + MyIMEI;
        return myUserAgent;
    }

    /**
     * 版本信息
     * @param context
     * @return
     */
    private static String getAppInfo(Context context){
        String appName = "";
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("", 0);
            version = pi.versionName;
            appName = "DrunkKtv";
            // If versionName is empty, the whole app part becomes "", not "DrunkKtv/".
            if(TextUtils.isEmpty(version)){
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName + "/" + version;
    }
}
