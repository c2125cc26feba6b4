/*
 * Lets a merchant view and edit the shop's opening hours, service distance and photo gallery. On
 * creation it reads the shop id from the "config" preferences, then requests the current hours and
 * the photo list from the server. The responses fill the MultiTextView labels and a grid whose
 * slots are padded to the server's picture count. Tapping a slot offers camera or gallery; the
 * picture is compressed, saved and uploaded for that slot, and then the list is reloaded. Hours
 * and distance chosen in dialogs are posted first and applied on screen only once the server
 * accepts them.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.PhotoGridAdapter;
import cn.rentafen.kuaixiyiShop.bean.NetUrl;
import cn.rentafen.kuaixiyiShop.customview.BirthDateDialog;
import cn.rentafen.kuaixiyiShop.customview.DistanceListDialog;
import cn.rentafen.kuaixiyiShop.customview.MultiTextView;
import cn.rentafen.kuaixiyiShop.customview.TimeListDialog;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.BitmapCache;
import cn.rentafen.kuaixiyiShop.utils.FileUtils;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
import cn.rentafen.kuaixiyiShop.utils.PicUtil;
import cn.rentafen.kuaixiyiShop.utils.PictureUtils;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.utils.Size;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the three setting rows, as the grid adapter's callback for
 * photo slots, and as the receiver of time and distance dialog choices, so every edit comes back
 * through this one activity.
 */
public class MerchantManageActivity extends Activity implements View.OnClickListener,PhotoGridAdapter.MyListener,TimeListDialog.OnTimeSelectedListener, DistanceListDialog.OnDistanceSelectedListener{
    private Context context;
    /**
     * Compressed copy written just before an upload; it is deleted once the upload gets a
     * response.
     */
    private File savedFile;
    private File tempFile;
    /**
     * Slot count reported by the server; the loaded list is padded with placeholders up to this
     * many entries.
     */
    private int totalPic;
    /**
     * Offset that separates camera request codes from gallery ones, set to totalPic + 1 after each
     * load. While it is still 0, no result can fall into either range in onActivityResult.
     */
    private int photoMaxId;
    private BitmapCache mCache;
    private String shopId;
    private SharedPreferences sp;
    private TopView top;
    private boolean isChangeClicked = false;
    private TextView tv_cancel,tv_start,tv_end,tv_change_time;
    private RelativeLayout rl_service_change;
    private MultiTextView tv_time,tv_distance;

    private RequestQueue mQueue;
    private ImageLoader mImageLoader;
    private PhotoGridAdapter adapter;
    private GridView mGrid;
    private PullToRefreshGridView mPhotoGrid;
    /**
     * Static, so the grid data is held at class level until the next init or load replaces it.
     */
    public static List<NetUrl> mPicList;
    /**
     * Shown until another value is picked; setDistance sends only its first character.
     */
    private String distance = "3公里";

    private RelativeLayout rl_time,rl_distance;

