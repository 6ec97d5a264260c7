/*
 * Lets the user choose quantities of three kinds of stored wine, shows a running total and pays
 * for the order through Alipay or WeChat Pay. On creation it wires up the views, keeps the confirm
 * button unclickable and asks the server for unit prices. When the prices arrive it stores each
 * kind's price and product code, enables the button and attaches text watchers that keep one
 * subtotal per kind and display their sum. Confirming copies the three quantities, sends a JSON
 * request built from the positive quantities and the chosen channel, and the channel in the
 * server's prepaid order decides which payment flow starts.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.alipay.AliPayUtils;
import com.daltero.drunkktv.alipay.PayResult;
import com.daltero.drunkktv.apis.WineApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.FeedBackList;
import com.daltero.drunkktv.bean.PrepaidOrder;
import com.daltero.drunkktv.bean.WineInfo;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.daltero.drunkktv.wxapi.WXPayEntryActivity;
import com.daltero.drunkktv.wxpay.WechatPayUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买存酒
 */
public class BuyWineActivity extends Activity implements View.OnClickListener {

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only while it
     * still points at that same instance.
     */
    public static BuyWineActivity instance = null;
    private EditText wineNumber1, wineNumber2, wineNumber3;
    private ImageButton backBtn, minusBtn1, plus1, minusBtn2, plus2, minusBtn3, plus3;
    private Button buyWine;
    private TextView totalMoney, beer_price_tv, red_price_tv, imported_price_tv;
    private RelativeLayout aliLayout, wechatLayout;
    private RadioButton selectAli, selectWechat;
    /**
     * Per-kind subtotals (quantity times unit price) kept by the text watchers; the displayed
     * total is always built from these three, so each must be reset to 0 when its field is emptied
     * or zeroed.
     */
    private double beerPrice, redPrice, importedPrice;
    /**
     * Unit prices filled from the server response in getWinePrice; a kind whose code is absent
     * from the response keeps 0.
     */
    private double beerUnitPrice, redUnitPrice, importedUnitPrice;
    private WineApi wineApi;
    /**
     * Product codes copied from the price list and used as keys in the order's Details object;
     * each stays null if its code never appears in the response.
     */
    private String beerCode, redCode, importedCode;
    /**
     * Quantity strings captured when confirm is pressed and read later by getJson, so the request
     * reflects the fields at that moment.
     */
    private String beer, red, imported;
    private DecimalFormat dFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_buy_wine);
        // Set after setContentView so anything reading instance sees a screen whose layout already
        // exists.
        instance = this;
        init();
    }

    private void init() {
        // A click on this view hides the soft keyboard, which lets the user dismiss it after
        // typing a quantity.
        findViewById(R.id.get_focus).setOnClickListener(this);
        backBtn = (ImageButton) findViewById(R.id.buy_wine_back);

        minusBtn1 = (ImageButton) findViewById(R.id.minus1);
        plus1 = (ImageButton) findViewById(R.id.plus1);

        minusBtn2 = (ImageButton) findViewById(R.id.minus2);
        plus2 = (ImageButton) findViewById(R.id.plus2);

        minusBtn3 = (ImageButton) findViewById(R.id.minus3);
        plus3 = (ImageButton) findViewById(R.id.plus3);

        buyWine = (Button) findViewById(R.id.confirm_buy);

        selectAli = (RadioButton) findViewById(R.id.select_alipay);
        selectWechat = (RadioButton) findViewById(R.id.select_wechatpay);

        totalMoney = (TextView) findViewById(R.id.buy_wine_total);

        aliLayout = (RelativeLayout) findViewById(R.id.ali_layout);
        wechatLayout = (RelativeLayout) findViewById(R.id.wechat_layout);

        wineNumber1 = (EditText) findViewById(R.id.wine_number1);
        wineNumber2 = (EditText) findViewById(R.id.wine_number2);
        wineNumber3 = (EditText) findViewById(R.id.wine_number3);

        beer_price_tv = (TextView) findViewById(R.id.beer_unit_price);
        red_price_tv = (TextView) findViewById(R.id.red_unit_price);
        imported_price_tv = (TextView) findViewById(R.id.imported_unit_price);

        backBtn.setOnClickListener(this);

        minusBtn1.setOnClickListener(this);
        plus1.setOnClickListener(this);

        minusBtn2.setOnClickListener(this);
        plus2.setOnClickListener(this);

        minusBtn3.setOnClickListener(this);
        plus3.setOnClickListener(this);

        buyWine.setOnClickListener(this);
        // Must come after setOnClickListener, because registering a click listener makes the view
        // clickable again; the button stays disabled until getWinePrice succeeds.
        buyWine.setClickable(false);

        aliLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        wineApi = new WineApi();

        // Two fixed decimals, e.g. 37.5 becomes "37.50", matching the "0.00" check on confirm.
        // Always a dot, as the "0.00" check on confirm expects, whatever the device's locale.
        dFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

        //获取存酒价格
        getWinePrice();
    }

    @Override
    public void onClick(View v) {
        // Each minus/plus pair edits its quantity field; the new text then fires that field's text
        // watcher (once attached), which recalculates the total.
        switch (v.getId()) {
            case R.id.get_focus:
                Saber.hideKeyBoard(this, v);
                break;

            case R.id.buy_wine_back:
                finish();
                break;

            case R.id.minus1:
                String num1 = wineNumber1.getText().toString().trim();
                if (num1 != null && num1.length() > 0) {
                    // Decrement clamped at 0: "3" becomes "2", "1" and "0" both become "0"; an
                    // empty field is set to "0".
                    int subnum = Integer.valueOf(num1) - 1;
                    wineNumber1.setText(String.valueOf(subnum < 1 ? 0 : subnum));
                } else {
                    wineNumber1.setText(String.valueOf(0));
                }
                break;
            case R.id.plus1:
                String num2 = wineNumber1.getText().toString().trim();
                if (num2 != null && num2.length() > 0) {
                    // Increment capped at 9999: "9998" becomes "9999" and "9999" is left
                    // unchanged; an empty field becomes "1".
                    if (Integer.valueOf(num2) < 9999) {
                        wineNumber1.setText(String.valueOf(Integer.valueOf(num2) + 1));
                    }
                } else {
                    wineNumber1.setText(String.valueOf(1));
                }
                break;

            // Same clamp-at-zero decrement as the first field, applied to the second quantity.
            case R.id.minus2:
                String num3 = wineNumber2.getText().toString().trim();
                if (num3 != null && num3.length() > 0) {
                    int subnum = Integer.valueOf(num3) - 1;
                    wineNumber2.setText(String.valueOf(subnum < 1 ? 0 : subnum));
                } else {
                    wineNumber2.setText(String.valueOf(0));
                }
                break;
            // Same 9999 cap as the first field, applied to the second quantity.
            case R.id.plus2:
                String num4 = wineNumber2.getText().toString().trim();
                if (num4 != null && num4.length() > 0) {
                    if (Integer.valueOf(num4) < 9999) {
                        wineNumber2.setText(String.valueOf(Integer.valueOf(num4) + 1));
                    }
                } else {
                    wineNumber2.setText(String.valueOf(1));
                }
                break;

            // Same clamp-at-zero decrement, applied to the third quantity.
            case R.id.minus3:
                String num5 = wineNumber3.getText().toString().trim();
                if (num5 != null && num5.length() > 0) {
                    int subnum = Integer.valueOf(num5) - 1;
                    wineNumber3.setText(String.valueOf(subnum < 1 ? 0 : subnum));
                } else {
                    wineNumber3.setText(String.valueOf(0));
                }
                break;
            // Same 9999 cap, applied to the third quantity.
            case R.id.plus3:
                String num6 = wineNumber3.getText().toString().trim();
                if (num6 != null && num6.length() > 0) {
                    if (Integer.valueOf(num6) < 9999) {
                        wineNumber3.setText(String.valueOf(Integer.valueOf(num6) + 1));
                    }
                } else {
                    wineNumber3.setText(String.valueOf(1));
                }
                break;

            // The two rows act as a single-choice group: tapping either row checks its radio
            // button and unchecks the other.
            case R.id.ali_layout:
                selectAli.setChecked(true);
                selectWechat.setChecked(false);
                break;
            case R.id.wechat_layout:
                selectAli.setChecked(false);
                selectWechat.setChecked(true);
                break;
            case R.id.confirm_buy:
                beer = wineNumber1.getText().toString().trim();
                red = wineNumber2.getText().toString().trim();
                imported = wineNumber3.getText().toString().trim();
                // The total label has the form "￥" plus the formatted amount, so substring(1)
                // drops the currency sign; "￥0.00" means nothing is selected and no order is sent.
                String totalPrice = totalMoney.getText().toString().trim();
                if (totalPrice.substring(1, totalPrice.length()).equals("0.00")) {
                    MyTost.remind(BuyWineActivity.this, "请至少选择购买一种存酒！");
                    return;
                } else {
                    pay();
                }
                break;
        }
    }

    /**
     * Sends the order, then hands the server's prepaid order to the payment SDK named by its
     * channel; a "false" success flag only shows the server's message.
     */
    private void pay() {
        try {
            wineApi.buyWine(this, getJson(), new HttpUtil.HttpRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    FeedBack<PrepaidOrder> feedBack = JsonAnalysis.fromJson(result, PrepaidOrder.class);
                    if (feedBack.getSuccess().equals("false")) {
                        MyTost.remind(BuyWineActivity.this, feedBack.getMessage());
                    } else {
                        PrepaidOrder pOrder = feedBack.getResult();
                        // Stores the order number in preferences before any payment starts, so it
                        // is already saved when a payment flow begins.
                        LoginSharedPreferences.getPreferences(BuyWineActivity.this).setOrderNo(pOrder.getNo());
                        String payChannel = pOrder.getChannel();
                        // "AP" runs the Alipay flow here; "WP" starts WeChat Pay; any other
                        // channel value starts no payment.
                        if (payChannel.equals("AP")) {
                            AliPayUtils payUtils = new AliPayUtils(BuyWineActivity.this);
                            String orderInfo = payUtils.getOrderInfo(pOrder.getSummary(), pOrder.getDetail(),
                                    pOrder.getAmount(), pOrder.getNo(), pOrder.getNotifyUrl());
                            // The signed order string is built from the server's summary, detail,
                            // amount, order number and notify URL, then passed to the Alipay SDK.
                            payUtils.pay(orderInfo, new AliPayUtils.AliCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    PayResult payResult = new PayResult(result);

                                    String resultStatus = payResult.getResultStatus();
                                    // 判断resultStatus 为9000则代表支付成功
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        // Only status "9000" counts as paid: it opens the success
                                        // screen, tagged with the "AP" channel, and closes this
                                        // one.
                                        Intent intent = new Intent(BuyWineActivity.this, SuccessBuyWineActivity.class);
                                        intent.putExtra("payChannel", "AP");
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // "8000"代表支付结果还在等待确认
                                        if (TextUtils.equals(resultStatus, "8000")) {
                                            // Toasts are posted through runOnUiThread so they
                                            // appear on the UI thread whatever thread delivers the
                                            // payment callback.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MyTost.remind(BuyWineActivity.this, "支付结果确认中");
                                                }
                                            });
                                        } else if (TextUtils.equals(resultStatus, "6001")) {
                                            // Status "6001" shows the cancelled message; the user
                                            // stays on this screen and can confirm again.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MyTost.remind(BuyWineActivity.this, "您取消了支付");
                                                }
                                            });
                                        } else {
                                            // 其他值判断为支付失败
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MyTost.remind(BuyWineActivity.this, "支付失败");
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        } else if (payChannel.equals("WP")) {
                            // WeChat payment is started from the prepay id the server returned.
                            WechatPayUtils wechatPayUtils = new WechatPayUtils(BuyWineActivity.this);
                            // Resets the shared static payCode on WXPayEntryActivity to 0 before a
                            // new request is launched.
                            WXPayEntryActivity.payCode = 0;
                            wechatPayUtils.genPayReq(pOrder.getWeixinPrepayId());
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    MyTost.remind(BuyWineActivity.this, "服务器或网络异常，请稍后重试...");
                }
            });
        } catch (Exception e) {
            // Exceptions thrown inside this try are reported to Umeng analytics with their message
            // instead of being shown to the user.
            MobclickAgent.reportError(this, "Buy Wine Activity:" + e.getMessage());
        }
    }

    /**
     * Called only after prices load, so every watcher multiplies by a real unit price. Example:
     * unit price 12.50 and "4" typed gives beerPrice 50.0; with the other subtotals at 0 the label
     * reads "￥50.00".
     */
    private void editTextChange() {
        wineNumber1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as zero: the subtotal is cleared and the total is rebuilt
                // from the other two.
                if (s.toString() != null && s.toString().length() > 0) {
                    // A quantity of 0 takes the else branch too, so that kind's subtotal is
                    // cleared.
                    if (Integer.parseInt(s.toString()) > 0) {
                        beerPrice = Integer.parseInt(s.toString()) * beerUnitPrice;
                        totalMoney.setText("￥" + dFormat.format(beerPrice + redPrice + importedPrice));
                    } else {
                        beerPrice = 0;
                        totalMoney.setText("￥" + dFormat.format(redPrice + importedPrice));
                    }
                } else {
                    beerPrice = 0;
                    totalMoney.setText("￥" + dFormat.format(redPrice + importedPrice));
                }
            }
        });
        // Second field's watcher, updating redPrice with the same rules as the first.
        wineNumber2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString() != null && s.toString().length() > 0) {
                    if (Integer.parseInt(s.toString()) > 0) {
                        redPrice = Integer.parseInt(s.toString()) * redUnitPrice;
                        totalMoney.setText("￥" + dFormat.format(beerPrice + redPrice + importedPrice));
                    } else {
                        redPrice = 0;
                        totalMoney.setText("￥" + dFormat.format(beerPrice + importedPrice));
                    }
                } else {
                    redPrice = 0;
                    totalMoney.setText("￥" + dFormat.format(beerPrice + importedPrice));
                }
            }
        });
        // Third field's watcher, updating importedPrice with the same rules as the first.
        wineNumber3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString() != null && s.toString().length() > 0) {
                    if (Integer.parseInt(s.toString()) > 0) {
                        importedPrice = Integer.parseInt(s.toString()) * importedUnitPrice;
                        totalMoney.setText("￥" + dFormat.format(beerPrice + redPrice + importedPrice));
                    } else {
                        importedPrice = 0;
                        totalMoney.setText("￥" + dFormat.format(beerPrice + redPrice));
                    }
                } else {
                    importedPrice = 0;
                    totalMoney.setText("￥" + dFormat.format(beerPrice + redPrice));
                }
            }
        });
    }

    /**
     * Builds the request body {"Channel": 0 or 1, "Details": {code: quantity}} from the strings
     * captured on confirm. Example: beer "2", red "", imported "1" gives Details {beerCode: 2,
     * importedCode: 1}, and the second field is reset to "0".
     */
    private JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject details = new JSONObject();

        try {
            // Only positive quantities go into Details; an empty or zero field is rewritten as
            // "0", which also fires its watcher and clears that subtotal.
            if (beer != null && beer.length() > 0 && Integer.parseInt(beer) > 0) {
                details.put(beerCode, Integer.parseInt(beer));
            } else {
                wineNumber1.setText("0");
            }
            if (red != null && red.length() > 0 && Integer.parseInt(red) > 0) {
                details.put(redCode, Integer.parseInt(red));
            } else {
                wineNumber2.setText("0");
            }
            if (imported != null && imported.length() > 0 && Integer.parseInt(imported) > 0) {
                details.put(importedCode, Integer.parseInt(imported));
            } else {
                wineNumber3.setText("0");
            }
            // Alipay maps to 0 and WeChat to 1; if neither button is checked, no Channel key is
            // sent.
            if (selectAli.isChecked()) {
                jsonObject.put("Channel", 0);
            } else if (selectWechat.isChecked()) {
                jsonObject.put("Channel", 1);
            }

            // Details is added last, after all three kinds have been checked.
            jsonObject.put("Details", details);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    //存酒价格
    private void getWinePrice() {
        try {
            // On success this is the only place that enables the confirm button, fills the unit
            // prices and attaches the quantity watchers.
            wineApi.winePrice(this, new HttpUtil.HttpRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    FeedBackList<WineInfo> feedBack = JsonAnalysis.fromJsonList(result, WineInfo.class);
                    if (feedBack.getSuccess().equals("false")) {
                        MyTost.remind(BuyWineActivity.this, feedBack.getMessage());
                    } else {
                        buyWine.setClickable(true);
                        List<WineInfo> list = feedBack.getResult();
                        // Matches each entry by code to one of three fixed slots; entries with
                        // other codes are ignored, and a later entry with the same code overwrites
                        // an earlier one.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getCode().equals("W30")) {
                                beerUnitPrice = Double.parseDouble(list.get(i).getPrice());
                                beerCode = list.get(i).getCode();
                            } else if (list.get(i).getCode().equals("W690")) {
                                redUnitPrice = Double.parseDouble(list.get(i).getPrice());
                                redCode = list.get(i).getCode();
                            } else if (list.get(i).getCode().equals("W1380")) {
                                importedUnitPrice = Double.parseDouble(list.get(i).getPrice());
                                importedCode = list.get(i).getCode();
                            }
                        }
                        // Shows each unit price with two decimals; a kind missing from the
                        // response shows "￥0.00".
                        beer_price_tv.setText("￥" + dFormat.format(beerUnitPrice));
                        red_price_tv.setText("￥" + dFormat.format(redUnitPrice));
                        imported_price_tv.setText("￥" + dFormat.format(importedUnitPrice));
                        // Starts the total at zero so the "0.00" check on confirm has a known
                        // value before any quantity is entered.
                        totalMoney.setText("￥0.00");

                        //监听编辑框的值
                        editTextChange();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // On network or server failure the confirm button stays unclickable, since
                    // setClickable(true) runs only in the success path.
                    MyTost.show(BuyWineActivity.this, "服务器或网络异常，请稍后重试...");
                }
            });
        } catch (Exception e) {
            MobclickAgent.reportError(this, "Buy Wine Activity:" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking: onResume and onPause must be called in pairs so the time spent on
        // this screen is recorded.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compared with this so that, when a newer screen has already replaced instance,
        // destroying the older one does not clear the newer screen's reference.
        if (instance == this)
            instance = null;
    }
}
