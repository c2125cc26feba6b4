/*
 * Shows one period's sales summary for the shop, using the period code from the "account_id"
 * argument. getAccount posts the shop id, the code and, for code 5 only, a start and end date read
 * from two date labels, then fills the amount text views from the JSON reply. For code 5 the date
 * row is shown, both labels start at today, and choosing a date in the bottom dialog writes the
 * label and runs getAccount again. A broadcast with the MajorAccount action also runs getAccount
 * again. The details button opens OrderActivity with the same period, and with the dates when the
 * code is 5.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.customview.BirthDateDialog;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
import cn.rentafen.kuaixiyiShop.view.OrderActivity;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class MajorAccountFragment extends Fragment implements View.OnClickListener
{
    private TextView gross;

    private TextView total_num;

    private TextView official_sales;

    private TextView online_sales;

    private TextView my_reward;

    private TextView extra_sales;

    private TextView discount_sales;

    private TextView cash_sales;

    private TextView tvStartTime;

    private TextView tvEndTime;

    private RelativeLayout rl_start_time;

    private RelativeLayout rl_end_time;

    private Button btn_details;

    private View mView;

    private Context context;

    private String shopId;

    /**
     * Sent as minDate; it stays "" unless the period code is 5, when getAccount copies it from the
     * start label.
     */
    private String startTime = "";

    private String endTime = "";

    private AccountReceiver accountReceiver;

    public LinearLayout ll_select_time;

    public RelativeLayout rl_time;

    private int mYear;

    private int mMonth;

    private int mDay;

    /**
     * Captured when the fragment object is created, so the default dates are the creation day, not
     * the day the screen is shown.
     */
    final Calendar cal = Calendar.getInstance();

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * Period code from the "account_id" argument; 5 turns on the custom date range, and it is sent
     * as "time" to the server and to OrderActivity.
     */
    private int time;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Inflated once here and returned by onCreateView, so the views and their data last as
        // long as the fragment.
        mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_major_account, null, false); // 打开xml并加载
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE); // 创建对象
        shopId = sp.getString("userid", ""); // 取出保存的Userid
        Bundle bundle = getArguments();
        // getArguments() must not be null here, so the fragment needs arguments with "account_id";
        // without that key getInt gives 0.
        time = bundle.getInt("account_id");
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The kept mView may still belong to an earlier container, and a view with a parent cannot
        // be added to another, so it is detached first.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null)
        {
            p.removeViewInLayout(mView);
        }
        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        context.unregisterReceiver(accountReceiver);
    }

    private void init()
    {
        gross = (TextView) mView.findViewById(R.id.gross);
        total_num = (TextView) mView.findViewById(R.id.total_num);
        official_sales = (TextView) mView.findViewById(R.id.official_sales);
        online_sales = (TextView) mView.findViewById(R.id.online_sales);
        my_reward = (TextView) mView.findViewById(R.id.my_reward);
        extra_sales = (TextView) mView.findViewById(R.id.extra_sales);
        discount_sales = (TextView) mView.findViewById(R.id.discount_sales);
        cash_sales = (TextView) mView.findViewById(R.id.cash_sales);
        btn_details = (Button) mView.findViewById(R.id.btn_details);
        ll_select_time = (LinearLayout) mView.findViewById(R.id.ll_select_time);
        rl_start_time = (RelativeLayout) mView.findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) mView.findViewById(R.id.rl_end_time);
        tvStartTime = (TextView) mView.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) mView.findViewById(R.id.tv_end_time);
        // setDateTime fills both labels before getAccount reads them, so the first request for
        // code 5 covers today only.
        setDateTime();
        Listener(); // 点击监听
        if (time == 5)
        {
            ll_select_time.setVisibility(View.VISIBLE);
        }

        accountReceiver = new AccountReceiver();
        IntentFilter accountFilter = new IntentFilter();
        accountFilter.addAction("cn.rentafen.kuaixiyi.MajorAccount");
        // Registered here and unregistered in onDestroy; onDestroy expects init to have run.
        context.registerReceiver(accountReceiver, accountFilter);

        getAccount();

    }

    private void Listener()
    {
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        btn_details.setOnClickListener(this);
    }

    /**
     * The request goes through MyHttpClient and HttpCallBack, which hand a JSONObject to
     * onSuccess; this class shows nothing for a failed request.
     */
    public void getAccount()
    {
        if (time == 5)
        {
            startTime = tvStartTime.getText().toString();
            endTime = tvEndTime.getText().toString();
        }
        String url = Url.URL_ORDER_ACCOUNT;
        AjaxParams params = new AjaxParams();
        params.put("shopId", shopId);
        params.put("flag", 2 + "");
        params.put("time", time + "");
        params.put("minDate", startTime + "");
        params.put("maxDate", endTime + "");

        MyHttpClient.postJsonObject(url, params, new HttpCallBack(context)
        {

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                try
                {
                    // Every key must be present, or getString throws and the catch shows a retry
                    // toast; fields set before the failing key keep their new text.
                    gross.setText(jsonObject.getString("amount"));
                    total_num.setText(jsonObject.getString("orderTotalCount") + "单");
                    official_sales.setText(jsonObject.getString("member_kxy"));
                    my_reward.setText(jsonObject.getString("reward"));
                    extra_sales.setText(jsonObject.getString("member_extra"));
                    discount_sales.setText(jsonObject.getString("member_discount"));
                    cash_sales.setText(jsonObject.getString("cash"));
                    // Online sales are the sum of the alipay and weixinpay strings parsed as
                    // floats, so "12.5" and "7.5" show as "20.0".
                    float online_pay = Float.parseFloat(jsonObject.getString("alipay")) + Float.parseFloat(jsonObject.getString("weixinpay"));
                    online_sales.setText(online_pay + "");
                }
                catch (Exception e)
                {
                    Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

        });
    }

    private void setDateTime()
    {

        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        updateDateDisplay();
    }

    /**
     * Calendar months start at 0, so 1 is added; month and day under 10 get a leading zero, so
     * month index 2 and day 7 show as "03" and "07". Both labels get the same value.
     */
    private void updateDateDisplay()
    {
        tvStartTime.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));

        tvEndTime.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
    }

    /**
     * Opens the date dialog at the bottom of the window, preset from the label's current
     * "year-month-day" text. The time parts are parsed from an empty string, so they are all 0.
     * The screen width and height are passed to the dialog.
     */
    public void getDate(final TextView tv)
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels; // winodow的宽
        final int height = dm.heightPixels; // window的高
        int[] date = getYMDArray(tv.getText().toString(), "-"); // 把字符串转换成int型数组
        int[] time = getYMDArray("", ":");
        BirthDateDialog birthDiolog = new BirthDateDialog(context, new BirthDateDialog.PriorityListener()
        {

            @Override
            public void refreshPriorityUI(String year, String month, String day, String hours, String mins)
            {
                // After a choice the label holds the new date, and getAccount re-reads both
                // labels, so the new range is sent straight away.
                tv.setText(year + "-" + month + "-" + day);
                getAccount();
            }

        }, date[0], date[1], date[2], time[0], time[1], time[2], width, height, "选择时间", 1);
        Window window = birthDiolog.getWindow();
        window.setGravity(Gravity.BOTTOM); // dialog显示在底部
        window.setWindowAnimations(R.style.dialogstyle); // 添加动画
        birthDiolog.setCancelable(true);
        birthDiolog.show();
    }

    /**
     * Splits the string on the given separator and parses each piece into the next slot of a
     * five-slot array. Three pieces fill slots 0 to 2 and the rest stay 0; null or empty input
     * gives all zeros. The separator is a regular expression, a piece that is not a number throws
     * NumberFormatException, and more than five pieces run past the array.
     */
    public static int[] getYMDArray(String datetime, String splite)
    { // 把字符串转换成数组
        int[] date = new int[5];
        if (datetime != null && datetime.length() > 0)
        {

            String[] dates = datetime.split(splite);
            int position = 0;
            for (String temp : dates)
            {
                date[position] = Integer.valueOf(temp);
                position++;
            }
            return date;
        }
        return date;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.rl_start_time:
            getDate(tvStartTime);
            break;
        case R.id.rl_end_time:
            getDate(tvEndTime);
            break;
        case R.id.btn_details:
            Intent intent = new Intent(context, OrderActivity.class);
            intent.putExtra("time", time);
            // Only code 5 passes the dates, read from the labels as they stand when the button is
            // pressed.
            if (time == 5)
            {
                intent.putExtra("startTime", tvStartTime.getText().toString());
                intent.putExtra("endTime", tvEndTime.getText().toString());
            }
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    public class AccountReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Runs with the current period code and, for code 5, the dates now on the labels.
            getAccount();
        }

    }
}
