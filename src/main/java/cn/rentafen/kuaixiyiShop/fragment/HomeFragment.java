/*
 * Builds the shop home tab: a banner carousel, a grid of four shortcuts showing pending order and
 * reminder counts, and a promotion-state icon, each filled by its own asynchronous POST to the
 * shop server. The view is inflated once in onCreate and kept in mTabView, so onCreateView only
 * hands back that same view. init wires the views, reads the shop id from preferences and starts
 * the count, banner and promotion requests. The counts are fetched again on each resume and on
 * each NOTE broadcast, and the promotion state again on each resume. The receiver registered in
 * init is unregistered in onDestroy.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.HomeGridViewAdapter;
import cn.rentafen.kuaixiyiShop.adapter.HomeImageAdapter;
import cn.rentafen.kuaixiyiShop.customview.CircleFlowIndicator;
import cn.rentafen.kuaixiyiShop.customview.MyViewPager;
import cn.rentafen.kuaixiyiShop.customview.ViewFlow;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.view.DepositActivity;
import cn.rentafen.kuaixiyiShop.view.FlowActivity;
import cn.rentafen.kuaixiyiShop.view.MainTableActivity;
import cn.rentafen.kuaixiyiShop.view.NoteActivity;
import cn.rentafen.kuaixiyiShop.view.TopView;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private TopView top;

    private Context context;

    private View mTabView;

    private PullToRefreshGridView mHomeGridView;

    private HomeGridViewAdapter mHomeGridViewAdapter;

    /**
     * Shop id read from the "config" preferences under "userid"; it is sent with the count and
     * promotion requests and is an empty string when nothing was saved.
     */
    private String shopId;

    private SharedPreferences sp;

    /**
     * Registered in init and unregistered in onDestroy, so the two calls must stay paired on the
     * same instance.
     */
    private NoteReceiver mReceiver;

    private ViewFlow viewFlow;

    /**
     * Banner image addresses; getPhoto replaces the list on each call, so banners from an earlier
     * call are not kept.
     */
    private List<String> mUrlList;

    private FrameLayout fl_lunbo;

    private ImageLoader mImageLoader; // ImageLoader

    private MyViewPager vp;

    private ImageView img_change_promo;

    /**
     * Last promotion state from the server: 0 shows the off icon, any other value the on icon.
     */
    private int promo_state;

    private int flag = 1;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Android calls onAttach before onCreate, so context is already set when onCreate and init
        // use it.
        this.context = activity;
    }

    /**
     * Callers should create the fragment here, because onCreate reads "flag" from the arguments,
     * and getArguments() is null for an instance built any other way.
     */
    public static HomeFragment getInstance(int flag)
    {
        HomeFragment mHomeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        mHomeFragment.setArguments(bundle);
        return mHomeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout is inflated once per fragment instance rather than in onCreateView, so the
        // views and their loaded data live as long as the fragment, not as long as a view.
        mTabView = inflater.inflate(R.layout.main_tab_home, (ViewGroup) getActivity().findViewById(R.id.tabpager), false); // 打开xml并加载
        flag = getArguments().getInt("flag");
        LogUtil.myLog("fangfei", context + "");
        // init needs mTabView and context, so it must run after the inflate above.
        init();

    }

    private void init()
    {
        top = (TopView) mTabView.findViewById(R.id.top_view);
        top.setTitle("主页");
        top.setArrow(false);
        fl_lunbo = (FrameLayout) mTabView.findViewById(R.id.framelayout);
        img_change_promo = (ImageView) mTabView.findViewById(R.id.change_promo_state);
        mHomeGridView = (PullToRefreshGridView) mTabView.findViewById(R.id.home_gridview);
        mHomeGridViewAdapter = new HomeGridViewAdapter(context);
        sp = context.getSharedPreferences("config", context.MODE_PRIVATE); // 创建对象
        // The default of "" keeps later params.put calls from receiving null when no user id is
        // stored.
        shopId = sp.getString("userid", ""); // 取出保存的Userid

        // layout runs before the requests so the banner frame is already sized when images arrive.
        layout();
        Listener(); // 图片监听及接口
        getNum();
        getPhoto();
        getPromoState();
        // Any broadcast with the NOTE action reloads the grid counts through NoteReceiver.
        mReceiver = new NoteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.rentafen.kuaixiyi.NOTE");
        context.registerReceiver(mReceiver, filter);

        viewFlow = (ViewFlow) mTabView.findViewById(R.id.viewflow);

    }

    private void layout()
    {
        // Sizes the banner frame from the screen size through MyScreen, using the factors 1 and
        // 0.265.
        MyScreen.setSize_ll(context, fl_lunbo, 1, 0.265);

    }



    /**
     * Loads whether a promotion is active and swaps the icon. A reply is used only when "ret" is
     * "0", and its "data" must be an int; any other reply, or a parse error, leaves the icon as it
     * was.
     */
    private void getPromoState()
    {
        if (NetWorkReceiver.isOffline(context))
        {
            Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT).show();
        }
        else
        {
            FinalHttp fh = new FinalHttp(); // 服务器请求数据
            fh.configTimeout(GloableParams.timeOut);
            fh.configCharset("UTF-8");
            String url = GloableParams.HOST + "activit/getSingleActivit.do?" + MyApplication.append_url;// 服务器网址
            AjaxParams params = new AjaxParams();
            params.put("shopId", shopId);
            params.put("flag", "10");
            LogUtil.myLog("ffei", url + params);
            // The request is asynchronous, so onSuccess and onFailure run later; they touch views
            // and so need the fragment's view to still be there.
            fh.post(url, params, new AjaxCallBack<String>()
            { // 调用post方法访问接口
                @Override
                public void onSuccess(String t)
                { // 成功
                    super.onSuccess(t);
                    LogUtil.myLog("ffei", t);
                    PromptManager.closeProgressDialog();
                    try
                    {
                        JSONObject jsonObject = new JSONObject(t);
                        // new JSONObject never returns null, so only the "ret" test decides; a
                        // reply without "ret" throws and is caught below.
                        if (jsonObject != null && jsonObject.getString("ret").equals("0"))
                        {
                            promo_state = jsonObject.getInt("data");
                            if (promo_state == 0)
                            {
                                img_change_promo.setImageResource(R.drawable.off_promotion);
                            }
                            else
                            {
                                img_change_promo.setImageResource(R.drawable.on_promotion);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                { // 未成功
                    PromptManager.closeProgressDialog();
                    Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
                    super.onFailure(t, errorNo, strMsg);
                }
            });

        }
    }

    /**
     * Loads the banner image addresses and starts the carousel. Unlike the other two requests it
     * does not check "ret": any reply with a "data" array is read.
     */
    private void getPhoto()
    {
        if (NetWorkReceiver.isOffline(context))
        {
            Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // A new list is made before the request, so the callback fills only the list for this
            // call.
            mUrlList = new ArrayList<String>();
            FinalHttp fh = new FinalHttp(); // 服务器请求数据
            fh.configTimeout(GloableParams.timeOut);
            fh.configCharset("UTF-8");
            String url = GloableParams.HOST + "user//getBanners.do?" + MyApplication.append_url;// 服务器网址
            AjaxParams params = new AjaxParams();
            params.put("flag", "110");
            LogUtil.myLog("ffei", url + params);
            try
            {
                fh.post(url, params, new AjaxCallBack<String>()
                { // 调用post方法访问接口
                    @Override
                    public void onSuccess(String t)
                    { // 成功
                        super.onSuccess(t);

                        LogUtil.myLog("ffei", t);
                        try
                        {
                            if (t != null)
                            {
                                JSONObject jsonObject = new JSONObject(t);
                                if (jsonObject != null)
                                {
                                    JSONArray jsonarray = jsonObject.getJSONArray("data");
                                    // Each array entry must be an object with a string "value";
                                    // one bad entry throws, the catch below ends the loop, and the
                                    // carousel is then not set up.
                                    for (int i = 0; i < jsonarray.length(); i++)
                                    {
                                        String url = jsonarray.getJSONObject(i).getString("value");
                                        mUrlList.add(url);
                                    }

                                    // With an empty list the carousel gets no adapter and keeps
                                    // whatever it had.
                                    if (mUrlList.size() > 0)
                                    {

                                        viewFlow.setAdapter(new HomeImageAdapter(context, mUrlList, 1));
                                        // The side buffer equals the number of banners; for 3
                                        // images setmSideBuffer(3) is called.
                                        viewFlow.setmSideBuffer(mUrlList.size());
                                        CircleFlowIndicator indic = (CircleFlowIndicator)mTabView.findViewById(R.id.viewflowindic);
                                        // The dot indicator is attached only when there are two or
                                        // more banners.
                                        if(mUrlList.size() > 1){
                                            viewFlow.setFlowIndicator(indic);
                                        }
                                        viewFlow.setTimeSpan(3000);
                                        viewFlow.setSelection(3000); // 设置初始位置
                                        viewFlow.startAutoFlowTimer(); // 启动自动播放
                                        // The timer is started and then stopped for exactly one
                                        // image, so a single banner stays still while two or more
                                        // rotate every 3000 ms.
                                        if (mUrlList.size() == 1)
                                        {
                                            viewFlow.stopAutoFlowTimer(); // 禁止自动播放
                                        }
                                    }
                                }
                              

                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg)
                    { // 未成功
                        super.onFailure(t, errorNo, strMsg);
                        PromptManager.closeProgressDialog();
                        Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
                    }

                });
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Loads the counts shown on the grid. When offline it requests nothing and shows no message.
     */
    private void getNum()
    {
        if (NetWorkReceiver.isOffline(context))
        {
            NetWorkReceiver.isOffline(context);
        }
        else
        {
            FinalHttp fh = new FinalHttp(); // 服务器请求数据
            fh.configTimeout(GloableParams.timeOut);
            fh.configCharset("UTF-8");
            String url = GloableParams.HOST + "order/orderInfo.do?" + MyApplication.append_url;// 服务器网址
            AjaxParams params = new AjaxParams();
            params.put("shopId", shopId);
            LogUtil.myLog("ffei", url + params);
            fh.post(url, params, new AjaxCallBack<String>()
            { // 调用post方法访问接口
                @Override
                public void onSuccess(String t)
                { // 成功
                    super.onSuccess(t);
                    LogUtil.myLog("ffei", t);
                    PromptManager.closeProgressDialog();
                    try
                    {
                        JSONObject jsonObject = new JSONObject(t);
                        // On "ret" "0", "data" must hold int fields order_1_num and remind_num; if
                        // either is missing the catch below leaves the grid unchanged.
                        if (jsonObject != null && jsonObject.getString("ret").equals("0"))
                        {
                            JSONObject all = jsonObject.getJSONObject("data");
                            int order_1_num = all.getInt("order_1_num");
                            int remind_num = all.getInt("remind_num");
                            mHomeGridViewAdapter.setNum(order_1_num, remind_num);
                            // Setting the adapter again makes the grid rebuild its cells with the
                            // new counts.
                            mHomeGridView.setAdapter(mHomeGridViewAdapter);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                { // 未成功
                    PromptManager.closeProgressDialog();
                    Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // mTabView outlives each view created by the framework, so it may still sit in an old
        // container; it is detached first, because a view with a parent cannot be added to a new
        // one.
        ViewGroup p = (ViewGroup) mTabView.getParent();
        if (p != null)
        {
            p.removeViewInLayout(mTabView);
        }
        return mTabView;
    }

    private void Listener()
    {
        // The adapter is set here before any counts arrive, and getNum sets it again once they do.
        mHomeGridView.setAdapter(mHomeGridViewAdapter);
        mHomeGridView.setOnItemClickListener(this);
        img_change_promo.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position follows the grid order: 0 and 2 both open NoteActivity, with state 1 and 4; 1
        // opens DepositActivity; 3 opens MainTableActivity. Case 3 runs on into default, which
        // only breaks.
        switch (position)
        {
        case 0:// 收件
            // The cast to Activity works because context is the Activity saved in onAttach.
            Intent intent = new Intent(context, NoteActivity.class);
            intent.putExtra("state", 1);
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
            break;
        case 1:// 结存
            Intent intent1 = new Intent(context, DepositActivity.class);
            startActivity(intent1);
            ((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
            break;
        case 2:// 取件
            Intent intent2 = new Intent(context, NoteActivity.class);
            intent2.putExtra("state", 4);
            startActivity(intent2);
            ((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
            break;
        case 3:// 流水
            startActivity(new Intent(context, MainTableActivity.class));
            ((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
        default:
            break;
        }

    }

    // 收到广播刷新列表提醒数
    public class NoteReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Runs the count request only; the banners and promotion state are not reloaded by the
            // broadcast.
            getNum();
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Counts and promotion state are fetched again on every resume, so the grid and icon show
        // changes made on other screens.
        getNum();
        getPromoState();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        context.unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.change_promo_state:
            Intent intent = new Intent(context, FlowActivity.class);
            // FlowActivity is opened with image_id 4 when the promotion icon is tapped.
            intent.putExtra("image_id", 4);
            startActivity(intent);
            break;
        default:break;
        }

    }

}
