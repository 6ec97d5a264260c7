package com.baidu.android.pushservice;

import android.content.Context;

/** Stand-in for the Baidu push SDK's settings: debug mode changes nothing here. */
public class PushSettings {

    /**
     * Ignored here; Baidu's turns on the SDK's debug logging.
     */
    public static void enableDebugMode(Context context, boolean debugEnabled) {
    }
}
