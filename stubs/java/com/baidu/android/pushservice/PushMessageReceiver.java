package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Baidu push SDK's receiver base: it turns the push service's broadcasts (here
 * sent by {@link PushManager}) into onBind and onNotificationArrived calls.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PushManager.ACTION_BIND.equals(intent.getAction())) {
            // errorCode is always 0, and userId and requestId are null here; Baidu's bind reports
            // real values.
            onBind(context, 0, intent.getStringExtra("appid"), null, intent.getStringExtra("channel_id"), null);
        } else if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
