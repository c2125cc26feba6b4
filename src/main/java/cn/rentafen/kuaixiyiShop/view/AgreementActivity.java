/*
 * Shows the service agreement text, read from the asset file agreement.txt, in a window without a
 * title bar, with a back control that finishes the screen using the slide transition.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.ask.FileHelper;

/**
 * [协议Activity]
 */
public class AgreementActivity extends Activity implements View.OnClickListener{

    private View btn_xieyi_goback;
    private TextView tv_xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xieyi);
        init();
        // Listener uses the back view that init looks up, so it has to run second.
        Listener();
    }

    /**
     * [控件初始化]
     */
    private void init() {
        btn_xieyi_goback = findViewById(R.id.ll_goback);
        tv_xieyi = (TextView)findViewById(R.id.tv_xieyi);
        String content = "";
        try {
            // The bytes are decoded with the platform default charset.
            content = new String(FileHelper.readAll(getResources().getAssets().open("agreement.txt")));
        } catch (Exception e) {
            // If the asset is missing or unreadable, content stays the empty string and the screen
            // shows no text.
            e.printStackTrace();
        }
        tv_xieyi.setText(content);
    }

    /**
     * [控件监听方法]
     */
    private void Listener() {
        btn_xieyi_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_goback:
                finish();
                overridePendingTransition(R.anim.new_dync_in_from_right,R.anim.new_dync_out_to_left);
                break;
        }
    }
}
