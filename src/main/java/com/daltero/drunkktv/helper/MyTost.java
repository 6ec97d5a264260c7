/*
 * Shows a short toast that uses the app's own toast layout in place of the system one. remind
 * places it near the top and show places it near the bottom; otherwise the two methods are
 * identical.
 */
package com.daltero.drunkktv.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltero.drunkktv.R;

public class MyTost {
    /**
     * 自定义Toast提示信息
     * @param context
     * @param msgStr
     */
    public static void remind(Context context, String msgStr) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView msg = (TextView) toastRoot.findViewById(R.id.message);
        msg.setText(msgStr);
        // The text given to makeText only builds the Toast. setView below replaces the default
        // view, so the text actually shown is the one set on the message TextView.
        Toast toast = Toast.makeText(context, msgStr, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 104);
        toast.setView(toastRoot);
        toast.show();
    }

    public static void show(Context context, String msgStr) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView msg = (TextView) toastRoot.findViewById(R.id.message);
        msg.setText(msgStr);
        Toast toast = Toast.makeText(context, msgStr, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setView(toastRoot);
        toast.show();
    }
}
