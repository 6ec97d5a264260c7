/*
 * Runs the member's own page. When the activity is created it loads the nickname and a 128*128
 * avatar, and it lets the member pick a new avatar image or edit the nickname. The other rows go
 * to their own screens. One MemberInfoApi instance handles loading, editing and uploading. Avatar
 * picking goes out through startActivityForResult with PICK_HEAD and returns in onActivityResult,
 * which decodes and shows the file locally before uploading it. Logging out clears the saved login
 * and returns to sign-in without waiting for the server.
 */
package com.daltero.drunkktv.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.activity.AboutActivity;
import com.daltero.drunkktv.activity.BPushActivity;
import com.daltero.drunkktv.activity.ChangeMobileActivity;
import com.daltero.drunkktv.activity.ChangePasswordActivity;
import com.daltero.drunkktv.activity.ContactsActivity;
import com.daltero.drunkktv.activity.SigninActivity;
import com.daltero.drunkktv.apis.MemberBasicApi;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.MemberInfo;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的：头像和昵称（点击修改），好友、消息、修改密码、更换手机号、关于，退出登录
 */
public class MeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request code that ties the image picker's result back to onActivityResult.
	 */
	private static final int PICK_HEAD = 1;
	private View view;
	private ImageView head;
	private TextView nickname;
	private MemberInfoApi memberInfoApi = new MemberInfoApi();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_me, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		head = (ImageView) view.findViewById(R.id.me_head);
		nickname = (TextView) view.findViewById(R.id.me_nickname);
		// All eight rows share this fragment as their listener, and onClick tells them apart by
		// view id.
		int[] ids = { R.id.me_head, R.id.me_nickname, R.id.me_contacts, R.id.me_message, R.id.me_change_pwd,
				R.id.me_change_mobile, R.id.me_about, R.id.me_logout };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		getMemberInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_head:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			// Any app that provides images may answer; the chosen image comes back through
			// onActivityResult.
			startActivityForResult(pick, PICK_HEAD);
			break;
		case R.id.me_nickname:
			editNickname();
			break;
		case R.id.me_contacts:
			startActivity(new Intent(getActivity(), ContactsActivity.class));
			break;
		case R.id.me_message:
			startActivity(new Intent(getActivity(), BPushActivity.class));
			break;
		case R.id.me_change_pwd:
			startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
			break;
		case R.id.me_change_mobile:
			startActivity(new Intent(getActivity(), ChangeMobileActivity.class));
			break;
		case R.id.me_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.me_logout:
			logout();
			break;
		}
	}

	private void getMemberInfo() {
		try {
			memberInfoApi.memberInfo(getActivity(), new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result) {
					FeedBack<MemberInfo> feedBack = JsonAnalysis.fromJson(result, MemberInfo.class);
					// Only the exact string "true" counts here. On failure the nickname label
					// keeps its layout text.
					if (feedBack.getSuccess().equals("true")) {
						nickname.setText(feedBack.getResult().getNickname());
					}
				}

				@Override
				public void onError(VolleyError error) {
				}
			});
			// The avatar size is passed as a "width*height" string. If the download fails, the
			// default male image is shown instead.
			memberInfoApi.downloadMine(getActivity(), "128*128", new HttpUtil.HttpRequestCallback<Bitmap>() {
				@Override
				public void onSuccess(Bitmap result) {
					head.setImageBitmap(result);
				}

				@Override
				public void onError(VolleyError error) {
					head.setImageResource(R.drawable.male);
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Me Fragment:" + e.getMessage());
		}
	}

	/**
	 * 选好的图片显示为头像并上传
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_HEAD && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// Falls back to the URI's own path when the content resolver gives no file path.
			String path = uri.getPath();
			// Asks for the file path behind the picked URI. The first column of the first row, if
			// present, replaces the fallback path.
			Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			// Shows the picked file at once, before the upload starts and whatever its outcome.
			head.setImageBitmap(BitmapFactory.decodeFile(path));
			// Uploads with no callback, so the member is told neither of success nor of failure.
			memberInfoApi.uploadMine(getActivity(), path, null);
		}
	}

	private void editNickname() {
		final EditText editText = new EditText(getActivity());
		// Pre-filled with the current nickname so that the member edits it rather than retyping
		// it.
		editText.setText(nickname.getText());
		new AlertDialog.Builder(getActivity()).setTitle("修改昵称").setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String name = editText.getText().toString().trim();
						// Input that is only whitespace trims to empty and is rejected before any
						// request is sent.
						if (name.length() <= 0) {
							MyTost.remind(getActivity(), "请输入昵称");
							return;
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("Nickname", name);
						memberInfoApi.editInfo(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {
							@Override
							public void onSuccess(String result) {
								// Parsed without a result type, since only the message and the
								// success flag are used.
								FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
								MyTost.remind(getActivity(), feedBack.getMessage());
								if (feedBack.getSuccess().equals("true")) {
									// Sets the label from the local value, and only after the
									// server reports success.
									nickname.setText(name);
								}
							}

							@Override
							public void onError(VolleyError error) {
								MyTost.show(getActivity(), "服务器或网络异常，请稍后重试...");
							}
						});
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 退出登录：通知服务器，清除保存的账号，回到登录页
	 */
	private void logout() {
		// Sign-out is fire-and-forget: both callbacks are empty, and the local logout below does
		// not wait for them.
		new MemberBasicApi().signout(getActivity(), new HttpUtil.HttpRequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
		// Removes the saved login before leaving. The hosting activity is then finished, so
		// pressing back does not return to it.
		LoginSharedPreferences.getPreferences(getActivity()).remove();
		startActivity(new Intent(getActivity(), SigninActivity.class));
		getActivity().finish();
	}
}
