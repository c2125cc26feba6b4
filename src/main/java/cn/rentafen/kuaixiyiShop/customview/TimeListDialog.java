/*
 * Shows two lists built from the openning_time string array, one for the opening time and one for
 * the closing time, each with the entry equal to the passed value checked. OK reads the checked
 * value of each list from its SingleCheckAdapter, dismisses, and hands both values to the host,
 * which must implement OnTimeSelectedListener. The close icon only dismisses. The context is cast
 * to both Activity and the listener type, and the views are built in the constructor rather than
 * in onCreate.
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

public class TimeListDialog extends Dialog implements
		View.OnClickListener {
	private LinearLayout ll_parent;
	private LinearLayout ll_list;
	private ListView lv_open_time;
	private ListView lv_close_time;
	private ImageView btn_dismiss;
	private Button btn_ok;
	private RelativeLayout rl_title;
	private String openTime;
	private String closeTime;
	private Context context;
	private OnTimeSelectedListener mOnTimeSelectedListener;
	private SingleCheckAdapter openTimeAdapter;
	private SingleCheckAdapter closeTimeAdapter;

	public interface OnTimeSelectedListener {
		public void OnTimeSelected(String openTime, String closeTime);
	}

	public TimeListDialog(Context context, String openTime, String closeTime) {
		this(context, R.style.myDialog);
		// The context and both times are stored before init, because init reads all three.
		this.context = context;
		this.openTime = openTime;
		this.closeTime = closeTime;
		mOnTimeSelectedListener = (OnTimeSelectedListener) context;
		init();
	}

	public TimeListDialog(Context context, int theme) {
		super(context, theme);
	}

	private void init() {
		this.setCancelable(true);
		this.setContentView(R.layout.time_list_dialog);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		lv_open_time = (ListView) findViewById(R.id.lv_open_time);
		lv_close_time = (ListView) findViewById(R.id.lv_close_time);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_dismiss = (ImageView) findViewById(R.id.btn_dismiss);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		layout();
		List<TagInfo> openTimes = new ArrayList<TagInfo>();
		List<TagInfo> closeTimes = new ArrayList<TagInfo>();
		String[] times = ((Activity) context).getResources().getStringArray(
				R.array.openning_time);		
		for (int i = 0; i < times.length; i++) {
			TagInfo sd1 = new TagInfo();
			TagInfo sd2 = new TagInfo();
			sd1.setStr(times[i]);
			sd2.setStr(times[i]);
			// Both times are compared with equals, so they must not be null; a value missing from
			// the array leaves that list with nothing checked.
			if(openTime.equals(times[i])){
				sd1.setCheck(true);
			}
			openTimes.add(sd1);
			if(closeTime.equals(times[i])){
				sd2.setCheck(true);
			}
			closeTimes.add(sd2);
		}
		
		openTimeAdapter = new SingleCheckAdapter(context, openTimes, openTime);
		closeTimeAdapter = new SingleCheckAdapter(context, closeTimes, closeTime);
		lv_open_time.setAdapter(openTimeAdapter);
		lv_close_time.setAdapter(closeTimeAdapter);
		
		btn_ok.setOnClickListener(this);
		btn_dismiss.setOnClickListener(this);
	}

	private void layout() {
		Size.$().setSize_ll(ll_parent, 564, 588);
		Size.$().setSize_ll(ll_list, 0, 362);
		Size.$().setSize_ll(rl_title, 0, 112);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			openTime = openTimeAdapter.getChecked();
			closeTime = closeTimeAdapter.getChecked();
			dismiss();
			// The listener gets the values read at the tap, after the dialog has been dismissed.
			mOnTimeSelectedListener.OnTimeSelected(openTime, closeTime);
			break;
		case R.id.btn_dismiss:
			dismiss();
			break;
		}
	}
}