    /**
     * Empty until getTime returns, so the time label and TimeListDialog start with blank hours.
     */
    private String openTime = "";
    private String closeTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant);
        ActivityManager.getInstance().addActivity(this);
        context = this;
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // Defaults to an empty string if "userid" was never stored.
        shopId = sp.getString("userid", "");
        // The Volley queue and bitmap cache back the ImageLoader that the adapter uses for grid
        // thumbnails; the queue is stopped in onDestroy.
        mQueue = Volley.newRequestQueue(this);
        mCache = new BitmapCache();
        mImageLoader = new ImageLoader(mQueue, mCache);
        init();
    }

    private void init(){
        top = (TopView) findViewById(R.id.top_view);
        top.setTitle("商户管理");
        rl_service_change = (RelativeLayout) findViewById(R.id.rl_service_change);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_distance = (RelativeLayout) findViewById(R.id.rl_distance);
        // A fresh empty list replaces any earlier static contents before the network loads start.
        mPicList = new ArrayList<NetUrl>();
        mPhotoGrid = (PullToRefreshGridView) findViewById(R.id.photo_gridview);
        mGrid = mPhotoGrid.getRefreshableView();
        tv_time = (MultiTextView) findViewById(R.id.tv_time);
        tv_distance = (MultiTextView) findViewById(R.id.tv_distance);
        // Labels are built from alternating text and color strings; the hours are blank here and
        // are filled in when getTime succeeds.
        tv_time.setTextStyle(new String[]{"从 ", "#363636", openTime, "#4d9dec", " 至 ",  "#363636",closeTime,"#4d9dec" });
        tv_distance.setTextStyle(new String[]{"接受 ", "#363636", distance, "#4d9dec", " 范围内",  "#363636" });
        layout();
        Listener();
        // Both requests run asynchronously through the shared FinalHttp client, so their responses
        // may arrive in either order.
        getTime();
        filldata();
    }

    private void layout(){
        Size.$().setSize_ll(mPhotoGrid, 720 , 720);
    }

    private void Listener(){
        rl_service_change.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_distance.setOnClickListener(this);
    }

    private void getTime(){
        // While offline, no request is made.
        if (NetWorkReceiver.isOffline(context)) {
            NetWorkReceiver.isOffline(context);
        } else {
            PromptManager.showProgressDialog(context, "正在获取信息");
            FinalHttp fh = MyApplication.finalHttp;
            fh.configTimeout(GloableParams.timeOut);
            String url = GloableParams.HOST+"merchants/viewShoper.do?"+MyApplication.append_url;
            AjaxParams params = new AjaxParams();
            params.put("shopId", shopId);
            LogUtil.myLog("ffei", url + params);
            fh.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.myLog("MyInfo", t);
                    PromptManager.closeProgressDialog();
                    MyApplication.getInstance().resolve(context, t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // Only a "ret" of "0" counts as success. Any other value leaves the
                        // current hours unchanged, and parse errors are caught and only printed.
                        if ((jsonObject != null) && (jsonObject.getString("ret").equals("0"))) {
                            JSONObject all = jsonObject.getJSONObject("data");
                            openTime = all.getString("opentime");
                            closeTime = all.getString("closetime");
                            tv_time.setTextStyle(new String[]{"从 ", "#363636", openTime, "#4d9dec", " 至 ",  "#363636",closeTime,"#4d9dec" });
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

    private void filldata(){
        if (NetWorkReceiver.isOffline(context)) {
            NetWorkReceiver.isOffline(context);
        } else {
            PromptManager.showProgressDialog(context, "信息加载中");
            FinalHttp fh = MyApplication.finalHttp;
            fh.configTimeout(GloableParams.timeOut);
            String url =GloableParams.HOST+"merchants/getShopPics.do?"+MyApplication.append_url;
            AjaxParams params = new AjaxParams();
            params.put("shopId", shopId);
            LogUtil.myLog("ffei", url + params);
            fh.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtil.myLog("ffei", t);
                    PromptManager.closeProgressDialog();
                    MyApplication.getInstance().resolve(context, t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        if ((jsonObject != null)
                                && (jsonObject.getString("ret").equals("0"))) {
                            mPicList.clear();
                            String all = jsonObject.getString("data");
                            // totalPic is read from the top level of the response, beside the data
                            // array.
                            totalPic = jsonObject.getInt("totalPic");
                            List<NetUrl> allList = JSON.parseArray(all, NetUrl.class);
                            // The list is rebuilt from the parsed entries; if parseArray returns
                            // null, the cleared list stays empty.
                            if ((allList != null) && (allList.size() >= 0)) {
                                mPicList = new ArrayList<NetUrl>();
                                mPicList.addAll(allList);
                            }
                            int realNum = mPicList.size();
                            // Pads with placeholder entries whose IId is 0 so every server slot
                            // gets a cell. For example, 4 photos returned with totalPic 6 adds 2
                            // placeholders, giving 6 cells.
                            if (mPicList.size() < totalPic) {
                                for (int i = 1; i <= (totalPic - realNum); i++) {
                                    NetUrl nu = new NetUrl();
                                    nu.setIId(0);
                                    mPicList.add(nu);
                                }
                            }
                            // Camera request codes use the slot index and gallery codes add this
                            // offset. With totalPic 6 the offset is 7, so slot 2 is request 2 from
                            // the camera and 9 from the gallery.
                            photoMaxId = totalPic + 1;
                            // A new adapter is set on each load and given totalPic along with the
                            // list.
                            adapter = new PhotoGridAdapter(context,
                                    mPicList, mImageLoader, totalPic);
                            mGrid.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);

                    PromptManager.closeProgressDialog();
                    Toast.makeText(context, "网络不给力，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_service_change:
                Intent intent = new Intent(MerchantManageActivity.this,ServiceSelectActivity.class);
                intent.putExtra("serviceOnly",true);
                startActivity(intent);
                break;
            case R.id.rl_time:
                // The dialog starts from the current hours; the choice comes back through
                // OnTimeSelected.
                TimeListDialog dialog = new TimeListDialog(this,openTime,closeTime);
                dialog.show();
                break;
            case R.id.rl_distance:
                // The chosen value comes back through onDistanceSelected.
                DistanceListDialog distanceDialog = new DistanceListDialog(this,distance);
                distanceDialog.show();
                break;
        }
    }

    /**
     * Opens a bottom-anchored time picker sized from the screen metrics and writes the picked
     * hours and minutes into tv as hours:mins.
     */
    public void getDate(final TextView tv) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;

        // Both arrays come from an empty string, so every starting date and time field given to
        // the dialog is 0.
        int[] date = getYMDArray("", "-");
        int[] time = getYMDArray("", ":");
        BirthDateDialog birthDiolog = new BirthDateDialog(this, new BirthDateDialog.PriorityListener() {
            @Override
            public void refreshPriorityUI(String year, String month,
                                          String day,String hours,String mins){
                tv.setText(hours+":"+mins);
            }
        }, date[0], date[1], date[2],time[0], time[1], time[2], width, height, "选择时间", 2);
        Window window = birthDiolog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);//添加动画
        birthDiolog.setCancelable(true);
        birthDiolog.show();

    }

    /**
     * Splits datetime on splite, which String.split treats as a regular expression, and parses
     * each part into a five-slot array; for example, "12:30" with ":" gives {12,30,0,0,0}. Null or
     * empty input returns all zeros, more than five parts overflow the array, and a non-numeric
     * part throws NumberFormatException.
     */
    public static int[] getYMDArray(String datetime, String splite) {
        int[] date = new int[5];
        if( datetime!=null && datetime.length()>0 ){
            String[] dates = datetime.split(splite);
            int position = 0;
            for(String temp : dates) {
                date[position] = Integer.valueOf(temp);
                position++;
            }
            return date;
        } else {
            return date;
        }
    }

    /**
     * Returns the path directly for file: URIs and otherwise asks the content resolver; a
     * FileNotFoundException is swallowed, so the result is then null.
     */
    private String getFilePath(Uri uri) {
        String filePath = null;
        try {
            if (uri.getScheme().equals("file")) {
                filePath = uri.getPath();
            } else {
                filePath = getFilePathByUri(uri);
            }

        } catch (FileNotFoundException e) {
        }
        return filePath;
    }

    /**
     * Takes the value of column 1 in the first row of the query result as the image path.
     */
    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        Cursor cursor = getContentResolver().query(mUri, null, null, null,
                null);
        cursor.moveToFirst();
        String imgPath = cursor.getString(1); // 图片文件路径
        cursor.close();
        return imgPath;
    }

    private Bitmap compressImage(String srcPath) throws IOException {
        return PictureUtils.compressImage(srcPath, 600);
    }

    /**
     * The camera is told to write to FileUtils.getTakePhotoPath(), the same path onActivityResult
     * reads back, and the slot index itself becomes the request code. Only the immediate parent
     * directory is created if missing.
     */
    private void takePhotoIntent(int index) {
        File tempFile = new File(FileUtils.getTakePhotoPath());
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdir();
        }
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(FileUtils.getTakePhotoPath())));
        startActivityForResult(takePhotoIntent, index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            // Codes below photoMaxId came from the camera and map directly to the slot index.
            if(requestCode < photoMaxId) {//拍摄
                String filePath = FileUtils.getTakePhotoPath();
                try {
                    Bitmap bitmap = compressImage(filePath);
                    try {
                        savedFile = FileUtils.saveImage(bitmap);
                        // The slot's IId is sent as the upload id, so a placeholder slot sends 0.
                        uploadFile(Uri.fromFile(savedFile), mPicList.get(requestCode).getIId());
                    } catch(FileNotFoundException e) {
                        Toast.makeText(this, "文件不存在",100).show();
                    } catch(IOException e) {
                        Toast.makeText(this, "创建文件出错",100).show();
                    }
                } catch (IOException ex) {
                    Toast.makeText(this, "创建图片出错",100).show();
                }
            } else if(requestCode < (photoMaxId*2) && requestCode >= photoMaxId) {//相册
                Uri uri = data.getData();
                // The gallery URI is resolved to a file path so the picture can be compressed in
                // the same way as a camera shot.
                String filePath = PicUtil.getImageAbsolutePath(this, uri);
                try {
                    Bitmap bitmap = compressImage(filePath);
                    try {
                        savedFile = FileUtils.saveImage(bitmap);
                        uploadFile(Uri.fromFile(savedFile), mPicList.get(requestCode-photoMaxId).getIId());
                    } catch(FileNotFoundException e) {
                        Toast.makeText(this, "文件不存在",100).show();
                    } catch(IOException e) {
                        Toast.makeText(this, "创建文件出错",100).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(this, "创建图片出错",100).show();
                }
            }
        }
    }

    /**
     * Posts the image as a multipart field named "filename", together with the shop id, the slot
     * id and MyApplication.number. Any exception while building or sending the request closes the
     * progress dialog.
     */
    private void uploadFile(Uri uri,  int index){
        if (NetWorkReceiver.isOffline(context)) {
            NetWorkReceiver.isOffline(context);
        } else {
            try {
                PromptManager.showProgressDialog(this, "正在上传图片");
                FinalHttp fh = MyApplication.finalHttp;
                fh.configCharset("UTF-8");
                AjaxParams params = new AjaxParams();
                fh.configTimeout(GloableParams.timeOut);
                params.put("filename",getContentResolver().openInputStream(uri), "img.png");
                params.put("shopId",shopId);
                params.put("Id", index+"");
                params.put("number", MyApplication.number);
                String url = GloableParams.HOST+"file/uploadShopPic.do?";
                LogUtil.myLog("MyInfoFormActivity", url + params.getParamString());
                fh.post(url, params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        LogUtil.myLog("MyInfoFormActivity", t);
                        PromptManager.closeProgressDialog();
                        MyApplication.getInstance().resolve(context, t);
                        // Any non-null response counts as success here: the saved copy is deleted
                        // and the photo list is reloaded so the grid shows the new image.
                        if(t!=null){
                            Toast.makeText(context,"提交成功", Toast.LENGTH_SHORT).show();
                            savedFile.delete();
                            filldata();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        PromptManager.closeProgressDialog();
                        Toast.makeText(context, "网络不给力，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }  catch (Exception e1) {
                PromptManager.closeProgressDialog();
            }
        }
    }

    @Override
    public void setPhoto(final int index) {
        new AlertDialog.Builder(this).setItems(
                new String[] { "拍照", "从手机相册选择" },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhotoIntent(index);
                                break;
                            case 1:
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent,
                                        index + photoMaxId);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void setDistance(final String distance){
        String url = Url.URL_MERCHANTS_DISTANCE;
        AjaxParams params = new AjaxParams();
        // Only the first character is parsed, so "3公里" sends "3"; a value that does not start with
        // a digit throws NumberFormatException.
        params.put("distRange",Integer.parseInt(distance.substring(0,1))+"");
        params.put("shopId",shopId);
        MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The field and label change only inside the success callback, so a failed request
                // leaves the old distance on screen.
                MerchantManageActivity.this.distance = distance;
                tv_distance.setTextStyle(new String[]{"接受 ", "#363636", distance, "#4d9dec", " 范围内",  "#363636" });
            }
        });
    }

    private void setTime(final String openTime,final String closeTime){
        String url = Url.URL_MERCHANTS_TIME;
        AjaxParams params = new AjaxParams();
        params.put("openTime",openTime);
        params.put("closeTime",closeTime);
        params.put("shopId",shopId);
        MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // As with distance, the stored hours used by the next TimeListDialog change only
                // after the server accepts them.
                MerchantManageActivity.this.openTime = openTime;
                MerchantManageActivity.this.closeTime = closeTime;
                tv_time.setTextStyle(new String[]{"从 ", "#363636", openTime, "#4d9dec", " 至 ",  "#363636",closeTime,"#4d9dec" });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the adapter from the shared list each time the screen returns, for example from
        // ServiceSelectActivity or a photo picker. On the first resume the list is usually still
        // empty because the loads are asynchronous.
        adapter = new PhotoGridAdapter(context,
                mPicList, mImageLoader, totalPic);
        mGrid.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue created in onCreate so image requests do not continue after the
        // screen closes.
        mQueue.stop();
    }

    @Override
    public void OnTimeSelected(String openTime, String closeTime) {
        setTime(openTime,closeTime);
    }

    @Override
    public void onDistanceSelected(String distance) {
        setDistance(distance);
    }
}
