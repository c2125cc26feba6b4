/*
 * Drives an expandable price table. Each key of the map is a group, and its list of ClosePrice
 * items forms the group's children. Each child row has a modify button that opens a dialog; a
 * valid integer entered there is posted to the server. When the server returns "0", mapPrice
 * records the new price under the item's jwId, and later binds show it in place of the item's own
 * price.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.ClosePrice;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceTableAdapter extends BaseExpandableListAdapter{
	private 	Context context;
	/**
	 * Because this field is static, constructing any new adapter replaces the map seen by every
	 * instance.
	 */
	private static Map<String,List<ClosePrice>> priceList;
	/**
	 * Group position n refers to the key array[n]. The array is a snapshot of the map's key set at
	 * construction and at each data change.
	 */
	private static String[] array=null;
	/**
	 * Maps jwId to the last price submitted successfully. getChildView prefers this value over the
	 * price stored in the ClosePrice.
	 */
	public  Map<String,Integer> mapPrice=new HashMap<String, Integer>();
	private ViewHolder vh;
	private LayoutInflater    inflater;
	private SharedPreferences sp;
	private String shopId;
	public PriceTableAdapter(Context c,Map<String,List<ClosePrice>> data) {
		context=c;
		priceList=data;
		array=  priceList.keySet().toArray(new String[0]);
		// The keys are refreshed only when notifyDataSetChanged is called. Changing the map
		// without notifying leaves array out of step with priceList.
		this.registerDataSetObserver(new DataSetObserver() {
			
			@Override
			public void onChanged() {
				super.onChanged();
				array=  priceList.keySet().toArray(new String[0]);
			}
		});
		// The cast means c must be an Activity.
		inflater = ((Activity)c).getLayoutInflater();
		sp=context.getSharedPreferences("config", c.MODE_PRIVATE);
		// shopId is read once here, so a later change to the stored "userid" is not picked up by
		// this adapter. It is "" when the key is missing.
		shopId=sp.getString("userid", "");
	}

	public int getCount() {
		return priceList.size();
	}

	public Object getItem(int position) {
				return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			convertView=View.inflate(context,R.layout.price_item, null);
			vh=new ViewHolder();
			vh.tv_price_item_name=(TextView) convertView.findViewById(R.id.tv_price_item_name);
			vh.tv_price_item_price=(TextView) convertView.findViewById(R.id.tv_price_item_price);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * getView and getChildView both use this holder, but only child rows fill et_price, mod and
	 * save.
	 */
	class ViewHolder{
		TextView tv_price_item_name;
		TextView tv_price_item_price;
		EditText et_price;
		Button mod,save;
	}
	
	@Override
	public int getGroupCount() {
		return priceList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
				return priceList.get(array[groupPosition]).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		 if (convertView == null) {
	            convertView = inflater.inflate(R.layout.price_table_item, parent, false);
	        }
	        TextView title = (TextView) convertView
	                .findViewById(R.id.tv_price_item_name);
	        // The group title comes from the first child's kind, so every list in the map must be
	        // non-empty; an empty list throws IndexOutOfBoundsException.
	        String t ="     "+priceList.get(array[groupPosition]).get(0).getKind();
	        title.setText(t);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LogUtil.myLog("ffei", "g-"+groupPosition+"c-"+childPosition);
		final ViewHolder vh;
		if(convertView==null){
			vh=new ViewHolder();
			convertView=inflater.inflate(R.layout.price_table_subitem, parent,false);
			vh.tv_price_item_name=(TextView) convertView.findViewById(R.id.tv_price_item_name);
			vh.tv_price_item_price=(TextView) convertView.findViewById(R.id.tv_price_item_price);
			vh.et_price=(EditText) convertView.findViewById(R.id.et_price);
			vh.save=(Button) convertView.findViewById(R.id.save);
			vh.mod=(Button) convertView.findViewById(R.id.mod);
			ClosePrice itemData=(ClosePrice) vh.tv_price_item_price.getTag();
			// The holder is stored on the button so the click handler can reach this row's views
			// and its tagged ClosePrice.
			vh.mod.setTag(vh);
			vh.save.setTag(vh);
			
			vh.mod.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final ViewHolder vh=(ViewHolder) v.getTag();
					 LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					 final View view=inflater.inflate(R.layout.dialog_change_price, null);
					new AlertDialog.Builder(context).setTitle("修改价格")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(view)
						.setPositiveButton("确认", 
										new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,int which) {
														
														 EditText et=(EditText) view.findViewById(R.id.et_price);
														 // Blank or whitespace-only input closes the dialog
														 // and submits nothing. Spaces are stripped only for
														 // this check, so "1 2" passes here but then fails to
														 // parse and shows the format toast.
														 if(!et.getText().toString().replace(" ", "").equals("")){
															 try {
																 // The parse only validates the input. SubmitP sends
																 // the raw text as the price.
																 Integer.parseInt(et.getText().toString());
															 } catch (NumberFormatException e) {
																 // 过长的数字: 保存后按整数记下时会出错
																 Toast.makeText(context, "输入格式不正确", Toast.LENGTH_SHORT).show();
																 return;
															 }
															  ClosePrice itemData=priceList.get(array[groupPosition]).get(childPosition);
															 SubmitP(itemData.getJwId(),vh,et);
														 }
													}
												})
											.setNegativeButton("取消", null).setCancelable(false).show();
						}
				});
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		// The item's own price is shown first, then replaced when mapPrice holds a submitted
		// value. For example, a stored 25 for this jwId shows "25￥".
		ClosePrice itemData=priceList.get(array[groupPosition]).get(childPosition);
		vh.tv_price_item_name.setText(priceList.get(array[groupPosition]).get(childPosition).getSName());
		vh.tv_price_item_price.setText(priceList.get(array[groupPosition]).get(childPosition).getPrice()+"￥");
		// SubmitP reads this tag back to build the request, so it must be set on every bind.
		vh.tv_price_item_price.setTag(itemData);
		
		if(mapPrice.containsKey(itemData.getJwId())){
			int price=mapPrice.get(itemData.getJwId());
			vh.tv_price_item_price.setText(String.valueOf(price)+"￥");
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so a row changes only through its modify button.
		return false;
	}
	
	
	/**
	 * Builds the request as a query string from the ClosePrice tagged on the row's price view and
	 * posts it with the shared FinalHttp instance. The progress dialog is closed in both
	 * callbacks.
	 */
	private void SubmitP(String jwId, final ViewHolder vh, EditText et){
		
		PromptManager.showProgressDialog(context,"提交数据中");
		final FinalHttp fh =MyApplication.finalHttp;
		final ClosePrice itemData=(ClosePrice)vh.tv_price_item_price.getTag();
		final String price=et.getText().toString();
		String Url=GloableParams.HOST+"price/addPrice.do?shopId="+shopId  //商家号
									+"&jwId="+itemData.getJwId()//价格表的每个子Item号
									+"&aType="+itemData.getA_Id()
									+"&sType="+itemData.getS_Id()
									+"&price="+price                //单项价格
									+"&"+MyApplication.append_url;
		LogUtil.myLog("ffei", Url);
		fh.post(Url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				LogUtil.myLog("ffei", t);
				PromptManager.closeProgressDialog();
			MyApplication.getInstance().resolve(context, t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if(jsonObject!=null){
						if(jsonObject.getString("ret").equals("0")){
							Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
							// The notify refreshes the key snapshot and rebinds the visible rows.
							PriceTableAdapter.this.notifyDataSetChanged();
								// Both branches do the same thing: put replaces any earlier price
								// for this jwId. The text already passed parseInt in the dialog,
								// so it parses here too.
								if(mapPrice.containsKey(itemData.getJwId())){
									mapPrice.put(itemData.getJwId(), Integer.parseInt(price));
								}else{
									mapPrice.put(itemData.getJwId(), Integer.parseInt(price));
								}
						}else{
							Toast.makeText(context, "提交失败,请稍后再试", Toast.LENGTH_SHORT).show();	
						}
					
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "提交失败,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Covers network errors. Only a toast is shown, and mapPrice and the table stay
				// unchanged.
				PromptManager.closeProgressDialog();
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(context,"网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
