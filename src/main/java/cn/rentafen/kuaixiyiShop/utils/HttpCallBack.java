/*
 * Base callback for afinal requests. Constructing it opens a "please wait" progress dialog. A
 * successful reply is parsed as JSON and passed to the subclass's onSuccess(JSONObject) only when
 * its "ret" field is "0". Network failures and parse errors close the dialog and show the
 * bad-network toast.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.params.GloableParams;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public abstract class HttpCallBack extends AjaxCallBack<String> {


	private boolean showdialog;
	private Context context;

	public HttpCallBack(Context context){
		this.context=context;
		// showdialog is set true just before the test, so every construction opens the dialog;
		// create the callback right before sending its request.
		this.showdialog=true;
		if(showdialog){
			PromptManager.showProgressDialog(context,"请稍候");
		}
	}

	
	@Override
	public void onStart() {

		super.onStart();
	}

	public abstract void onSuccess(JSONObject json);

	@Override
	public void onSuccess(String t) {
		try {
			Log.i("json", t);
			JSONObject jsonObject = new JSONObject(t);
			String ret= jsonObject.getString("ret");
			try {
				PromptManager.closeProgressDialog();
			} catch (Exception e) {
			}

			// ret为"0"表示请求成功
			if(ret.equals("0")){
				onSuccess(jsonObject);
			}

		} catch (Exception e) {
			
			// Reached on unparsable JSON, a missing "ret" or an exception in the subclass callback:
			// the dialog is closed and the user told, as on a network failure.
			e.printStackTrace();
			PromptManager.closeProgressDialog();
			Toast.makeText(context, GloableParams.badNet,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		PromptManager.closeProgressDialog();
		Toast.makeText(context, GloableParams.badNet,
				Toast.LENGTH_SHORT).show();
	}
}
