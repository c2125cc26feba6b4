/*
 * Shows a modal dialog where the user marks an order urgent or not with two check boxes and, when
 * urgent, types a fee; confirming hands an int fee back to the hosting context through
 * ISetAccelerate. The constructor casts the context to that interface, so the context must
 * implement it. onCreate inflates the layout, then init finds the views, sizes the root and sends
 * every clickable view to the single onClick switch.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.utils.Size;

public class AccelerateDialog extends Dialog implements
		android.view.View.OnClickListener {
	/** 加急布局 */
	private LinearLayout ll_parent;
	private Button btn_pos;
	private Button btn_neg;
	private EditText et_acc_fee;
	private CheckBox cb_acc;
	private CheckBox cb_not_acc;
	private Context context;
	/**
	 * Receives the chosen fee on confirm; 0 stands for not urgent.
	 */
	private ISetAccelerate mISetAccelerate;
	
	/**设置加急接口**/
	public interface ISetAccelerate{
		/**设置加急费**/
		public void setAccelerate(int accFee);
	}

	public AccelerateDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// 实现接口
		this.mISetAccelerate = (ISetAccelerate) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_accelerate);
		setCanceledOnTouchOutside(false);
		init();
	}

	/**
	 * Must run after setContentView, because findViewById searches the layout that call inflated.
	 */
	private void init() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		btn_pos = (Button) findViewById(R.id.btn_pos);
		btn_neg = (Button) findViewById(R.id.btn_neg);
		et_acc_fee = (EditText) findViewById(R.id.et_acc_fee);
		cb_acc = (CheckBox) findViewById(R.id.cb_acc);
		cb_not_acc = (CheckBox) findViewById(R.id.cb_not_acc);
		layout();
		Listener();
	}

	private void Listener() {
		btn_pos.setOnClickListener(this);
		btn_neg.setOnClickListener(this);
		cb_acc.setOnClickListener(this);
		cb_not_acc.setOnClickListener(this);
	}

	private void layout() {
		Size.$().setSize_ll(ll_parent, 654, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择加急
		case R.id.cb_acc:
			// The two boxes behave as a radio pair: tapping either one checks it and unchecks the
			// other, so at most one stays checked. Confirming while cb_acc is unchecked reports 0.
			cb_acc.setChecked(true);
			cb_not_acc.setChecked(false);
			break;
		// 不需要加急
		case R.id.cb_not_acc:
			cb_acc.setChecked(false);
			cb_not_acc.setChecked(true);
			break;
		// 取消
		case R.id.btn_neg:
			this.dismiss();
			break;
		// 确定
		case R.id.btn_pos:
			// With "not urgent" chosen, the fee field is ignored and 0 is reported. An empty field,
			// or a number too long for an int, is rejected.
			if (cb_acc.isChecked()) {
				if (et_acc_fee.getText().toString().equals("")) {
					Toast.makeText(context, "请输入加急费", Toast.LENGTH_SHORT).show();
					return;
				}
				int fee;
				try {
					fee = Integer.parseInt(et_acc_fee.getText().toString());
				} catch (NumberFormatException e) {
					// 过长的数字
					Toast.makeText(context, "输入格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				mISetAccelerate.setAccelerate(fee);
			}else {
				mISetAccelerate.setAccelerate(0);
			}
			break;
		}
	}
}
