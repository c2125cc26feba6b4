/*
 * Shows the promotion layout and closes it with a slide animation when the back area is tapped;
 * the activity registers itself with ActivityManager on creation.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;

public class MyPromotionActivity extends Activity implements View.OnClickListener{

    private LinearLayout ll_goback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        ActivityManager.getInstance().addActivity(this);
        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        ll_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_goback:
                this.finish();
                // The transition is set right after finish so that closing uses these slide
                // animations instead of the default ones.
                overridePendingTransition(R.anim.new_dync_in_from_right,R.anim.new_dync_out_to_left);
                break;

        }
    }
}
