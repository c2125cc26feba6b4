/*
 * Dialog offering camera or album. A tap sends message 1 (camera) or 2 (album) to the handler
 * given at construction, then dismisses the dialog, leaving the photo action to whoever handles
 * those messages.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 自定义Dialog 选择拍照或相册的提示框
 * 
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

	private TextView mCamera;// 照相机

	private TextView mPhoto;// 相册

	NetworkImageView image;
	ImageLoader mImageLoader;
	private String url_photo;
	String userId;
	private Context mContext;
	Handler mExitDialogHandler;

	public SelectPhotoDialog(Context context, int theme,
			Handler mExitDialogHandler) {
		super(context, theme);
		this.mContext = context;
		this.mExitDialogHandler = mExitDialogHandler;
		// init runs inside the constructor, so the layout and listeners exist before the dialog is
		// shown.
		init();
	}

	/**
	 * 初始化控件,并设置监听
	 */
	public void init() {
		setContentView(R.layout.image_select);// 设置自定义布局为提示框内容
		mCamera = (TextView) findViewById(R.id.camera);
		mPhoto = (TextView) findViewById(R.id.photo);
		mCamera.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The handler must not be null when a choice is tapped. Clicks from other view ids fall
		// through and do nothing, keeping the dialog open.
		switch (v.getId()) {
		case R.id.camera:
			// 监听照相机按钮

			mExitDialogHandler.sendEmptyMessage(1);// 相机
			// The message is sent before dismissing, so the choice reaches the handler whatever
			// happens on close.
			dismiss();// 隐藏提示框

			break;
		case R.id.photo:
			// 监听相册
			mExitDialogHandler.sendEmptyMessage(2);// 相册
			dismiss();// 隐藏提示框

			break;
		}
	}

}
