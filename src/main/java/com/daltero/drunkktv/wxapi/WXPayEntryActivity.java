/*
 * Receives payment results from the IWXAPI. On success it closes the purchase screen that is still
 * open and opens the matching success screen, with the channel extra set to "WP". The static
 * payCode picks the flow: 0 for wine purchase, 1 for earnest payment and 2 for order payment.
 * Failure and cancel only show a toast, and the activity always finishes after handling a
 * response.
 */
package com.daltero.drunkktv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltero.drunkktv.R;
import com.daltero.drunkktv.businessactivity.BuyWineActivity;
import com.daltero.drunkktv.businessactivity.PayEarnestActivity;
import com.daltero.drunkktv.businessactivity.PayOrderActivity;
import com.daltero.drunkktv.businessactivity.SuccessBuyWineActivity;
import com.daltero.drunkktv.businessactivity.SuccessPayEarnestActivity;
import com.daltero.drunkktv.businessactivity.SuccessPayOrderActivity;
import com.daltero.drunkktv.businessactivity.VipBuyWineActivity;
import com.daltero.drunkktv.helper.MyTost;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Defaults to -1, which matches no flow, so a successful payment at that value opens no
	 * success screen and the activity just closes.
	 */
	public static int payCode = -1;
	
	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent parses the launching intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the newest delivery when the running activity is
		// reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5：微信支付结果
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0:
				if(payCode == 0){
					// Each static instance is checked for null before it is finished, since that
					// screen may not exist.
					if(VipBuyWineActivity.instance != null){
						VipBuyWineActivity.instance.finish();
					}
					if(BuyWineActivity.instance != null){
						BuyWineActivity.instance.finish();
					}
					Intent intent = new Intent(WXPayEntryActivity.this, SuccessBuyWineActivity.class);
					intent.putExtra("payChannel", "WP");
					startActivity(intent);
					finish();
				}else if(payCode == 1){
					if(PayEarnestActivity.instance != null){
						PayEarnestActivity.instance.finish();
					}
					Intent intent = new Intent(WXPayEntryActivity.this, SuccessPayEarnestActivity.class);
					intent.putExtra("payChannel", "WP");
					startActivity(intent);
					finish();
				}else if(payCode == 2){
					if(PayOrderActivity.instance != null){
						PayOrderActivity.instance.finish();
					}
					Intent intent = new Intent(WXPayEntryActivity.this, SuccessPayOrderActivity.class);
					intent.putExtra("payChannel", "WP");
					startActivity(intent);
					finish();
				}
				break;
			case -1:
				MyTost.remind(this, "支付失败！");
				break;
			case -2:
				MyTost.remind(this, "您取消了支付！");
				break;
			default:
				MyTost.remind(this, "支付失败！");
				break;
			}
		}
		// Runs for every response, including types other than 5 and after the success branches'
		// own finish, so this screen never stays open.
		finish();
	}
}
