/*
 * Backs the shop owner's "mine" tab. The view is inflated once in onCreate, filled from a profile
 * request keyed by the shop id in the "config" preferences, and reused by every onCreateView call.
 * Taps on the menu rows open other activities, and the state button posts the flipped open/closed
 * value, changing the UI only when the server succeeds. Changing the avatar chains activity
 * results: camera or gallery, then compress and save, then the system crop writing to tempFile,
 * then upload, then a profile reload.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.BitmapCache;
import cn.rentafen.kuaixiyiShop.utils.FileUtils;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
import cn.rentafen.kuaixiyiShop.utils.PicUtil;
import cn.rentafen.kuaixiyiShop.utils.PictureUtils;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.view.AccountManageActivity;
import cn.rentafen.kuaixiyiShop.view.DepositActivity;
import cn.rentafen.kuaixiyiShop.view.MerchantManageActivity;
import cn.rentafen.kuaixiyiShop.view.MyRewardActivity;
import cn.rentafen.kuaixiyiShop.view.RetroactionActivity;
import cn.rentafen.kuaixiyiShop.view.TopView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 我的
 */

@SuppressLint("ResourceAsColor")
public class MyInfoFragment extends Fragment implements View.OnClickListener {
    private LinearLayout account_layout, reward_layout, shop_layout, opinion_layout, deposit_layout;
    private LinearLayout ll_show_image;
    private NetworkImageView mImage;
    private TextView mName, mPhone, mAddress, mShopName;
    private TopView top;
    /**
     * Built once in onCreate; onCreateView hands back this same instance each time, so the view
     * keeps its filled-in data.
     */
    private View mTabView;
    private Context context;
    private SharedPreferences sp;
    /**
     * Read from the "userid" key; an empty string when absent, and it is still sent as "shopId" in
     * every request.
     */
    private String shopId;
    private LinearLayout ll_shop_content;
    private TextView tv_change_state;
    private Button changeImag;

    /**
     * Created empty and passed as extras to MerchantManageActivity; nothing in this class puts
     * values into it.
     */
    private Bundle bundle;
    private String minTime,maxTime,mUri;
    /**
     * Shares mQueue, which onDestroy stops, so avatar loads pending at that point are dropped.
     */
    private ImageLoader mImageLoader;
    private RequestQueue mQueue;
    /**
     * 0 means open and 1 means resting, per the tv_change_state case; set from the server's
     * "ifOpen" and after a successful toggle.
     */
    private int shop_state;

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    private final static int PHOTO_TAKE_PHOTO = 1;// 拍照
    private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private final static int PHOTO_REQUEST_CUT = 3;// 裁剪
    /**
     * Set by crop() just before the crop activity starts, and read when PHOTO_REQUEST_CUT returns,
     * so crop() must run before that result.
     */
    private File tempFile;
    /**
     * The compressed copy handed to the crop activity; deleted only after a successful upload.
     */
    private File savedFile;
    private String url_pic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity; the later casts to Activity and the dialog builder rely on this.
        context = getActivity();

        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // Inflated against the pager for layout params but not attached (false), so onCreateView
        // can return it.
        mTabView = mInflater.inflate(R.layout.main_tab_mine,
                (ViewGroup) getActivity().findViewById(R.id.tabpager), false);

        // Runs here rather than in onCreateView, so the profile request starts once per fragment
        // instance, not on each view recreation.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A View can have only one parent; when the cached view is still attached from an earlier
        // onCreateView, it is detached first, or the new container would throw when adding it.
        ViewGroup p = (ViewGroup) mTabView.getParent();
        if (p != null) {
            p.removeViewInLayout(mTabView);
        }

