/*
 * Shows an update prompt. On acceptance it downloads the apk into external storage on a background
 * thread with a horizontal progress dialog. The apk is installed only if it has this app's package
 * name and the same signature set as the installed app. A compulsory update drops the cancel
 * button and back-key cancel; touches outside never close the dialog.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateAppDailog {

	/**
	 * @param context
	 * @param title
	 * @param desc
	 * @param drawable
	 * @param apkUrl
	 * @param isCompulsory
	 *            不是强制更新时,显示取消按钮
	 */
	public static void showUpdateDialog(final Context context, String title,
										String desc, final int drawable, final String apkUrl, final boolean isCompulsory) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setIcon(drawable);
		// A null description is shown as an empty message rather than passed to the builder.
		builder.setMessage(desc == null ? "" : desc);

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				final ProgressDialog pd = new ProgressDialog(context);// 进度条对话框
				pd.setTitle("更新提醒:");
				pd.setMessage("正在下载更新apk");

				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.show();
				if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
					// sd卡已挂载,下载temp.apk安装包并安装
					new Thread() {
						@Override
						public void run() {
							// Every download targets the same file name in the storage root.
							File apk = new File(Environment
									.getExternalStorageDirectory(),
									"temp.apk");
							// pd is handed to the download so it can report progress. A null
							// result skips installation.
							apk = DownloadManager.download(apkUrl,
									apk.getAbsolutePath(), pd);
							if (apk != null && hasSameSignature(context, apk)) {
								AppUtils.installApplication(context, apk);
							}
							// The progress dialog closes whether or not installation was started.
							pd.dismiss();
						}
					}.start();
				} else {
					Toast.makeText(context, "sd卡不可用", Toast.LENGTH_LONG).show();
				}
			}
		});
		if (!isCompulsory) {// 如果不是强制更新的,显示取消按钮
			builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

		}

		// 强制更新时不能用返回键取消
		builder.setCancelable(!isCompulsory);
		final AlertDialog dialog = builder.create();
		// The same drawable id serves as the title icon and the window background.
		dialog.getWindow().setBackgroundDrawableResource(drawable);
		dialog.setCanceledOnTouchOutside(false);// 使除触摸dialog之外的其他地方不能取消dialog
		dialog.show();
	}

	/**
	 * Returns true only when the archive parses, names this app's package and carries signatures
	 * equal, as a set, to the installed app's. Order and duplicates are ignored: {A,B} against
	 * {B,A} matches, {A,B} against {A} does not. A missing installed package also yields false.
	 */
	private static boolean hasSameSignature(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
