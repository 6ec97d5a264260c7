/*
 * Builds a progress dialog with the given message that ignores taps outside it, and keeps the
 * latest one in a static field for other code to reach. The dialog is returned without being
 * shown.
 */
package com.daltero.drunkktv.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class MyProgressDialog {

	public static Dialog loadingDialog;

	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		loadingDialog = dialog;
		return dialog;
	}
}
