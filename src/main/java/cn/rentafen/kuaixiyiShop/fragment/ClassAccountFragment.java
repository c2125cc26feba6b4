/*
 * Lists per-class account entries for a shop between a start date and an end date. Both dates
 * start as today's date, formatted as year-month-day text in two TextViews. Tapping either row
 * opens a bottom date dialog preset from that row's current text. When the dialog reports a
 * choice, the TextView is rewritten and getAccount re-queries with whatever both TextViews now
 * hold. Because the TextViews serve as the query state, getAccount must run only after
 * updateDateDisplay has filled them.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.ClassAdapter;
import cn.rentafen.kuaixiyiShop.bean.AccInfo;
import cn.rentafen.kuaixiyiShop.customview.BirthDateDialog;
import cn.rentafen.kuaixiyiShop.customview.BirthDateDialog.PriorityListener;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ClassAccountFragment extends Fragment implements OnClickListener{

	private View mView;
	private Context context;
	private String shopId;
	private ListView lv_class;
	private ClassAdapter adapter;
	
	public LinearLayout ll_select_time;
    private RelativeLayout rl_start_time,rl_end_time;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Read once by setDateTime, so the initial range is the date on which the fragment object was
     * created.
     */
    final Calendar cal = Calendar.getInstance();
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context=activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_class_account, null, false);
        shopId = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
        init();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup p=(ViewGroup) mView.getParent();
        if (p!=null) {
            p.removeViewInLayout(mView);
        }
        return mView;
    }
    /**
     * Listeners and dates are set before getAccount because the request reads minDate and maxDate
     * from the TextViews.
     */
    private void init(){
        lv_class = (ListView)mView.findViewById(R.id.lv_class);
        
        ll_select_time=(LinearLayout)mView.findViewById(R.id.ll_select_time);
        rl_start_time=(RelativeLayout)mView.findViewById(R.id.rl_start_time);
        rl_end_time=(RelativeLayout)mView.findViewById(R.id.rl_end_time);
        tvStartTime=(TextView) mView.findViewById(R.id.tv_start_time);
        tvEndTime=(TextView) mView.findViewById(R.id.tv_end_time);
        Listener();
        setDateTime();
        getAccount();

    }
    
    private void getAccount() {
		String url=Url.URL_ACCOUNT_CLASS;
		AjaxParams params=new AjaxParams();
		params.put("shopId", shopId);
		params.put("categoryId", "1");//>> 类型（固定值：1）
		// Dates are sent exactly as displayed, zero-padded year-month-day, or as the raw values
		// the dialog reported after a pick.
		params.put("minDate", tvStartTime.getText().toString());
		params.put("maxDate", tvEndTime.getText().toString());
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			
			@Override
			public void onSuccess(JSONObject json) {
				try {
					String all=json.getString("data");
					// The "data" field is parsed as an array of AccInfo. A new adapter replaces
					// the whole list on each reply, and any parse error shows a toast and leaves
					// the old list in place.
					List<AccInfo> allList=JSON.parseArray(all, AccInfo.class);
					adapter = new ClassAdapter(context, allList);
					lv_class.setAdapter(adapter);
				} catch (Exception e) {
					Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
    
    private void Listener(){
         rl_start_time.setOnClickListener(this);
         rl_end_time.setOnClickListener(this);
   
}
    /**
     * Start and end both get today's date, so the first query covers a single day.
     */
    private void setDateTime() {
        // 初始化当前日期
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
}
    private void updateDateDisplay() {
        // Calendar months are 0-based, hence the +1. Month and day are padded to two digits, so
        // mMonth 2 and mDay 7 give "03" and "07".
        tvStartTime.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0"+(mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
        tvEndTime.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0"+(mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
    }
    
    public void getDate( final TextView tv){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕分辨率
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        
        // Presets the dialog from the row's current text; the time array is always all zeros
        // because an empty string returns the untouched array.
        int[] date=getYMDArray(tv.getText().toString(), "-");
        int[] time=getYMDArray("", ":");
        
        BirthDateDialog birthDiolog = new BirthDateDialog(context,
                new PriorityListener() {
                    public void refreshPriorityUI(String year, String month,
                            String day,  String hours, String mins) {
                    	// The picked parts are joined with "-" unchanged. getAccount then resends
                    	// both fields, so changing either end refreshes the list.
                    	tv.setText(year + "-" + month + "-" + day);
                    	getAccount();
                    }
                }, date[0], date[1], date[2], time[0], time[1], time[2], 
                width, height, "选择时间",1);
        Window window = birthDiolog.getWindow();
        window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialogstyle); // 添加动画

        birthDiolog.setCancelable(true);
        birthDiolog.show();
    }
    
    /**
     * Splits on the given separator, which is a regular expression, and parses each piece with
     * Integer.valueOf into a five-slot array, leaving unused slots at 0. For example, "12-5" with
     * "-" gives {12,5,0,0,0}. A non-numeric piece throws NumberFormatException, and input is
     * expected to have at most five pieces.
     */
    public static int[] getYMDArray(String datetime, String splite){
        // 根据传递过来的datetime，转换为int类型的数据返回
        int[] date = new int[5];
        if(datetime==null || datetime.length()<=0) return date;
        String[] temp_dates = datetime.split(splite);
            int i = 0;
            for (String t_date : temp_dates) {
                date[i] = Integer.valueOf(t_date);
                i++;
            }

        return date;
    }
    
	@Override
	public void onClick(View v) {
        // Each row opens the dialog for its own TextView, so the start and end dates are edited
        // independently.
        switch (v.getId()) {
        case R.id.rl_start_time:
            getDate(tvStartTime);
            break;
        case R.id.rl_end_time:
        	getDate(tvEndTime);
        	break;
		}
	}
}
