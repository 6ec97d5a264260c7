/*
 * Keeps a static handle to the Application, set in onCreate, and a list of Activities that
 * register themselves so exit can finish them all at once. getInstance returns null until onCreate
 * has run.
 */
package com.daltero.drunkktv;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：记录打开的Activity，退出时统一关闭
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private List<Activity> activityList = new LinkedList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 记录Activity
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有Activity并退出
     */
    public void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops the references to the finished Activities. Nothing else here removes
        // entries, so the list keeps growing until exit is called.
        activityList.clear();
    }
}
