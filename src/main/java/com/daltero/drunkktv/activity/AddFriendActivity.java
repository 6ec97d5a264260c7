/*
 * Lets the user send a friend request to a member passed in through the launching intent. init
 * reads the serialized MemberInfo extra and, only when it is present, creates the two API helpers,
 * loads a 256*256 avatar and fills in the nickname and address. The add button calls askAdd, which
 * posts the member's mobile number with the trimmed message. A successful reply shows the server's
 * message and closes the screen, and a failed one shows the message and stays open.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.FriendApi;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.MemberInfo;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AddFriendActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Member passed in by the caller under the "memberInfo" extra; askAdd reads its mobile number
	 * when the add button is pressed.
	 */
	private MemberInfo memberInfo;
	
	
	private MemberInfoApi memberInfoApi;
	
	
	/**
	 * Created in init only when a member was passed in.
	 */
	private FriendApi friendApi;

	private ImageView member_head;
	private TextView nickname_tv,address_tv,wineNumber_tv;
	private EditText message_et;
	
	private ImageButton back_btn;
	private Button add_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		MyApplication.getInstance().addActivity(this);
		init();
	}
	
	
	private void init(){
		member_head = (ImageView) findViewById(R.id.add_head);
		nickname_tv = (TextView) findViewById(R.id.add_nickname);
		address_tv = (TextView) findViewById(R.id.add_address);
		wineNumber_tv = (TextView) findViewById(R.id.add_wine);
		message_et = (EditText) findViewById(R.id.add_message);
		back_btn = (ImageButton) findViewById(R.id.add_back_ibtn);
		add_btn = (Button) findViewById(R.id.add);
		back_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			memberInfo = (MemberInfo) intent.getSerializableExtra("memberInfo");
			// The API helpers, avatar and labels are set up only when the extra is present;
			// without it the views keep their layout defaults.
			if (memberInfo != null && memberInfo.toString().length() > 0) {
				friendApi = new FriendApi();
				memberInfoApi = new MemberInfoApi();
				try{
					memberInfoApi.getHead(AddFriendActivity.this, memberInfo.getHead(), "256*256", new HttpUtil.HttpRequestCallback<Bitmap>() {
						@Override
						public void onSuccess(Bitmap result) {
							member_head.setImageBitmap(result);
						}

						@Override
						public void onError(VolleyError error) {
							// A failed avatar download falls back to the bundled male drawable.
							member_head.setImageResource(R.drawable.male);
						}
						
					});
				} catch (Exception e) {
					MobclickAgent.reportError(AddFriendActivity.this, "Add Friend Activity:" + e.getMessage());
				}
				nickname_tv.setText(memberInfo.getNickname());
				// The address view keeps its layout visibility unless both city and district are
				// non-null, and then shows them joined by one space.
				if (memberInfo.getCity() != null && memberInfo.getDistrict() != null) {
					address_tv.setVisibility(View.VISIBLE);
					address_tv.setText(memberInfo.getCity() + " " + memberInfo.getDistrict());
				}
			}
		}
	}
	
	
	



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_back_ibtn:
			finish();
			break;
		case R.id.add:
			askAdd();
			break;
		default:
			break;
		}
	}
	
	private void askAdd(){
		String message = message_et.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		// The target member is identified under the "IdNo" key by their mobile number; the trimmed
		// note goes under "Message" and may be empty.
		map.put("IdNo", memberInfo.getMobile());
		map.put("Message", message);
		try {
			friendApi.askAddFriend(AddFriendActivity.this, map, new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result) {
					FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
					// Only the exact string "true" counts as success and closes the screen; any
					// other value keeps the user here with the server's message shown.
					if (feedBack.getSuccess().equals("true")) {
						MyTost.show(AddFriendActivity.this, feedBack.getMessage());
						finish();
					} else {
						MyTost.show(AddFriendActivity.this, feedBack.getMessage());
					}
				}
				
				@Override
				public void onError(VolleyError error) {
					// Network or server errors show a fixed retry message, while exceptions thrown
					// while building the request are reported to analytics.
					MyTost.show(AddFriendActivity.this, "服务器或网络异常，请稍后重试...");
				}
			});
		} catch(Exception e) {
			MobclickAgent.reportError(AddFriendActivity.this, "Add Friend Activity:" + e.getMessage());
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
