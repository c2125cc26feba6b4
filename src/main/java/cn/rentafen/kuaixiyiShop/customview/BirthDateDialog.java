/*
 * A bottom dialog of number wheels for picking a date or a time. Mode 1 shows the year, month and
 * day wheels; any other mode shows hour and minute. Each wheel lists zero-padded numbers, and the
 * day wheel's range is rebuilt whenever year or month changes. On confirm the chosen values go to
 * PriorityListener as strings, and either button dismisses the dialog.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.customview.widget.LocaWheelAdapter;
import cn.rentafen.kuaixiyiShop.customview.widget.OnWheelChangedListener;
import cn.rentafen.kuaixiyiShop.customview.widget.WheelView;

import java.util.Calendar;

/**
 * 底部滚轮选择框：mode 1 选日期(年月日)，mode 2 选时间(时分)，确定后把选中的值交给PriorityListener
 */
public class BirthDateDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private PriorityListener listener;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	public interface PriorityListener {
		public void refreshPriorityUI(String year, String month, String day, String hours, String mins);
	}

	/**
	 * month为显示的月份(1-12)；年月日为0(文本为空)时取今天
	 */
	public BirthDateDialog(Context context, PriorityListener listener, int year, int month, int day,
			int hour, int minute, int second, int screenWidth, int screenHeight, String title, int mode) {
		super(context, R.style.myDialog);
		this.listener = listener;
		// Only the date fields are replaced from today; hour and minute keep the values passed in.
		if (year == 0) {
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			// Calendar months start at 0, so 1 is added to match the 1-12 wheel.
			month = c.get(Calendar.MONTH) + 1;
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		setContentView(R.layout.date_select_wheel);
		getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.diaolog_title_tv)).setText(title);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);

		wv_year = wheel(R.id.year, START_YEAR, END_YEAR, year);
		wv_month = wheel(R.id.month, 1, 12, month);
		wv_day = wheel(R.id.day, 1, 31, day);
		wv_hours = wheel(R.id.hours, 0, 23, hour);
		wv_mins = wheel(R.id.mins, 0, 59, minute);
		// Called once by hand, before the listeners are added, so the day wheel starts with the
		// real length of the starting month.
		onChanged(wv_month, 0, 0);
		wv_year.addChangingListener(this);
		wv_month.addChangingListener(this);
		if (mode == 1) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		} else {
			wv_year.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
		}
	}

	private WheelView wheel(int id, int from, int to, int value) {
		WheelView wv = (WheelView) findViewById(id);
		wv.setAdapter(numbers(from, to));
		// Example: year 2024 with a 1990 start lands on item 34. A value outside from..to gives an
		// index outside the wheel's items.
		wv.setCurrentItem(value - from);
		return wv;
	}

	private static LocaWheelAdapter<String> numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = pad(from + i);
		}
		return new LocaWheelAdapter<String>(items);
	}

	private static String pad(int n) {
		// Single digits get a leading zero, so 7 becomes 07 and 12 stays 12.
		return n < 10 ? "0" + n : "" + n;
	}

	/** 年或月变了，日的范围随当月天数变化 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		Calendar c = Calendar.getInstance();
		// Month item 0 is January, which is also Calendar's 0, so no shift is needed. For example,
		// year item 34 with month item 1 gives February 2024, so the day wheel lists 01 to 29.
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn) {
			// Month and day items are 0-based, so 1 is added back; hours and minutes start at 0
			// and need no shift.
			listener.refreshPriorityUI(START_YEAR + wv_year.getCurrentItem() + "",
					pad(wv_month.getCurrentItem() + 1), pad(wv_day.getCurrentItem() + 1),
					pad(wv_hours.getCurrentItem()), pad(wv_mins.getCurrentItem()));
		}
		dismiss();
	}
}
