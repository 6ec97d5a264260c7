/*
 * Wraps the friend endpoints: asking, confirming, listing, deleting, fetching, inviting and
 * setting remark names. Unlike the business and game APIs, every call goes through
 * MemberAuthorized, not ApiRequestBase. Each method fixes its endpoint URL, passes null for the
 * header map and forwards the caller's callback unchanged.
 */
package com.daltero.drunkktv.apis;

import android.content.Context;

import com.daltero.drunkktv.util.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class FriendApi {

    /**
     * 发起好友请求
     *
     * @param context
     * @param mapForParas
     * @param callback
     */
    public void askAddFriend(Context context, Map<String, String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://members.api.example/Api/Friend/Ask";
        // mapForParas is passed as the form parameters of the POST.
        MemberAuthorized.post(context, url, mapForParas,null, callback);
    }

    /**
     * 好友请求确认
     *
     * @param context
     * @param mapForParas
     * @param callback
     */
    public void confrimFriend(Context context, Map<String, String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://members.api.example/Api/Friend/Confirm";
        MemberAuthorized.post(context, url, mapForParas, null, callback);
    }
    /**
     * 获取用户的好友列表
     *
     * @param context
     * @param callback
     */
    public void getFriends(Context context, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://members.api.example/Api/Friend/List";
        // The list call takes no parameters, so both the parameter map and the header map are
        // null.
        MemberAuthorized.get(context, url, null, null, callback);
    }

    /**
     * 删除好友
     *
     * @param context
     * @param friendId
     * @param callback
     */
    public void deleteFriend(Context context,String friendId, final HttpUtil.HttpRequestCallback<String> callback) {
        // Deletion is sent as a GET, with friendId appended unencoded to the query string.
        String url = "http://members.api.example/Api/Friend/Delete?Id=" + friendId;
        MemberAuthorized.get(context, url, null, null, callback);
    }

    /**
     * 获取指定好友的信息
     *
     * @param context
     * @param friendId
     * @param callback
     */
    public void getFriend(Context context,String friendId, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://members.api.example/Api/Friend/Get?Id=" + friendId;
        MemberAuthorized.get(context, url, null, null, callback);
    }

    /**
     * 邀请好友,发起请求
     * @param context
     * @param jobjForParas
     * @param callback
     */
    public void inviteFriends(Context context,  JSONObject jobjForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://members.api.example/Api/Friend/Invite";
        // inviteFriends is the only method here that sends a JSON body, through jsonPost.
        MemberAuthorized.jsonPost(context, url, jobjForParas, null, callback);
    }

    /**
     * 设置用户备注名称
     *
     * @param context
     * @param mapForParas
     * @param callback
     */
    public void setRemarkName(Context context, Map<String, String> mapForParas, final HttpUtil.HttpRequestCallback<String> callback) {
        String url = "http://members.api.example/Api/Friend/RemarkName";
        // Setting a remark name goes out as a GET, so mapForParas is sent as request parameters,
        // not as a POST body.
        MemberAuthorized.get(context, url, mapForParas, null, callback);
    }
}
