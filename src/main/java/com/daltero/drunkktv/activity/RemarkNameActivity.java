/*
 * Screen for setting a friend's remark name. The friend id comes from the launching intent's
 * "mFriendId" extra. The trimmed name and that id are sent through FriendApi.setRemarkName. The
 * server's message is always shown, and only a success string of "true" returns result code 4 to
 * the caller and closes the screen.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.FriendApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RemarkNameActivity extends Activity implements View.OnClickListener {

	private ImageButton backbtn;
	private Button confirmBtn;
	private EditText remarkNameEt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark_name);
		MyApplication.getInstance().addActivity(this);
		init();
	}
	
	private void init(){
		findViewById(R.id.get_focus).setOnClickListener(this);
		backbtn=(ImageButton) findViewById(R.id.remark_back_ibtn);
		confirmBtn=(Button) findViewById(R.id.remark_set);
		remarkNameEt=(EditText) findViewById(R.id.remark_name_et);
		backbtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_focus:
			Saber.hideKeyBoard(this, v);
			break;
		case R.id.remark_back_ibtn:
			finish();
			break;
		case R.id.remark_set:
			setRemarkName();
			break;
		default:
			break;
		}
	}
	
	private void setRemarkName(){
		Intent intent=getIntent();
		// With no intent or an empty friend id, the confirm tap does nothing and shows no message.
		if(intent!=null){
			String mFriendId=intent.getStringExtra("mFriendId");
			if(mFriendId!=null&&mFriendId.length()>0){
				String remarkName=remarkNameEt.getText().toString().trim();
				// The name is trimmed first, so a whitespace-only entry counts as empty.
				if(remarkName!=null&&remarkName.length()>0){
					Map<String, String> map=new HashMap<String, String>();
					map.put("RemarkName", remarkName);
					map.put("FriendId", mFriendId);
					FriendApi friendApi=new FriendApi();
					try {
						friendApi.setRemarkName(RemarkNameActivity.this, map, new HttpUtil.HttpRequestCallback<String>() {

							@Override
							public void onSuccess(String result) {
								FeedBack<String> feedBack=JsonAnalysis.fromJson(result);
								MyTost.remind(RemarkNameActivity.this, feedBack.getMessage());
								if(feedBack.getSuccess().equals("true")){
									// The caller gets no data back, only result code 4 in an empty
									// Intent.
									setResult(4, new Intent());
									finish();
									}
							}

							@Override
							public void onError(VolleyError error) {
								MyTost.show(RemarkNameActivity.this, "服务器或网络异常，请稍后重试...");
							}
						});
					} catch (Exception e) {
						MobclickAgent.reportError(this, "Remark Name Activity:"+e.getMessage());
					}
				}else{
					MyTost.remind(RemarkNameActivity.this, "好友备注名称不能为空");
				}
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
