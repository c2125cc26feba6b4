/*
 * Lets the user pick one distance from the fetch_distance string array and reports it back to the
 * host. The constructor builds the whole view at once and marks the entry equal to the passed-in
 * distance as checked, and SingleCheckAdapter then keeps track of the choice. OK reads the
 * adapter's checked value, closes the dialog and hands that value to the host through
 * OnDistanceSelectedListener. The close button only dismisses.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.SingleCheckAdapter;
import cn.rentafen.kuaixiyiShop.bean.TagInfo;
import cn.rentafen.kuaixiyiShop.utils.Size;

import java.util.ArrayList;
import java.util.List;

public class DistanceListDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	
	private LinearLayout ll_list,ll_parent;
	private Button btn_ok;
	private ListView lv_distance;
	private ImageView btn_dismiss;
	private RelativeLayout rl_title;
	private String distance;
	private SingleCheckAdapter distanceAdapter;

	private OnDistanceSelectedListener mOnDistanceSelectedListener;
	
	/**
	 * The view is built here rather than in onCreate. context must be an Activity that implements
	 * OnDistanceSelectedListener, or the casts here and in init throw ClassCastException.
	 */
	public DistanceListDialog(Context context,String distance) {
		this(context, R.style.myDialog);
		this.context = context;
		this.distance = distance;
		mOnDistanceSelectedListener = (OnDistanceSelectedListener) context;
		init();
	}

	public DistanceListDialog(Context context, int theme) {
		super(context, theme);
	}
	
	private void init(){
		
		setCancelable(true);
		setContentView(R.layout.distance_list_dialog);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		lv_distance = (ListView) findViewById(R.id.lv_distance);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_dismiss = (ImageView) findViewById(R.id.btn_dismiss);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		
		layout();
		
		List<TagInfo> data = new ArrayList<TagInfo>();
		
		String[] distances = ((Activity)context).getResources().getStringArray(R.array.fetch_distance);
		for (int i = 0; i < distances.length; i++) {
			TagInfo sd = new TagInfo();
			sd.setStr(distances[i]);
			// The match is an exact string comparison: if distance equals no entry, nothing starts
			// checked, and distance must not be null.
			if(distance.equals(distances[i])){
				sd.setCheck(true);
			}
			data.add(sd);
		}
		
		distanceAdapter = new SingleCheckAdapter(context, data,distance);
		lv_distance.setAdapter(distanceAdapter);
		btn_ok.setOnClickListener(this);
		btn_dismiss.setOnClickListener(this);
	}
	
	/**
	 * 设置控件大小
	 * */
	private void layout(){
		// Sizes the three containers through the Size helper; this needs the findViewById lookups
		// above to have run first.
		Size.$().setSize_ll(ll_parent, 564, 588);
		Size.$().setSize_ll(ll_list, 0, 362);
		Size.$().setSize_ll(rl_title, 0, 112);
	}
	
	public interface OnDistanceSelectedListener {
		public void onDistanceSelected(String distance);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_ok:
			// Replaces the field with the adapter's checked value, dismisses the dialog, and only
			// then calls the host with that value.
			distance = distanceAdapter.getChecked();
			dismiss();
			mOnDistanceSelectedListener.onDistanceSelected(distance);
			break;
		// Closing this way runs no selection callback, so the host keeps its previous distance.
		case R.id.btn_dismiss:
			dismiss();
			break;
		
		}
		
	}
	
}