        return mTabView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue created in init; any Volley image request still running is abandoned.
        mQueue.stop();
    }

    @SuppressLint("ResourceAsColor")
    private void init() {
        top = (TopView) mTabView.findViewById(R.id.top_view);
        top.setTitle("我的");
        top.setArrow(false);

        // Private "config" file; filldata also writes open_time and close_time here.
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        shopId = sp.getString("userid", "");

        ll_shop_content = (LinearLayout) mTabView.findViewById(R.id.ll_shop_content);
        tv_change_state = (TextView) mTabView.findViewById(R.id.tv_change_state);

        ll_show_image = (LinearLayout) mTabView.findViewById(R.id.ll_show_image);
        mImage = (NetworkImageView) mTabView.findViewById(R.id.mImage);
        mName = (TextView) mTabView.findViewById(R.id.my_name);
        mShopName = (TextView) mTabView.findViewById(R.id.shop_name);
        mPhone = (TextView) mTabView.findViewById(R.id.my_phone);
        mAddress = (TextView) mTabView.findViewById(R.id.my_address);

        account_layout = (LinearLayout) mTabView.findViewById(R.id.account_layout);
        reward_layout = (LinearLayout) mTabView.findViewById(R.id.reward_layout);
        shop_layout = (LinearLayout) mTabView.findViewById(R.id.shop_layout);
        opinion_layout = (LinearLayout) mTabView.findViewById(R.id.opinion_layout);
        deposit_layout = (LinearLayout) mTabView.findViewById(R.id.deposit_layout);

        // The ImageLoader fetches mImage's picture through this queue and a BitmapCache.
        mQueue = Volley.newRequestQueue(context);
        BitmapCache mCache = new BitmapCache();
        mImageLoader = new ImageLoader(mQueue, mCache);

        bundle = new Bundle();
        // The request is issued before listeners are attached; its callbacks fill the views later.
        filldata();

        Listener();
    }

    private void Listener() {
        ll_show_image.setOnClickListener(this);
        account_layout.setOnClickListener(this);
        reward_layout.setOnClickListener(this);
        shop_layout.setOnClickListener(this);
        opinion_layout.setOnClickListener(this);
        deposit_layout.setOnClickListener(this);
        tv_change_state.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_show_image: {
                // Item index 0 opens the camera and 1 the gallery; both paths return through
                // onActivityResult.
                new AlertDialog.Builder(context)
                        .setItems(
                                new String[]{"拍照", "从手机相册选择"},
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0: //拍照
                                                takePhotoIntent();
                                                break;
                                            case 1: {
                                                Intent intent = new Intent();
                                                intent.setType("image/*");
                                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                break;
            }

            case R.id.deposit_layout:
                // Each navigation row starts its activity and then overrides the transition to
                // slide in from the right; the override has to follow startActivity to apply to
                // that launch.
                Intent intent8 = new Intent(context,
                        DepositActivity.class);
                startActivity(intent8);
                ((Activity) context).overridePendingTransition(
                        R.anim.new_dync_in_from_right,
                        R.anim.new_dync_out_to_left);
                break;

            case R.id.account_layout: {// 账户管理
                Intent intent = new Intent(context,
                        AccountManageActivity.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.new_dync_in_from_right,
                        R.anim.new_dync_out_to_left);
                break;
            }

            case R.id.reward_layout:// 我的打赏
                Intent intent3 = new Intent(context, MyRewardActivity.class);
                startActivity(intent3);
                ((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
                break;

            case R.id.shop_layout:// 商户管理
                Intent intent5 = new Intent(context, MerchantManageActivity.class);
                intent5.putExtras(bundle);
                // Started for result with code 99; onActivityResult has no branch for that code,
                // so the return does nothing here.
                startActivityForResult(intent5, 99);
                ((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
                break;

            case R.id.opinion_layout:// 反馈问题
                Intent intent6 = new Intent(context, RetroactionActivity.class);
                startActivity(intent6);
                ((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
                break;

            // 1 - shop_state flips between the two states: open (0) requests 1 and resting (1)
            // requests 0. The field is not changed until the server answers.
            case R.id.tv_change_state:
                // 0：营业中
                // 1：休息中
                changeShopState(1 - shop_state);
                break;

            default:
                break;
        }
    }

    /**
     * The parameter shadows the field and is final so the callback can capture it. Only onSuccess
     * calls setShopState, so a failed post leaves the field and the button unchanged.
     */
    private void changeShopState(final int shop_state) {
        String URL = Url.URL_MERCHANTS_IFOPEN;
        AjaxParams params = new AjaxParams();
        params.put("shopId", shopId);
        // Sent as a string, e.g. "1" to switch to resting.
        params.put("ifOpen", shop_state + "");
        MyHttpClient.postJsonObject(URL, params, new HttpCallBack(context) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                setShopState(shop_state);
            }
        });
    }

    /**
     * Stores the state, then restyles the button. 0 offers "今日休息" on white and shows the shop
     * content; any other value offers "开始营业" on light blue and hides it.
     */
    private void setShopState(int shop_state) {
        this.shop_state = shop_state;

        if (shop_state == 0) {
            tv_change_state.setText("今日休息");
            tv_change_state.setBackgroundResource(R.color.white);
            tv_change_state.setTextColor(getResources().getColor(R.color.text_color));
            ll_shop_content.setVisibility(View.VISIBLE);
        } else {
            tv_change_state.setText("开始营业");
            tv_change_state.setBackgroundResource(R.color.light_blue);
            tv_change_state.setTextColor(getResources().getColor(R.color.white));
            ll_shop_content.setVisibility(View.GONE);
        }
    }

    private void filldata() {
        // When offline, no request is made and the views keep their layout defaults.
        if (NetWorkReceiver.isOffline(context)) {
            NetWorkReceiver.isOffline(context);
        } else {
            // Closed in both onSuccess and onFailure.
            PromptManager.showProgressDialog(context, "正在获取信息");
            FinalHttp fh = MyApplication.finalHttp;
            // The shared FinalHttp instance is reconfigured before each use; uploadFile does the
            // same.
            fh.configTimeout(GloableParams.timeOut);
            fh.configCharset("UTF-8");
            // MyApplication.append_url goes into the query string, while shopId goes in the POST
            // body.
            String url = GloableParams.HOST + "merchants/viewShoper.do?" + MyApplication.append_url;
            AjaxParams params = new AjaxParams();
            params.put("shopId", shopId);
            LogUtil.myLog("ffei", url + params);
            fh.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.myLog("ffei", t);
                    PromptManager.closeProgressDialog();
                    // The raw response goes to the application's resolve before it is parsed here.
                    MyApplication.getInstance().resolve(context, t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        if (jsonObject != null) {
                            // Only ret "0" updates anything. Any missing key throws a
                            // JSONException that is caught below and stops the work part-way: if
                            // "closetime" is missing, open_time has been staged but commit never
                            // runs, so neither time is saved and no view changes.
                            if (jsonObject.getString("ret").equals("0")) {
                                JSONObject all = jsonObject.getJSONObject("data");
                                // Kept in url_pic and loaded into mImage through the shared
                                // ImageLoader.
                                url_pic = all.getString("shopPic");
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("open_time", all.getString("opentime"));
                                edit.putString("close_time", all.getString("closetime"));
                                edit.commit();
                                mImage.setImageUrl(url_pic, mImageLoader);
                                mAddress.setText(all.getString("dz_content"));
                                // The phone field shows the response's "shopId" value.
                                mPhone.setText(all.getString("shopId"));
                                mShopName.setText(all.getString("name"));
                                mName.setText(all.getString("user_name"));
                                // Parsed as an int; setShopState then writes the same value to the
                                // field again and restyles the button.
                                shop_state = all.getInt("ifOpen");
                                setShopState(shop_state);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    PromptManager.closeProgressDialog();
                    Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery path: Uri to absolute path, then compressed bitmap, then saved file, then crop.
        // Each failure shows its own toast and the chain stops there.
        if (requestCode == PHOTO_REQUEST_GALLERY) {//相册返回结果
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the returned Intent is assumed to carry the picked Uri.
                Uri uri = data.getData();
                String filePath = PicUtil.getImageAbsolutePath((Activity) context, uri);
                try {
                    // Passes the path and 1200 to PictureUtils.compressImage; an IOException from
                    // it skips the save and crop.
                    Bitmap bitmap = compressImage(filePath);
                    try {
                        savedFile = FileUtils.saveImage(bitmap);
                        crop(Uri.fromFile(savedFile));
                    } catch(FileNotFoundException e) {
                        Toast.makeText(context, "文件不存在", 100).show();
                    } catch (IOException e) {
                        Toast.makeText(context, "创建文件出错", 100).show();
                    }
                } catch(IOException e) {
                    Toast.makeText(context, "创建图片出错", 100).show();
                }
            }
        } else if (requestCode == PHOTO_TAKE_PHOTO) {  //相机返回结果
            if (resultCode == Activity.RESULT_OK) {
                // The camera wrote to the path given as EXTRA_OUTPUT in takePhotoIntent, so the
                // path is rebuilt here and the result Intent is not read.
                String filePath = FileUtils.getTakePhotoPath();
                try {
                    Bitmap b = compressImage(filePath);
                    try {
                        savedFile = FileUtils.saveImage(b);
                        crop(Uri.fromFile(savedFile));
                    } catch (FileNotFoundException e) {
                        Toast.makeText(context, "文件不存在", 100).show();
                    } catch (IOException e) {
                        Toast.makeText(context, "创建文件出错", 100).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(context, "创建图片出错", 100).show();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == Activity.RESULT_OK) {//裁剪完返回结果
            try {
                uploadFile(Uri.fromFile(tempFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Bitmap compressImage(String path) throws IOException {
        // Shared by the camera and gallery paths so both hand the crop step an image prepared the
        // same way.
        return PictureUtils.compressImage(path, 1200);
    }

    /**
     * Sends the image as a multipart part named "filename" with file name img.png, together with
     * shopId and MyApplication.number. If opening the stream throws, the outer catch closes the
     * dialog and nothing is shown.
     */
    private void uploadFile(Uri uri) {
        try {
            PromptManager.showProgressDialog(context, "正在上传图片");
            FinalHttp fh = MyApplication.finalHttp;
            fh.configTimeout(GloableParams.timeOut);
            fh.configCharset("UTF-8");
            String url = GloableParams.HOST + "file/updateImage.do?";
            AjaxParams params = new AjaxParams();
            params.put("filename", ((Activity) context).getContentResolver().openInputStream(uri), "img.png");
            params.put("shopId", shopId);
            params.put("number", MyApplication.number);
            LogUtil.myLog("ffei", url + params);
            fh.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.myLog("ffei", t);
                    PromptManager.closeProgressDialog();
                    MyApplication.getInstance().resolve(context, t);
                    try {
                        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                        // The avatar container is emptied, the profile reloaded, and mImage put
                        // back; the new picture appears when filldata's response sets the new
                        // shopPic URL.
                        ll_show_image.removeAllViews();
                        filldata();
                        ll_show_image.addView(mImage);
                        // Only the pre-crop copy is removed; tempFile stays and is overwritten by
                        // the next crop.
                        savedFile.delete();
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    PromptManager.closeProgressDialog();
                    Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            PromptManager.closeProgressDialog();
        }
    }

    /**
     * Asks the system crop activity for a 1:1 selection scaled to 300×300 JPEG output, written to
     * tempFile. The result arrives under PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        // 设置裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        File temp = new File(Environment.getExternalStorageDirectory(), "kuaixiyiShop");
        // mkdir creates only this one level under the external storage root.
        if(!temp.exists()){
            temp.mkdir();
        }
        // A fixed name, so each crop overwrites the previous result.
        tempFile = new File(temp, "my_photo.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // Both return-data and EXTRA_OUTPUT are set; the result handler only reads the file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Passes the shared take-photo path as EXTRA_OUTPUT so the full-size picture lands there;
     * onActivityResult reads it back from the same path.
     */
    private void takePhotoIntent() {
        File file = new File(FileUtils.getTakePhotoPath());
        // Only the immediate parent directory is created; higher levels must already exist for
        // mkdir to succeed.
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdir();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getTakePhotoPath())));
        startActivityForResult(intent, PHOTO_TAKE_PHOTO);
    }

}
