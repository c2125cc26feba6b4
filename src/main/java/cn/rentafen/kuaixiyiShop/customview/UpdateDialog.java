/*
 * Shows update notes with cancel and update choices. Each choice sends an empty message to the
 * caller's Handler, 2 for cancel and 1 for update, then dismisses, so the Handler decides what
 * follows. The view is built in the constructor.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;

public class UpdateDialog extends Dialog {
	private Context mContext;
	private TextView mContentText;
	private TextView mCancel;
	private TextView mUpdate;
	private Handler mUpdateHandler;
	private String mContent;
	private LinearLayout ll_parent;
	public UpdateDialog(Context context, int style, Handler mUpdateHandler, String mContent) {
		super(context, style);
		mContext = context;
		this.mUpdateHandler = mUpdateHandler;
		this.mContent = mContent;
		init();
	}

	public void init(){
		setContentView(R.layout.update_dialog);
		ll_parent = (LinearLayout) findViewById(R.id.parent);
		mContentText = (TextView) findViewById(R.id.content_text);
		mCancel = (TextView) findViewById(R.id.cancel);
		mUpdate = (TextView) findViewById(R.id.ok);
		Log.i("devtwo", mContent);
		// Each two-character sequence of a backslash and n becomes a real line break, so text A\nB
		// written with a literal backslash shows on two lines; the content must not be null.
		mContentText.setText(mContent.replace("\\n", "\n"));
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mUpdateHandler.sendEmptyMessage(2);
				dismiss();
			}
		});
		mUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mUpdateHandler.sendEmptyMessage(1);
				dismiss();
			}
		});
		setSize();
	}

	private void setSize(){
		MyScreen.setSize_ll(mContext, ll_parent, 0.72, 0);
	}
}
