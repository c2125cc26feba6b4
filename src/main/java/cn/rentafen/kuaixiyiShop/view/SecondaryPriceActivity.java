/*
 * Lists the second-level prices under one clothing category and lets the user add another. The
 * category arrives as the serializable extra "main_price" and the main type as the int extra
 * "mainTypeId". Both, together with the shop id from preferences, are passed to the adapter and
 * used by filldata. filldata fetches the prices with this category as parent id and, on a "0"
 * reply, refills the shared data list and installs a new adapter. The add button opens
 * SecondaryPriceDialog, and addPrice, the IAddPrice callback, reloads the list through filldata.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.SecondaryPriceAdapter;
import cn.rentafen.kuaixiyiShop.bean.ClothCategory;
import cn.rentafen.kuaixiyiShop.bean.SecondaryPrice;
import cn.rentafen.kuaixiyiShop.customview.SecondaryPriceDialog;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级定价Activity
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SecondaryPriceActivity extends Activity implements View.OnClickListener, SecondaryPriceDialog.IAddPrice
{

    private TopView top;
    private Context context;
    public Button btn_add;
    private RelativeLayout rl_add;

    private String shopId;

    // 二级类别对象
    private ClothCategory mClothCategory;

    private int categoryId, mainTypeId;

    private SecondaryPriceAdapter adapter;
    private PullToRefreshListView lv_secondary_price;
    private ListView actualListView;

    private List<SecondaryPrice> data;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_secondary_price);
        context = this;
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        shopId = sp.getString("userid", "");
        // The extra is required: categoryId is read from it immediately, so starting this screen
        // without it fails here.
        mClothCategory = (ClothCategory) getIntent().getSerializableExtra("main_price");
        categoryId = mClothCategory.getCategoryId();

        // mainTypeId defaults to 0 when the caller omits the extra.
        mainTypeId = getIntent().getIntExtra("mainTypeId", 0);

        init();
    }

    private void init()
    {
        top = (TopView) findViewById(R.id.top_view);

        top.setTitle(mClothCategory.getCategoryName());

        rl_add = (RelativeLayout) findViewById(R.id.rl_add);

        // btn_add must be found before the setAnim call below, which measures the button's width.
        btn_add = (Button) findViewById(R.id.btn_add);
        // 动画
        setAnim();

        lv_secondary_price = (PullToRefreshListView) findViewById(R.id.lv_secondary_price);

        actualListView = lv_secondary_price.getRefreshableView();

        data = new ArrayList<SecondaryPrice>();
        // The first adapter wraps an empty list; a successful filldata replaces it.
        adapter = new SecondaryPriceAdapter(context, data, categoryId, mainTypeId);
        lv_secondary_price.setAdapter(adapter);
        Listener();
        filldata();

    }

    private void Listener()
    {
        btn_add.setOnClickListener(this);
    }

    public void filldata()
    {
        // When offline, only a toast is shown and no request is made, so the list keeps its
        // previous contents.
        if (NetWorkReceiver.isOffline(context))
        {
            Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT).show();
        }
        else
        {
            PromptManager.showProgressDialog(context, "加载中");
            // Each load builds a new FinalHttp with the GloableParams.timeOut timeout instead of
            // using MyApplication's shared client.
            FinalHttp fh = new FinalHttp();

            fh.configTimeout(GloableParams.timeOut);

            String url = GloableParams.HOST + "price/getShopPriceByParentId.do?" + MyApplication.append_url;
            final AjaxParams params = new AjaxParams();
            params.put("shopId", shopId);
            params.put("mainTypeId", mainTypeId + "");
            // parentId carries the same value as categoryId, which scopes the request to this
            // category's children.
            params.put("parentId", mClothCategory.getCategoryId() + "");
            LogUtil.myLog("ffei", url + params);
            fh.post(url, params, new AjaxCallBack<String>()
                {

                    @Override
                    public void onSuccess(String t)
                    {
                        super.onSuccess(t);
                        LogUtil.myLog("ffei", t);
                        PromptManager.closeProgressDialog();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(t);
                            // Any ret other than "0" leaves the list untouched; the progress
                            // dialog is already closed and no message is shown.
                            if (jsonObject != null && jsonObject.getString("ret").equals("0"))
                            {
                                // The list is cleared before parsing, so a reload replaces entries
                                // rather than appending. For example, if the list held two items
                                // and the reply has one, one remains.
                                data.clear();
                                String all = jsonObject.getString("data");
                                List<SecondaryPrice> list = JSON.parseArray(all, SecondaryPrice.class);

                                if (list != null && list.size() >= 0)
                                {
                                    for (SecondaryPrice sp : list)
                                    {
                                        data.add(sp);
                                    }
                                    // A new adapter over the refilled list is set in place of the
                                    // previous one instead of notifying it.
                                    adapter = new SecondaryPriceAdapter(context, data, categoryId, mainTypeId);
                                    lv_secondary_price.setAdapter(adapter);
                                    return;
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // On malformed JSON, the adapter is refreshed with whatever data
                            // currently holds, and the bad-network message is shown.
                            adapter.notifyDataSetChanged();
                            Toast.makeText(SecondaryPriceActivity.this.context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg)
                    {

                        super.onFailure(t, errorNo, strMsg);
                        PromptManager.closeProgressDialog();
                        Toast.makeText(SecondaryPriceActivity.this.context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
                    }
                });

        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_add:
                // The dialog receives the current adapter along with this screen's categoryId and
                // mainTypeId.
                SecondaryPriceDialog dialog = new SecondaryPriceDialog(context, adapter, categoryId, -1, mainTypeId);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void addPrice()
    {
        // After a price is added, the whole list is refetched from the server instead of the new
        // entry being inserted locally.
        filldata();
    }

    /**
     * 添加动画
     */
    private void setAnim()
    {
        // 给RelativeLayout 设置动画
        float deltX = MyScreen.getViewWidth(btn_add) + 30;
        LayoutTransition mTransition = new LayoutTransition();
        rl_add.setLayoutTransition(mTransition);
        // This is the same slide as on the promotion screen. Children removed from rl_add move
        // right by the button width plus 30 px over 300 ms, and added children slide back from
        // that offset; LayoutTransition fills in each child as the null target.
        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationX", new float[]
            { 0, deltX }).setDuration(300);
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationX", new float[]
            { deltX, 0 }).setDuration(300);
        mTransition.setAnimator(LayoutTransition.APPEARING, animIn);
    }
}
