/*
 * Asks the server for the latest release through UpdateApi. On a reply whose success flag is the
 * string "true", it compares the released version with the installed versionCode. Only a strictly
 * greater version shows a dialog, whose confirm button opens the download page in a viewer.
 * Network errors are ignored without notice. Exceptions thrown while starting the request are
 * reported to Umeng analytics.
 */
package com.daltero.drunkktv.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.apis.UpdateApi;
import com.daltero.drunkktv.bean.AppInfo;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 检查更新：发布的版本号大于已安装的versionCode时提示更新，确定后打开下载页面；否则不提示
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void isUpdate() {
		try {
			new UpdateApi().updateSoft(mContext, new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result) {
					// JsonAnalysis wraps the reply in a FeedBack; the success flag is compared as
					// a string.
					FeedBack<AppInfo> feedBack = JsonAnalysis.fromJson(result, AppInfo.class);
					if (feedBack.getSuccess().equals("true") && feedBack.getResult() != null
							&& feedBack.getResult().getVersion() > versionCode()) {
						showDialog(feedBack.getResult());
					}
				}

				@Override
				public void onError(VolleyError error) {
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(mContext, "UpdateManager:" + e.getMessage());
		}
	}

	private int versionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version is 0, so any positive released version
			// prompts an update.
			return 0;
		}
	}

	private void showDialog(final AppInfo info) {
		new AlertDialog.Builder(mContext).setTitle(info.getSummary()).setMessage(info.getDetail())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String page = info.getDownloadPage();
						// Uses the download page when it is non-empty, and otherwise falls back to
						// the direct download URL.
						Uri uri = Uri.parse(page != null && page.length() > 0 ? page : info.getDownloadUrl());
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
