/*
 * Shows a dialog for adding or renaming a clothing category under a main type. Position -1 adds;
 * any other position edits that adapter row and pre-fills its name. Confirming validates the name
 * and checks connectivity, then posts the name and the shop id from the "config" preferences to
 * the addPrice endpoint. Only a JSON reply whose ret is "0" closes the dialog and calls
 * IAddPrice.addPrice on the hosting context. That context must implement the interface, because
 * the constructor casts it.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.MainPriceAdapter;
import cn.rentafen.kuaixiyiShop.bean.ClothCategory;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.utils.Size;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ClothEditDialog extends Dialog implements
		android.view.View.OnClickListener {

	/** 列表适配器 */
	private MainPriceAdapter adapter;
	private Context context;
	private float lowPrice;
	private float highPrice;
	private float price;
	private int position;
	private int mainTypeId;
	/** 用户id */
	private String shopId;
	/** 添加分类接口 */
	private IAddPrice mIAddPrice;
	/** 尺寸布局 */
	private LinearLayout ll_parent;
	private Button btn_pos;
	private Button btn_neg;
	private EditText et_category_name;
	private TextView tv_start_price;
	private TextView tv_end_price;

	public ClothEditDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * price页面衣物的添加、编辑dialoig
	 * 
	 * @param context
	 * @param adapter
	 * @param position
	 *            : 新增的position=-1, 修改的position为当前的位置
	 */
	public ClothEditDialog(Context context, MainPriceAdapter adapter,
			int position, int mainTypeId) {
		// Always applies the myDialog style, whatever the caller wants.
		this(context, R.style.myDialog);
		this.context = context;
		this.adapter = adapter;
		this.position = position;
		this.mainTypeId = mainTypeId;
		// 实现接口
		this.mIAddPrice = (IAddPrice) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_cloth);
		setCanceledOnTouchOutside(false);
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE); // 从sp中读取用户id
		// onCreate runs when the dialog is first shown, so the id reflects the preferences at that
		// moment.
		shopId = sp.getString("userid", "");
		init();
	}

	private void init() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		btn_pos = (Button) findViewById(R.id.btn_pos);
		btn_neg = (Button) findViewById(R.id.btn_neg);
		et_category_name = (EditText) findViewById(R.id.et_category_name);
		layout();
		// 取出对应位置ClothCategory
		if (position != -1) {
			ClothCategory cc = adapter.getData().get(position);
			et_category_name.setText(cc.getCategoryName());
		}

		Listener();
	}

	private void Listener() {
		btn_pos.setOnClickListener(this);
		btn_neg.setOnClickListener(this);
	}

	private void layout() {
		Size.$().setSize_ll(ll_parent, 654, 0);
	}

	/** 更新修改分类信息 */
	private void update() {
		// 获取类目
		String name = et_category_name.getText().toString();
		// Spaces are stripped only for this check: "  " is rejected, while " a " is sent unchanged
		// with its spaces.
		if (name.replace(" ", "").equals("")) {
			Toast.makeText(context, "类目不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked before the progress dialog opens, so an offline tap leaves no spinner behind.
		if (NetWorkReceiver.isOffline(context)) {
			Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// 开启加载dialog
		PromptManager.showProgressDialog(context, "加载中");
		// 修改分类价格
		FinalHttp fh = new FinalHttp(); // 将网络请求封装好，FinalHttp类
		fh.configTimeout(GloableParams.timeOut);
		// 访问网络的路径
		String url = GloableParams.HOST + "/price/addPrice.do?"
				+ MyApplication.append_url;
		AjaxParams params = new AjaxParams(); // 定义访问网络添加参数的类
		params.put("shopId", shopId);
		params.put("sName", name);
		// A jwId of -1 asks for a new record. An edit sends the row's existing jwId, read here
		// through getItem rather than through getData as in init.
		if (position == -1) {
			params.put("jwId", "-1");
		} else {
			// 要传的参数，类型，表单数据对自己原来的数据进行修改。
			ClothCategory cc = (ClothCategory) adapter.getItem(position);
			params.put("jwId", cc.getJwId() + "");
		}
		// The type and price fields are always sent as "0"; this dialog only sets the category
		// name.
		params.put("aType", "0");
		params.put("sType", "0");
		params.put("highPrice", "0");
		params.put("lowPrice", "0");
		params.put("price", "0");
		params.put("mainType", this.mainTypeId + "");
		LogUtil.myLog("ffei", url + params);
		fh.post(url, params, new AjaxCallBack<String>() { // post的方式提交数据
			// 当网络请求成功时/
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("ffei", t);
				// 关闭等待dialog
				PromptManager.closeProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject != null) {
						// Any ret other than "0" leaves the dialog open and shows no message.
						// getString throws JSONException when ret is missing, and that exception
						// is only printed.
						if (jsonObject.getString("ret").equals("0")) {
							// 关闭dialog
							dismiss();
							mIAddPrice.addPrice();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 当网络请求失败时
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The dialog stays open after a network failure, so the user can retry with the
				// same name.
				PromptManager.closeProgressDialog();
				Toast.makeText(context, GloableParams.badNet,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.btn_neg:
			this.dismiss();
			break;
		// 确定
		case R.id.btn_pos:
			update();
			break;
		}
	}

	/** 添加接口 **/
	public interface IAddPrice {
		/** 添加分类 **/
		public void addPrice();
	}
}
