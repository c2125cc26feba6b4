/*
 * Keeps at most one progress dialog in a static field. Showing a new dialog first closes the
 * previous one. Closing dismisses the dialog and clears the field, so a repeated close does
 * nothing. The no-network notice uses a Toast, which needs no window.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.params.GloableParams;

/**
 * 提示管理：全局共用一个进度对话框
 */
public class PromptManager {

	private static ProgressDialog dialog;

	/**
	 * 显示进度对话框，已有的先关闭
	 */
	public static void showProgressDialog(Context context, String msg) {
		closeProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 关闭进度对话框，没有显示或窗口已销毁时不做处理
	 */
	public static void closeProgressDialog() {
		// The field is cleared even when dismiss throws, so a dialog whose window is already gone
		// is not kept or dismissed again.
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 所在的Activity已销毁
			}
			dialog = null;
		}
	}

	/**
	 * 提示网络不可用(可能从广播接收者调用，所以用Toast)
	 */
	public static void showNoNetWork(Context context) {
		Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT).show();
	}
}
