/*
 * Member profile calls. Info lookups, edits, reports and image downloads go through
 * MemberAuthorized, so they carry the token and sign in again once it expires. The logo upload
 * instead uses UploadUtil and takes no part in that token handling.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.daltero.drunkktv.util.HttpUtil;
import com.daltero.drunkktv.util.UploadUtil;

import java.util.Map;

/**
 * 会员信息对外Api
 */
public class MemberInfoApi {

    /**
     * 获取个人信息
     * */
    public void memberInfo(final Context context, final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://members.api.example/Api/Info";

        MemberAuthorized.get(context,url,null,null,callback);
    }

    /**
     * 编辑个人信息
     * */
    public void editInfo(final Context context,final Map<String,String> mapForParas,final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://members.api.example/Api/Info/Edit";

        MemberAuthorized.post(context,url,mapForParas,null,callback);
    }

    /**
     * 上传个人Logo
     * */
    public void uploadMine(final Context context, String filePath, Map<String,String> param)
    {
        String url = "http://members.api.example/Api/Info/Upload";

        // Passes "MyLogo" as the file name argument along with param. This method adds no H-Token
        // header itself and takes no callback.
        UploadUtil.getInstance().uploadFile(context,filePath,"MyLogo",url,param);
    }

    /**
     * 下载个人Logo
     * */
    public void downloadMine(final Context context, String imageSize, final HttpUtil.HttpRequestCallback<Bitmap> callback)
    {
        // imageSize is the width and height joined by "*". For example, "120*80" gives width=120
        // and height=80. The backslashes escape * because split takes a regular expression.
        String[] para = imageSize.split("\\*");
        String url = "http://members.api.example/Api/Info/Download?width=" + para[0] + "&height=" + para[1];

        // The Bitmap comes through downloadImage, which reports a failed sign-in of a saved
        // account as onError.
        MemberAuthorized.downloadImage(context,url,null,callback);
    }

    /**
     * 查找会员
     * */
    public void findMember(final Context context, String phoneNumber, final HttpUtil.HttpRequestCallback<String> callback)
    {
        // Uri.encode percent-escapes the number, for example "+" becomes "%2B", so it arrives as a
        // single query value.
        String url = "http://members.api.example/Api/Info/Find?IdNo=" + Uri.encode(phoneNumber);

        MemberAuthorized.get(context,url,null,null,callback);
    }

    /**
     * 下载头像图片
     * */
    public void getHead(final Context context, String head, String imageSize, final HttpUtil.HttpRequestCallback<Bitmap> callback)
    {
        String[] para = imageSize.split("\\*");
        // head is added to the query as given, and imageSize uses the same "width*height" form as
        // downloadMine.
        String url = "http://members.api.example/Api/Info/Head?HeadKey=" + head + "&width=" + para[0] + "&height=" + para[1];

        MemberAuthorized.downloadImage(context,url,null,callback);
    }

    /**
     * 举报
     * */
    public void report(final Context context, final Map<String,String> parames, final HttpUtil.HttpRequestCallback<String> callback)
    {
        String url = "http://members.api.example/Api/Info/Report";

        MemberAuthorized.post(context,url,parames,null,callback);
    }

}
