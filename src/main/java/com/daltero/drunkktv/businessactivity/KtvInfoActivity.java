/*
 * Shows a KTV venue's details from a KtvMessage passed as the "ktvMessage" intent extra, plus a
 * tab area that switches between a room fragment and a photo fragment inside R.id.fragment3. init
 * fills the name, the certification badge, the distance from the user's stored location, the
 * address, the phone and the intro. showHead then asks BusinessApi.ktvImage for pictures and loads
 * the first one into the header. On every click, onClick starts a transaction, hides both
 * fragments, adds or shows the one whose tab is checked, and commits; onResume re-shows the
 * checked tab. The venue id is kept in the public static businessId.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.bean.FeedBackList;
import com.daltero.drunkktv.bean.KtvImage;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.fragment.KtvPhotoFragment;
import com.daltero.drunkktv.fragment.KtvRoomFragment;
import com.daltero.drunkktv.helper.BitmapDiskCache;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.daltero.drunkktv.util.MyRequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * KTV详情Activity
 *
 * @关联布局 activity_ktv_info
 */
public class KtvInfoActivity extends Activity implements View.OnClickListener {

    private ImageButton backBtn;
    private NetworkImageView ktvHead;
    private TextView ktvName, ktvMobilephone, ktvDistance, ktvAddress, cert,
            notCert, summary;
    private RadioButton showRoom, showPhoto, summaryFlag;
    private RelativeLayout summaryLayout;
    private ImageView summaryArrow;
    private View lineView;
    /**
     * Null until their tab is first opened or recovered by tag "room" or "photo"; hideAllFragments
     * skips a null one.
     */
    private KtvPhotoFragment ktvPhotoFragment;
    private KtvRoomFragment ktvRoomFragment;
    private FragmentManager fragmentManager;
    private KtvMessage ktvMessage;
    /**
     * Static, so it holds the id of the venue last opened by any instance of this activity and can
     * be read from other classes.
     */
    public static String businessId;
    /**
     * Flipped by kinfo_more: true sets the intro to at most 2 lines and the label "展开"; false sets
     * 20 lines and "收起".
     */
    private boolean summaryCollapsed = true;// 展开与收起标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_ktv_info);

