package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu push SDK's entry point (a push service that is not rebuilt here).
 * startWork binds at once and hands the app's push receiver a channel id, as the service would;
 * a message reaches the receiver only when a run or test calls {@link #deliver}.
 */
public class PushManager {

    static final String ACTION_BIND = "com.baidu.android.pushservice.action.RECEIVE";
    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    /** This device's channel id, the same for every bind. */
    private static final String CHANNEL_ID = String.valueOf(3000000000000000000L + (long) (Math.random() * 1e18));

    /**
     * loginValue is ignored here, and the channel id is a random number fixed for the process,
     * whereas Baidu's service assigns it.
     */
    public static void startWork(final Context context, int loginValue, final String apiKey) {
        send(context, new Intent(ACTION_BIND).putExtra("appid", apiKey).putExtra("channel_id", CHANNEL_ID));
    }

    /**
     * Does nothing in this stub.
     */
    public static void resumeWork(Context context) {
    }

    /** Hands the app's receiver a notification message, as the push service delivers one. */
    public static void deliver(Context context, String title, String description, String customContent) {
        send(context, new Intent(ACTION_MESSAGE).putExtra("title", title).putExtra("description", description)
                .putExtra("custom_content", customContent));
    }

    private static void send(final Context context, final Intent intent) {
        intent.setPackage(context.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
