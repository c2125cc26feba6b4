/*
 * Lists a shop's recharge promotions of one kind, chosen by the flag extra: 1 shows the cash-back
 * title and any other value the discount title. One list instance is shared by the adapter and
 * every DepDialog. The server fills it, and refresh prepends newly published records. The
 * top-right text drives edit mode: 编辑 enters it; while editing, the text 删除 sends the checked
 * records for deletion, and any other text leaves edit mode.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.DepLanuchAdapter;
import cn.rentafen.kuaixiyiShop.bean.DepLanuchRecord;
import cn.rentafen.kuaixiyiShop.customview.DepDialog;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 充值活动发布: flag 1充值返现 2充值折扣; 列出已发布的活动, 发布新活动, 编辑删除
 */
public class DepLanchActivity extends Activity implements DepDialog.MyRefreshListener, View.OnClickListener {
	private Context context;
	private TopView top;
	private List<DepLanuchRecord> list = new ArrayList<DepLanuchRecord>();
	private DepLanuchAdapter adapter;
	private String shopId;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dep_lanuch);
		ActivityManager.getInstance().addActivity(this);
		context = this;
		shopId = getSharedPreferences("config", MODE_PRIVATE).getString("userid", "");
		// A missing flag extra defaults to 1.
		flag = getIntent().getIntExtra("flag", 1);
		top = (TopView) findViewById(R.id.top_view);
		top.setTitle(flag == 1 ? "充值返现" : "充值折扣");
		top.setRight("编辑", this);
		// The adapter holds this exact list, so updates must change it in place and then notify,
		// never replace it. It also receives the top-right TextView.
		adapter = new DepLanuchAdapter(context, list, flag, top.tv_right);
		((ListView) findViewById(R.id.lv_dep)).setAdapter(adapter);
		findViewById(R.id.rl_button).setOnClickListener(this);
		getList();
		// An "add" extra of 1 opens the publish dialog right away, while the list request may
		// still be in flight.
		if (getIntent().getIntExtra("add", 0) == 1) {
			new DepDialog(context, list, adapter, shopId, flag).show();
		}
	}

	private void getList() {
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		params.put("flag", flag + "");
		String url = GloableParams.HOST + "/activit/getRechargeList.do?" + MyApplication.append_url;
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject json) {
				// clear plus addAll keeps the list object shared with the adapter and the dialogs,
				// and replaces the local rows with the server's.
				list.clear();
				list.addAll(JSON.parseArray(json.optString("data"), DepLanuchRecord.class));
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The bottom button always opens the publish dialog. Any other click comes from the
		// top-right text and is routed by edit state and label.
		if (v.getId() == R.id.rl_button) {
			new DepDialog(context, list, adapter, shopId, flag).show();
		} else if (!adapter.editable) {
			setEditable(true);
		} else if (top.tv_right.getText().toString().equals("删除")) {
			delete();
		} else {
			setEditable(false);
		}
	}

	private void setEditable(boolean editable) {
		adapter.editable = editable;
		top.tv_right.setText(editable ? "取消" : "编辑");
		adapter.notifyDataSetChanged();
	}

	/** 删除选中的活动 */
	private void delete() {
		// Checked ids are joined with a trailing comma: ids 5 and 9 give "5,9,". With nothing
		// checked, the request still goes out with an empty id string.
		StringBuffer ids = new StringBuffer();
		for (DepLanuchRecord dr : list) {
			if (dr.isBeDel()) {
				ids.append(dr.getActivitId()).append(",");
			}
		}
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		params.put("activitIds", ids.toString());
		String url = GloableParams.HOST + "/activit/delRecharge.do?" + MyApplication.append_url;
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject json) {
				// Local rows are removed only after the server succeeds. Iterator.remove allows
				// removal during the loop without a ConcurrentModificationException, and
				// setEditable then notifies the adapter.
				for (Iterator<DepLanuchRecord> it = list.iterator(); it.hasNext();) {
					if (it.next().isBeDel()) {
						it.remove();
					}
				}
				setEditable(false);
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void refresh(DepLanuchRecord dr) {
		list.add(0, dr);
		adapter.notifyDataSetChanged();
	}
}
