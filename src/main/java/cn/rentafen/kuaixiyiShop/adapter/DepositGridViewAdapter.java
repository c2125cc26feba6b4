/*
 * Reuses HomeGridViewAdapter with its own four icons and four string resources, paired by index.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;

import cn.rentafen.kuaixiyiShop.R;

public class DepositGridViewAdapter extends HomeGridViewAdapter{
	
	protected int[] images1 = {
			 R.drawable.to_more,
			 R.drawable.to_discount,
			 R.drawable.to_face,
			 R.drawable.ic_promotion 	
	};
	
	protected int[] strs1 = {
			R.string.deposit_grid1,R.string.deposit_grid2,R.string.deposit_grid3,R.string.deposit_grid4
	};
	
	/**
	 * The arrays are swapped in after super(context) returns.
	 */
	public DepositGridViewAdapter(Context context) {
		super(context);
		images=images1;
		strs=strs1;
	}
	
}
