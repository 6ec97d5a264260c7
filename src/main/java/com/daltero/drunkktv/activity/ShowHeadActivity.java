/*
 * Shows a member's head image full-screen. The image key arrives in the "head" intent extra and is
 * loaded through MemberInfoApi.getHead. When the key is missing or empty, or the request fails,
 * the bundled "male" drawable is shown instead. Setup errors are reported to Umeng analytics.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

public class ShowHeadActivity extends Activity {

    private MemberInfoApi memberInfoApi;
    private ImageView showHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_head);
        MyApplication.getInstance().addActivity(this);
        init();
    }

    private void init() {
        try {
            showHead = (ImageView) findViewById(R.id.show_head);
            memberInfoApi = new MemberInfoApi();

            // A null or empty "head" extra skips the request and goes straight to the fallback
            // image.
            String head = getIntent().getStringExtra("head");
            if (head != null && head.length() > 0) {
                // The loaded Bitmap is set straight into the ImageView from the callback.
                memberInfoApi.getHead(this, head, "0*0", new HttpUtil.HttpRequestCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        showHead.setImageBitmap(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed download shows the same default image as a missing key, so the
                        // view is never left blank.
                        showHead.setImageResource(R.drawable.male);
                    }
                });
            } else {
                showHead.setImageResource(R.drawable.male);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(this, "Show Head Activity:" + e.getMessage());
        }
    }

    /**
     * Closes the screen. It takes a View so it has the shape of a click handler.
     */
    public void shrink(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面
        MobclickAgent.onPause(this);
    }

}
