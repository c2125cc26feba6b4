/*
 * Shows the selected clothing items in a ListView under the myDialog style. The list, the list
 * view, and the caller's count and price TextViews all go to ClothSelectedAdapter.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.ClothSelectedAdapter;
import cn.rentafen.kuaixiyiShop.bean.PriceItem;
import cn.rentafen.kuaixiyiShop.utils.Size;

import java.util.List;

public class ClothSelectedDialog extends Dialog
{
	/** 列表 */
	private ListView lv_cloth_selected;
	/** 已选衣物列表 */
	private List<PriceItem> data;
	/** 列表适配器 */
	private ClothSelectedAdapter adapter;
	/** 衣服数量 */
	private TextView tv_total_num;
	/** 衣服总价钱 */
	private TextView tv_total_price;
	private Context context;
	/** 布局 */
	public LinearLayout ll_parent;

	/**
	 * 清空已选物品的dialog
	 * 
	 * @param context
	 * @param data
	 */
	public ClothSelectedDialog(Context context, List<PriceItem> data,
			TextView tv_total_num, TextView tv_total_price)
	{
		// data must be non-null, because init reads its size when the dialog is first created.
		this(context, R.style.myDialog);
		this.context = context;
		this.data = data;
		this.tv_total_num = tv_total_num;
		this.tv_total_price = tv_total_price;
	}

	public ClothSelectedDialog(Context context, int theme)
	{
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cloth_selected);
		init();
	}

	private void init()
	{
		lv_cloth_selected = (ListView) findViewById(R.id.lv_cloth_selected);
		LinearLayout ll_parent=(LinearLayout) findViewById(R.id.ll_parent);
		Size.$().setSize_ll(ll_parent, 720, 0);
		// More than four items change the height argument from 0 to 220 dp converted to pixels.
		// Five items get the 220 dp sizing, while four keep the first call's sizing.
		if(data.size()>4)
		{
			Size.$().setSize_ll(ll_parent, 720, Size.$().dip2px(220));
		}
		adapter = new ClothSelectedAdapter(context, data, lv_cloth_selected,
				tv_total_num, tv_total_price);
		lv_cloth_selected.setAdapter(adapter);
	}
}
