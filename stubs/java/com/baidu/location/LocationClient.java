package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK (a device, not rebuilt here). After {@link #start()} it
 * hands one fix to the registered listeners, later on the main thread (never inside start), as
 * long as the client has not been stopped by then.
 * The fix comes from the system property {@value #SETTING}:
 * "latitude,longitude,locType,city,district,street" (an empty part gives null); by default a point
 * in Shenzhen Nanshan, loc type 61 (GPS).
 */
public class LocationClient {

    public static final String SETTING = "drunkktv.location";
    public static final String DEFAULT_FIX = "22.5333,113.9304,61,深圳市,南山区,南海大道";

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private volatile boolean started;

    /**
     * The context is ignored in this stub.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ignored here, so a scan span never repeats fixes as Baidu's client does; each start gives
     * one.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = fix();
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation fix() {
        String[] part = System.getProperty(SETTING, DEFAULT_FIX).split(",", -1);
        return new BDLocation(Double.parseDouble(part[0]), Double.parseDouble(part[1]), Integer.parseInt(part[2]),
                value(part, 3), value(part, 4), value(part, 5));
    }

    private static String value(String[] part, int i) {
        return i < part.length && part[i].length() > 0 ? part[i] : null;
    }
}