        init();
    }


    /**
     * 初始化
     */
    private void init() {
        backBtn = (ImageButton) findViewById(R.id.ktv_info_back);
        ktvHead = (NetworkImageView) findViewById(R.id.ktv_head);
        ktvName = (TextView) findViewById(R.id.ktv_name);
        ktvDistance = (TextView) findViewById(R.id.ktv_distance);
        ktvAddress = (TextView) findViewById(R.id.ktv_address);
        ktvMobilephone = (TextView) findViewById(R.id.ktv_mobile_phone);
        cert = (TextView) findViewById(R.id.kinfo_cert);
        notCert = (TextView) findViewById(R.id.kinfo_not_cert);
        showRoom = (RadioButton) findViewById(R.id.ktv_room);
        showPhoto = (RadioButton) findViewById(R.id.ktv_photos);
        summary = (TextView) findViewById(R.id.kinfo_summary);
        summaryFlag = (RadioButton) findViewById(R.id.kinfo_more);
        summaryArrow = (ImageView) findViewById(R.id.kinfo_arrow);
        summaryLayout = (RelativeLayout) findViewById(R.id.kinfo_summary_layout);
        lineView = findViewById(R.id.kinfo_line);

        backBtn.setOnClickListener(this);
        ktvMobilephone.setOnClickListener(this);
        showRoom.setOnClickListener(this);
        showPhoto.setOnClickListener(this);
        summaryFlag.setOnClickListener(this);
        // Must be set before onResume or onClick run, because both begin transactions on it.
        fragmentManager = getFragmentManager();
        // A recreated screen (e.g. turned) gets its tabs' fragments back from the system.
        ktvRoomFragment = (KtvRoomFragment) fragmentManager.findFragmentByTag("room");
        ktvPhotoFragment = (KtvPhotoFragment) fragmentManager.findFragmentByTag("photo");

        Intent intent = getIntent();
        if (intent != null) {
            ktvMessage = (KtvMessage) intent
                    .getSerializableExtra("ktvMessage");
            // Without a KtvMessage extra, none of the venue views are filled and showHead is not
            // called.
            if (ktvMessage != null
                    && ktvMessage.toString().length() > 0) {
                businessId = ktvMessage.getId();
                ktvName.setText(ktvMessage.getName());
                if (ktvMessage.getStatus() != null
                        && ktvMessage.getStatus().length() > 0) {
                    // 认证情况：0：已认证，其他：未认证
                    if (ktvMessage.getStatus().equals("0")) {
                        cert.setVisibility(View.VISIBLE);
                        notCert.setVisibility(View.GONE);
                    } else {
                        notCert.setVisibility(View.VISIBLE);
                        cert.setVisibility(View.GONE);
                    }
                }
                // A NumberFormatException in the distance part, for example from a blank stored
                // location, skips only the distance.
                try {
                    // The user's coordinates are stored as strings; a blank or non-numeric value
                    // throws here and skips the distance text.
                    double mLatitude = Double.parseDouble(LoginSharedPreferences
                            .getPreferences(this).getLatitude());
                    double mLongitude = Double.parseDouble(LoginSharedPreferences
                            .getPreferences(this).getLongitude());
                    if (ktvMessage.getLatitude() != null
                            && ktvMessage.getLatitude().length() > 0) {
                        // Saber.distance takes longitude before latitude for each point; the
                        // result is floored and shown as meters or kilometers.
                        double distance = Saber.distance(mLongitude, mLatitude,Double.valueOf(ktvMessage.getLongitude()), Double.valueOf(ktvMessage.getLatitude()));
                        int meters = (int) Math.floor(distance);
                        // Example: 856.7 becomes 856 and shows "约856米"; 1523.8 becomes 1523, then
                        // 1.523 is formatted with one decimal as "约1.5千米".
                        if (meters < 1000)
                            ktvDistance.setText("约" + meters + "米");
                        else {
                            DecimalFormat dFormat = new DecimalFormat(
                                    "0.0");
                            ktvDistance.setText("约" + dFormat.format(meters / 1000.0)
                                    + "千米");
                        }
                    }
                } catch (NumberFormatException e) {
                    MobclickAgent.reportError(this, "Ktv Info Activity:" + e.getMessage());
                }
                if (ktvMessage.getAddress() != null
                        && ktvMessage.getAddress().length() > 0) {
                    // City, district and address are joined with no separator, and only when the
                    // address is non-empty.
                    ktvAddress.setText(ktvMessage.getCity() + ktvMessage.getDistrict()
                            + ktvMessage.getAddress());
                }
                if (ktvMessage.getServiceTel() != null
                        && ktvMessage.getServiceTel().length() > 0) {
                    // onClick later reads this text as the number to call.
                    ktvMobilephone.setText(ktvMessage
                            .getServiceTel());
                }
                if (ktvMessage.getIntro() != null
                        && ktvMessage.getIntro().length() > 0) {
                    summaryLayout.setVisibility(View.VISIBLE);
                    summary.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    // The two full-width spaces indent the first line of the intro.
                    summary.setText("　　" + ktvMessage.getIntro().trim());
                    // Deferred with post so that getLineCount runs after the TextView is laid out.
                    // An intro of fewer than 3 lines hides the expand toggle and its arrow.
                    summary.post(new Runnable() {

                        @Override
                        public void run() {
                            if (summary.getLineCount() < 3) {
                                summaryFlag.setVisibility(View.GONE);
                                summaryArrow.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                // Starts the header image request for the venue whose fields were just filled.
                showHead(ktvHead);
            }
        }
    }

    @Override
    protected void onResume() {

        // Runs before super.onResume. If the room tab is checked, it adds the room fragment with
        // tag "room" when none exists, otherwise shows it; the photo branch only shows the
        // existing photo fragment.
        if (showRoom.isChecked()) {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            if (ktvRoomFragment == null){
                ktvRoomFragment = new KtvRoomFragment();
                fragmentTransaction
                        .add(R.id.fragment3, ktvRoomFragment, "room");
            }

            else
                fragmentTransaction.show(ktvRoomFragment);
            fragmentTransaction.commit();
        } else if (showPhoto.isChecked()) {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.show(ktvPhotoFragment);
            fragmentTransaction.commit();
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Both fragments are hidden first, so each case that should keep a tab visible must add or
        // show it again before the commit at the end.
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        hideAllFragments(fragmentTransaction);
        switch (v.getId()) {
            case R.id.ktv_info_back:
                finish();
                break;
            case R.id.ktv_mobile_phone:
                String mobilephone = ktvMobilephone.getText().toString().trim();
                if (mobilephone != null
                        && mobilephone.length() > 0) {
                    // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + mobilephone));
                    startActivity(intent);
                } else {
                    // 没有电话时不提交隐藏操作
                    return;
                }
                break;
            // Changes only the intro's max lines, label and arrow; the checked tab's fragment is
            // then shown again below, because the top of onClick hid it.
            case R.id.kinfo_more:
                // Toggle展开与收起的状态
                if (summaryCollapsed == false) {
                    summaryCollapsed = true;
                    summaryFlag.setText("展开");
                    summaryArrow.setImageResource(R.drawable.unfold);
                    // 默认两行文字
                    summary.setMaxLines(2);
                } else {
                    summaryCollapsed = false;
                    summaryFlag.setText("收起");
                    summaryArrow.setImageResource(R.drawable.collapse);
                    // KTV介绍最多显示20行
                    summary.setMaxLines(20);
                }
                if (showRoom.isChecked()) {
                    if (ktvRoomFragment == null) {
                        ktvRoomFragment = new KtvRoomFragment();
                        fragmentTransaction
                                .add(R.id.fragment3, ktvRoomFragment, "room");
                    } else {
                        fragmentTransaction.show(ktvRoomFragment);
                    }
                } else if (showPhoto.isChecked()) {
                    if (ktvPhotoFragment == null) {
                        ktvPhotoFragment = new KtvPhotoFragment();
                        fragmentTransaction.add(R.id.fragment3,
                                ktvPhotoFragment, "photo");
                    } else
                        fragmentTransaction.show(ktvPhotoFragment);
                }
                break;
            // A fragment is created on first use with a tag, so that init can find it with
            // findFragmentByTag after the activity is recreated.
            case R.id.ktv_room:
                if (ktvRoomFragment == null) {
                    ktvRoomFragment = new KtvRoomFragment();
                    fragmentTransaction
                            .add(R.id.fragment3, ktvRoomFragment, "room");
                } else
                    fragmentTransaction.show(ktvRoomFragment);
                break;
            case R.id.ktv_photos:
                if (ktvPhotoFragment == null) {
                    ktvPhotoFragment = new KtvPhotoFragment();
                    fragmentTransaction.add(R.id.fragment3,
                            ktvPhotoFragment, "photo");
                } else
                    fragmentTransaction.show(ktvPhotoFragment);
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * 显示网络头像
     * @param imageView 头像
     */
    private void showHead(final NetworkImageView imageView) {
        BusinessApi businessApi = new BusinessApi();
        try {
            // A success value of "false", an empty result list or a network error all set
            // error_image as the background. Otherwise the first image's storage id is used as the
            // URL, loaded through a new ImageLoader built on MyRequestQueue and BitmapDiskCache.
            businessApi.ktvImage(this, ktvMessage.getId(), new HttpUtil.HttpRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    FeedBackList<KtvImage> feedBack = JsonAnalysis.fromJsonList(result, KtvImage.class);
                    if (feedBack.getSuccess().equals("false"))
                        imageView.setBackgroundResource(R.drawable.error_image);
                    else {
                        if (feedBack.getResult().size() > 0) {
                            // FIT_XY stretches the picture to the view's bounds, ignoring its
                            // aspect ratio.
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setImageUrl(feedBack.getResult().get(0).getStorageId(), new ImageLoader(MyRequestQueue.getQueue(KtvInfoActivity.this), new BitmapDiskCache(KtvInfoActivity.this)));
                            imageView.setErrorImageResId(R.drawable.error_image);
                        } else
                            imageView.setBackgroundResource(R.drawable.error_image);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    imageView.setBackgroundResource(R.drawable.error_image);
                }
            });
        } catch (Exception e) {
            MobclickAgent.reportError(this, "Ktv Info Activity:" + e.getMessage());
        }
    }

    /**
     * Only adds hide operations to the given transaction; the caller must commit it.
     */
    public void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (ktvRoomFragment != null)
            fragmentTransaction.hide(ktvRoomFragment);
        if (ktvPhotoFragment != null)
            fragmentTransaction.hide(ktvPhotoFragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }
}
