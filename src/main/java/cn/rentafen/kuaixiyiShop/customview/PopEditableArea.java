/*
 * A dialog that adds a garment to the basket, letting the user choose a unit price with a slider
 * or a typed value and a quantity with plus and minus buttons. The views are looked up in init,
 * which runs from onCreate, so setArguments can only be called after the dialog has been created.
 * The OK button either merges the choice into a matching PriceItem in the shared list or appends a
 * new one. It then updates the static basket totals on MainListActivity and the total labels of
 * the SetListActivity context, starts the adapter's animation and dismisses the dialog.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.SetListAdapter;
import cn.rentafen.kuaixiyiShop.bean.PriceItem;
import cn.rentafen.kuaixiyiShop.bean.SecondaryPrice;
import cn.rentafen.kuaixiyiShop.utils.Size;
import cn.rentafen.kuaixiyiShop.view.MainListActivity;
import cn.rentafen.kuaixiyiShop.view.SetListActivity;

import java.util.List;

public class PopEditableArea extends Dialog implements SlideView.OnSlideToggleListener,SetListAdapter.IShowEditArea,View.OnClickListener{
	
	private View mView;
	private ImageView	ic_plus,ic_minus;
	/**
	 * This is the chosen quantity; the minus button stops it at zero.
	 */
	private int showNum=0;
	/**
	 * This is the unit price last reported by the slider or accepted from the price dialog.
	 */
	private int showPrice;
	private TextView	img_ok;
	private Context context;
	private ImageView	img_input_price;
	private SecondaryPrice sp;
	private TextView	tv_price;
	private TextView	tv_name;
	private TextView	tv_num;
	private SetListAdapter adapter;
	private LinearLayout	ll_enable_dismiss;
	private ListView	lv_cloth_selected;
	private View animView;
	LinearLayout mParentView;
	private SlideView mSlideView;
	/**
	 * This basket list belongs to the caller and is changed in place when OK is pressed.
	 */
	private List<PriceItem> data;
	
	public PopEditableArea(Context context, int theme) {
		super(context, theme);
	}

	public PopEditableArea(Context context, List<PriceItem> data) {
		this(context, R.style.myDialog);
		// The context must be a SetListActivity, because img_ok casts it to reach the total
		// labels.
		this.context = context;
		this.data = data;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_edit_cloth);
		init();
	}
	private void init() {
		Window window = getWindow();
		ic_plus		= (ImageView)window.findViewById(R.id.ic_plus);
		ic_minus	= (ImageView)window.findViewById(R.id.ic_minus);
		img_input_price =(ImageView)window.findViewById(R.id.img_input_price);
		mParentView	= (LinearLayout) window.findViewById(R.id.parent_view);
		tv_price 		= (TextView)window.findViewById(R.id.tv_price);
		mSlideView 	= (SlideView)window.findViewById(R.id.slide_view);
		mSlideView.setOnSlideToggleListener(this);
		img_ok 		= (TextView)window.findViewById(R.id.img_ok);
		tv_name 	= (TextView)window.findViewById(R.id.tv_name);
		tv_num 		= (TextView)window.findViewById(R.id.tv_num);
		Size.$().setSize_ll(mParentView, 720, 0);
		img_ok.setOnClickListener(this);
		ic_plus.setOnClickListener(this);
		ic_minus.setOnClickListener(this);
		img_input_price.setOnClickListener(this);
		
	}
	
	/**
	 * Resets the quantity and price to 0 for each new item. The slider range is the item's low and
	 * high values truncated to int, and v is the view the add animation starts from.
	 */
	public void setArguments(SecondaryPrice sp,View v,SetListAdapter adapter) {
		showNum =0;
		showPrice =0;
		tv_name.setText(sp.getSName());
		tv_num.setText(showNum+"");
		mSlideView.setRange((int) sp.getLow(),(int) sp.getHigh());
		this.adapter=adapter;
		this.animView=v;
		this.sp=sp;
	}
	
	
	@Override
	public void showEditArea(SecondaryPrice sp,View v) {
		
	}
	@Override
	public void onSlideToggle(int slideMoney) {
		this.showPrice = slideMoney;
		tv_price.setText(slideMoney+"");
	}
	
	
	@SuppressLint("InflateParams") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_input_price://更改价格
			LayoutInflater mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = mLayoutInflater.inflate(
					R.layout.dialog_change_price, null);
			new AlertDialog.Builder(context)
					.setTitle("修改价格")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(view)
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									EditText et = (EditText) view
											.findViewById(R.id.et_price);
									if (!et.getText().toString().equals("")) {
										int newPrice;
										try {
											newPrice = Integer.parseInt(et
													.getText().toString());
										} catch (NumberFormatException e) {
											// 小数或过长的数字
											Toast.makeText(context, "输入格式不正确",
													Toast.LENGTH_SHORT).show();
											return;
										}
										// The bounds are compared without truncation and are
										// inclusive. For a range of 10 to 30, an input of 35 is
										// rejected and 20 is accepted, and the accepted value also
										// moves the slider through onEditPrice.
										if (newPrice < sp.getLow()
												|| newPrice > sp.getHigh()) {
											Toast.makeText(context,
													"价格不能超出区间", Toast.LENGTH_SHORT)
													.show();
										} else {
											tv_price.setText(newPrice + "");
											showPrice = newPrice;
											mSlideView.onEditPrice(showPrice);
										}
									} else {
										Toast.makeText(context, "价格不能为空",
												Toast.LENGTH_SHORT).show();
									}
								}
							}).setNegativeButton("取消", null).setCancelable(false)
					.show();
			break;
		case R.id.ic_minus:
			// The count never goes below zero.
			if(showNum != 0){
				showNum --;
			}
			tv_num.setText(showNum+"");
			break;
		case R.id.ic_plus:
			showNum ++;
			tv_num.setText(showNum+"");
			break;
		case R.id.img_ok:
			// With a count of 0 nothing is added, and the dialog still closes below.
			if(showNum != 0){
				boolean dif =true;
				for (PriceItem pi : data) {//查看是否已经存在相同衣物
					// Entries match on both garment id and unit price, so the same garment at two
					// prices stays as two lines. For example, an existing line of 2 at 15 plus 3
					// more becomes 5 at 75 in total, and basket_price rises by 45.
					if((pi.getJw_id().equals(sp.getJwId())) && pi.getPerPrice() == showPrice){
						dif = false;
						pi.setNum(pi.getNum() + showNum);
						pi.setItemDiscount(sp.getDiscount());
						pi.setPrice(pi.getNum()*pi.getPerPrice());
						// The basket totals are static fields on MainListActivity, so every screen
						// that reads them sees this change.
						MainListActivity.basket_num += showNum;
						MainListActivity.basket_price +=pi.getPerPrice() *showNum; 
					}
				}
				if(dif){
					
					PriceItem pi = new PriceItem();
					pi.setPerPrice(showPrice);
					pi.setJw_id(sp.getJwId());
					pi.setNum(showNum);
					pi.setName(sp.getSName());
					pi.setItemDiscount(sp.getDiscount());
					pi.setPrice(pi.getNum()*pi.getPerPrice());
					data.add(pi);
					MainListActivity.basket_num += showNum;
					MainListActivity.basket_price += pi.getPerPrice()*showNum;
				}
				// This cast throws ClassCastException if the dialog was opened from any other
				// Context.
				TextView tv = ((SetListActivity) context).tv_total_num;
				TextView tv1 = ((SetListActivity) context).tv_total_price;
				tv.setText(MainListActivity.basket_num + "");
				tv1.setText(MainListActivity.basket_price + "");
				adapter.startAnimationFrom(animView);
				
			}
			
			// The dialog is dismissed after OK whether or not anything was added.
			dismiss();
			break;
		default:
			break;
		}
	}

}
