/*
 * Lets the user pick counts of four drink kinds, confirm with a payment password in a dialog, and
 * send them to a friend through WineApi.LargessWine. The friend comes from the "friendId" intent
 * extra read in init, and each minus/plus pair keeps its EditText between 0 and 9999. The gift
 * button checks that at least one count is non-zero and that friendId is non-empty before
 * inputPassword builds the dialog. The dialog's cancel and confirm buttons route back into
 * onClick, where confirm calls handsel. handsel reads the password and sends the body from
 * getJson; a response whose success field is "true" closes the dialog and the screen.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.WineApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送酒水详情Activity
 *
 * @关联布局 activity_handsel_wine
 */
public class HandselWineActivity extends Activity implements View.OnClickListener {

    /**
     * Minus and plus buttons for the four drink rows, numbered 1 to 4 in the layout ids in the
     * same order as the four count fields below.
     */
    private ImageButton backBtn, importedMinus, importedPlus, redMinus, redPlus,
            beerMinus, beerPlus, cupMinus, cupPlus;
    private Button handsel;
    /**
     * password_et is only assigned in inputPassword, so it refers to the field of the most
     * recently built dialog.
     */
    private EditText importedNumber, redNumber, beerNumber, cupNumber,
            handselMessage, password_et;
    /**
     * The four counts are captured when the gift button is pressed, and getJson reads these
     * strings rather than the EditTexts; pwd is filled by handsel just before getJson runs.
     */
    private String friendId, imported, red, beer, cup, pwd;
    /**
     * Replaced by a new Dialog on each inputPassword call; cancel and confirm act on whichever was
     * built last.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_handsel_wine);
        // init must run after setContentView, because its findViewById calls look up views in that
        // layout.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Tapping the get_focus view hides the soft keyboard through Saber.hideKeyBoard in
        // onClick.
        findViewById(R.id.get_focus).setOnClickListener(this);
        backBtn = (ImageButton) findViewById(R.id.handsel_back_ibtn);
        importedMinus = (ImageButton) findViewById(R.id.handsel_minus1);
        importedPlus = (ImageButton) findViewById(R.id.handsel_plus1);
        redMinus = (ImageButton) findViewById(R.id.handsel_minus2);
        redPlus = (ImageButton) findViewById(R.id.handsel_plus2);
        beerMinus = (ImageButton) findViewById(R.id.handsel_minus3);
        beerPlus = (ImageButton) findViewById(R.id.handsel_plus3);
        cupMinus = (ImageButton) findViewById(R.id.handsel_minus4);
        cupPlus = (ImageButton) findViewById(R.id.handsel_plus4);
        handsel = (Button) findViewById(R.id.handsel);
        importedNumber = (EditText) findViewById(R.id.handsel_wine_number1);
        redNumber = (EditText) findViewById(R.id.handsel_wine_number2);
        beerNumber = (EditText) findViewById(R.id.handsel_wine_number3);
        cupNumber = (EditText) findViewById(R.id.handsel_wine_number4);
        handselMessage = (EditText) findViewById(R.id.handsel_message);

        backBtn.setOnClickListener(this);
        importedMinus.setOnClickListener(this);
        importedPlus.setOnClickListener(this);
        redMinus.setOnClickListener(this);
        redPlus.setOnClickListener(this);
        beerMinus.setOnClickListener(this);
        beerPlus.setOnClickListener(this);
        cupMinus.setOnClickListener(this);
        cupPlus.setOnClickListener(this);
        handsel.setOnClickListener(this);

        // Null when the extra is missing; the gift button then passes its count check but opens no
        // dialog.
        friendId = getIntent().getStringExtra("friendId");

    }

    @Override
    public void onClick(View v) {
        String num;// 需要赠送的酒水数量
        switch (v.getId()) {
            case R.id.get_focus:
                Saber.hideKeyBoard(this, v);
                break;
            case R.id.handsel_back_ibtn:
                finish();
                break;
            case R.id.handsel_minus1:// 进口酒
                // Decrement with a floor of 0: "3" becomes 2, "1" becomes 0, "0" gives -1 and is
                // shown as 0; an empty field becomes 0.
                num = importedNumber.getText().toString().trim();
                if (null != num && num.length() > 0) {
                    int result = Integer.valueOf(num) - 1;
                    importedNumber
                            .setText(String.valueOf(result < 1 ? 0 : result));
                } else
                    importedNumber.setText(String.valueOf(0));
                break;
            case R.id.handsel_plus1:
                // Increment only below 9999: "9998" becomes 9999 and "9999" stays; an empty field
                // becomes 1.
                num = importedNumber.getText().toString().trim();
                if (null != num && num.length() > 0) {
                    if (Integer.valueOf(num) < 9999)
                        importedNumber
                                .setText(String.valueOf(Integer.valueOf(num) + 1));
                } else
                    importedNumber.setText(String.valueOf(1));
                break;
            case R.id.handsel_minus2:
                // Same decrement rule as the first row, applied to the second count field.
                num = redNumber.getText().toString().trim();
                if (null != num && num.length() > 0) {
                    int result = Integer.valueOf(num) - 1;
                    redNumber
                            .setText(String.valueOf(result < 1 ? 0 : result));
                } else
                    redNumber.setText(String.valueOf(0));
                break;
            case R.id.handsel_plus2:
                // Same increment rule and 9999 cap as the first row.
                num = redNumber.getText().toString().trim();
                if (null != num && num.length() > 0) {
                    if (Integer.valueOf(num) < 9999)
                        redNumber
                                .setText(String.valueOf(Integer.valueOf(num) + 1));
                } else
                    redNumber.setText(String.valueOf(1));
                break;
            case R.id.handsel_minus3:
                // Same decrement rule, for the third count field.
                num = beerNumber.getText().toString().trim();
                if (null != num && num.length() > 0) {
                    int result = Integer.valueOf(num) - 1;
                    beerNumber.setText(String
                            .valueOf(result < 1 ? 0 : result));
                } else
                    beerNumber.setText(String.valueOf(0));
                break;
            case R.id.handsel_plus3:
                // Same increment rule, for the third count field.
                num = beerNumber.getText().toString().trim();
                if (null != num && num.length() > 0) {
                    if (Integer.valueOf(num) < 9999)
                        beerNumber
                                .setText(String.valueOf(Integer.valueOf(num) + 1));
                } else
                    beerNumber.setText(String.valueOf(1));
                break;
            case R.id.handsel_minus4:
                // Same decrement rule, for the fourth count field.
                num = cupNumber.getText().toString().trim();
                if (null != num && num.length() > 0) {
                    int result = Integer.valueOf(num) - 1;
                    cupNumber.setText(String
                            .valueOf(result < 1 ? 0 : result));
                } else
                    cupNumber.setText(String.valueOf(0));
                break;
            case R.id.handsel_plus4:
                // Same increment rule, for the fourth count field.
                num = cupNumber.getText().toString().trim();
                if (null != num && num.length() > 0) {
                    if (Integer.valueOf(num) < 9999)
                        cupNumber
                                .setText(String.valueOf(Integer.valueOf(num) + 1));
                } else
                    cupNumber.setText(String.valueOf(1));
                break;
            case R.id.handsel:// 赠送
                // Stores the counts as they are at this tap, so later edits while the dialog is
                // open do not change what getJson sends.
                imported = this.importedNumber.getText().toString().trim();
                red = redNumber.getText().toString().trim();
                beer = beerNumber.getText().toString().trim();
                cup = cupNumber.getText().toString().trim();
                // Passes if any field parses to a non-zero number: "0", "", "2", "0" passes on the
                // third field. Because of short-circuit ||, parsing stops at the first non-zero
                // field; if every field is empty or zero, the reminder is shown.
                if ((imported != null && imported.length() > 0
                        && Integer.parseInt(imported) != 0)
                        || (red != null && red.length() > 0 && Integer
                        .parseInt(red) != 0)
                        || (beer != null && beer.length() > 0 && Integer
                        .parseInt(beer) != 0)
                        || (cup != null && cup.length() > 0 && Integer
                        .parseInt(cup) != 0)) {
                    // 如果不知道需要赠送啥玩意就不搞别的操作
                    if (friendId != null && friendId.length() > 0) {// 如果id不为有效字符串的时候也不要弹出输入框
                        inputPassword();
                    }
                } else
                    MyTost.remind(this, "请至少选择一种酒赠送给好友！");
                break;
            // These two ids belong to the dialog's buttons, which inputPassword registers with
            // this same listener.
            case R.id.cancel_handsel:
                dialog.dismiss();
                break;
            case R.id.confirm_handsel:
                handsel();
                break;
            default:
                break;
        }
    }


    /**
     * 赠送
     */
    private void handsel() {
        pwd = password_et.getText().toString().trim();
        // An empty password shows a reminder and sends nothing, leaving the dialog open.
        if (pwd != null && pwd.length() > 0) {
            // 赠送接口
            WineApi wineApi = new WineApi();
            try {
                // getJson runs before the request is issued, so the body carries the pwd read just
                // above and the counts captured at the gift tap.
                wineApi.LargessWine(this, getJson(), new HttpUtil.HttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
                        // The server's message is shown whatever the outcome. Only a success value
                        // of "true" dismisses the dialog and finishes the activity; otherwise the
                        // dialog stays open so the password can be re-entered.
                        MyTost.remind(HandselWineActivity.this,feedBack.getMessage());
                        if (feedBack.getSuccess().equals("true")) {
                            dialog.dismiss();
                            finish();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network or server error only shows a toast; the dialog stays open.
                        MyTost.show(HandselWineActivity.this, "服务器或网络异常，请稍后重试...");
                    }
                });
            } catch (Exception e) {
                // An exception while issuing the request is reported to MobclickAgent with a fixed
                // prefix, and the user sees no message.
                MobclickAgent.reportError(this, "Handsel Wine Activity" + e.getMessage());
            }
        } else
            MyTost.remind(this, "请输入支付密码。");
    }


    /**
     * 获取请求后台需要的json
     *
     * @return JSONObject
     */
    private JSONObject getJson() {
        // Builds {"Details": {...}, "MemberId": friendId, "Message": note text, "Password": pwd},
        // where Details maps each key to a positive count.
        JSONObject jsonObject = new JSONObject();
        JSONObject details = new JSONObject();
        String handselMsg = handselMessage.getText().toString().trim();

        try {
            // Only positive counts go into Details, and a skipped row has its EditText reset to
            // "0". For example, counts "3", "", "0", "1" give Details {"W1380":3, "W10":1}, and
            // the second and third fields then show "0".
            if (imported != null && imported.length() > 0
                    && Integer.parseInt(imported) > 0)
                details.put("W1380", Integer.parseInt(imported));
            else
                importedNumber.setText("0");

            if (red != null && red.length() > 0 && Integer.parseInt(red) > 0)
                details.put("W690", Integer.parseInt(red));
            else
                redNumber.setText("0");

            if (beer != null && beer.length() > 0 && Integer.parseInt(beer) > 0)
                details.put("W30", Integer.parseInt(beer));
            else
                beerNumber.setText("0");

            if (cup != null && cup.length() > 0 && Integer.parseInt(cup) > 0)
                details.put("W10", Integer.parseInt(cup));
            else
                cupNumber.setText("0");

            jsonObject.put("Details", details);
            jsonObject.put("MemberId", friendId);
            jsonObject.put("Message", handselMsg);
            jsonObject.put("Password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 弹出窗口---输入密码
     */
    private void inputPassword() {
        // Inflated with no parent; the layout params are supplied by setContentView below instead.
        View view = getLayoutInflater().inflate(R.layout.dialog_input_pwd,
                null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置窗口的内容页面
        ImageButton cancel = (ImageButton) view
                .findViewById(R.id.cancel_handsel);
        // handsel reads the password from this field, so the field must be set before confirm can
        // be clicked.
        password_et = (EditText) view
                .findViewById(R.id.handsel_password);
        Button confirmHandsel = (Button) view
                .findViewById(R.id.confirm_handsel);
        cancel.setOnClickListener(this);
        confirmHandsel.setOnClickListener(this);
        // 设置显示动画
        window.setWindowAnimations(R.style.district_menu_animstyle);
        // The window spans the full width, with y = -150 shifting it from its gravity position;
        // onWindowAttributesChanged applies the edited attributes.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -150;
        // 设置窗口的宽高
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // A tap outside does not close the dialog; the cancel button dismisses it through onClick.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired across the two lifecycle methods.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
