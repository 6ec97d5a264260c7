/*
 * Reuses the wine purchase screen unchanged and keeps the newest instance in a static field so
 * that another screen can close it after payment.
 */
package com.daltero.drunkktv.businessactivity;

import android.os.Bundle;

/**
 * 会员购买存酒：首页按会员标记打开的购买存酒页面，与 BuyWineActivity 相同
 */
public class VipBuyWineActivity extends BuyWineActivity {

	/** 微信支付成功后由 WXPayEntryActivity 关闭 */
	public static VipBuyWineActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
}
