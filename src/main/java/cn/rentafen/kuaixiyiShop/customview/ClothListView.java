/*
 * Fills a LinearLayout with one inflated row per PriceItem. Each row shows the name, the count,
 * and either the plain price or a struck-out original beside the discounted price. After the rows
 * come an urgent-fee row and the totals, written into the two given text views. The method only
 * appends to ll, so calling it twice on the same layout duplicates the rows. The minus, plus and
 * delete icons get their row index as a tag but no listener here.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.PriceItem;

import java.util.List;

/**
 * 动态生成prod页 和 order页面的 衣服列表
 */
public class ClothListView {

	/**
	 * order、commit页面衣服列表
	 * 
	 * @param context
	 * @param lp
	 * @param isHidden
	 *            是否点击过或滑动过
	 * @param tv_amount
	 *            总价
	 */

	public static void setList(
			final Context context,
			LinearLayout ll, // clothes_item_list
			List<PriceItem> lp, // mlist
			boolean isHidden, TextView tv_amount, MultiTextView tv_cheap_price,
			float accFee, int state, float order_price) // accFee: 加急费
	{
		// Running sums of list prices and of discounted prices. Each item adds its price once,
		// without multiplying by getNum.
		float mTotalAmount = 0;
		float mTotalCheapAmount = 0; // 订单的优惠价（纯商品的优惠价）
		for (int i = 0; i < lp.size(); i++) {

			/** 基础布局 */
			final LinearLayout clothes_item_lyout = (LinearLayout) LayoutInflater
					.from(context).inflate(R.layout.order_item_list_item, null);
			/** 服务名 */
			TextView tv_item_name = (TextView) clothes_item_lyout
					.findViewById(R.id.tv_item_name);
			/** 现价 */
			TextView tv_now_price = (TextView) clothes_item_lyout
					.findViewById(R.id.tv_now_price);
			/** 原价 */
			final TextView tv_original_price = (TextView) clothes_item_lyout
					.findViewById(R.id.tv_original_price);
			/** 数量 */
			TextView tv_item_num = (TextView) clothes_item_lyout
					.findViewById(R.id.tv_item_num);
			/** 删除 */
			ImageView img_delete = (ImageView) clothes_item_lyout
					.findViewById(R.id.img_delete);
			/** 减号 */
			ImageView img_minus = (ImageView) clothes_item_lyout
					.findViewById(R.id.minus);
			/** 加号 */
			ImageView img_plus = (ImageView) clothes_item_lyout
					.findViewById(R.id.plus);
			/** 背景布局 */
			RelativeLayout layout = (RelativeLayout) clothes_item_lyout
					.findViewById(R.id.bg_plus);

			/** 赋值 */
			tv_item_name.setText(lp.get(i).getName());
			tv_item_num.setText(lp.get(i).getNum() + "");
			// A discount factor of 1 means full price, and only the current price shows.
			// Otherwise, for example with price 20 and factor 0.8, the original 20.0 is struck
			// through in grey and 16.0 is shown.
			if (lp.get(i).getItemDiscount() == 1) {
				tv_now_price.setText(lp.get(i).getPrice() + "");
				tv_now_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);// 设置sp
				tv_original_price.setVisibility(View.GONE);
			} else {
				tv_original_price.setText(lp.get(i).getPrice() + "");// 原价
				tv_original_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); // 加横线
				tv_original_price.setTextColor(Color.parseColor("#999999"));
				// 打折计算
				float now_price = lp.get(i).getPrice()
						* lp.get(i).getItemDiscount();
				tv_now_price.setText(now_price + "");// 打折后的价格

			}

			/** 设置tag */
			img_minus.setTag(i);
			img_plus.setTag(i);
			img_delete.setTag(i);

			ll.addView(clothes_item_lyout);
			/** 计算小计 */

			mTotalAmount = mTotalAmount + lp.get(i).getPrice();
			mTotalCheapAmount = mTotalCheapAmount
					+ lp.get(i).getItemDiscount() * lp.get(i).getPrice();
		}
		Log.i("ffei", mTotalAmount + "_" + mTotalCheapAmount);
		Log.i("ffei", "accFee==" + accFee);

		// 设置加急费
		LinearLayout layout_acc = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.layout_accelerate, null);
		TextView tv_acc_fee = (TextView) layout_acc
				.findViewById(R.id.tv_acc_fee);
		// The fee row is added only for a nonzero fee, and after all item rows.
		if (accFee != 0) {
			tv_acc_fee.setText(accFee + "");
			ll.addView(layout_acc);
		}
		// In states 10 and 3, the offer line appears only when some discount applied, showing the
		// discounted sum plus the fee. Example: items of 20 at 0.8 and 30 at 1 give 46 against 50,
		// so with a fee of 5 the line reads 51.0. Every other state shows the order_price passed
		// in as the amount paid.
		if (state == 10 || state == 3) {
			if (mTotalAmount != mTotalCheapAmount) {
				tv_cheap_price.setVisibility(View.VISIBLE);
				tv_cheap_price.setTextStyle(new String[] { "优惠价:", "#333333",
						mTotalCheapAmount + accFee + "", "#f8bc6e" });
			}
		} else {
			tv_cheap_price.setVisibility(View.VISIBLE);
			tv_cheap_price.setTextStyle(new String[] { "实付:", "#333333",
					order_price + "", "#f8bc6e" });
		}

		// The total always includes the urgent fee; with the example above it reads 55.0.
		tv_amount.setText(mTotalAmount + accFee + "");
	}

}
