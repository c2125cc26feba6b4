/*
 * Lists the PriceItems in the basket with name, unit price and count, and lets the user change or
 * delete each one. Plus, minus and delete update the item and also the static
 * MainListActivity.basket_num and basket_price totals, then copy those totals into the two
 * TextViews given to the constructor. Each row sits in a HorizontalScrollView that opens on a
 * swipe to show an action button, and scrollPos remembers which row is open so other rows close
 * when they are rebound.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.PriceItem;
import cn.rentafen.kuaixiyiShop.customview.PopEditableArea;
import cn.rentafen.kuaixiyiShop.utils.Size;
import cn.rentafen.kuaixiyiShop.view.MainListActivity;

import java.util.List;

public class ClothSelectedAdapter extends BaseAdapter implements View.OnClickListener {

    class ViewHolder {
        TextView name;
        TextView price;
        TextView num;
        ImageView img_plus;
        ImageView img_minus;
        RelativeLayout rl_cloth;
        public HorizontalScrollView hSView;
        public View action;
        public Button btOne;
        public Button btTwo;
    }

    private Context context;
    private List<PriceItem> data;

    /**
     * Position of the row whose action area is swiped open, or -1 when none is open.
     */
    private int scrollPos = -1;

    // 数量和总价
    private TextView tv_total_num;
    private TextView tv_total_price;
    @SuppressWarnings("unused")
    private PopEditableArea pop;
    private ListView lv;

    public ClothSelectedAdapter(Context context, List<PriceItem> data, ListView lv, TextView tv_total_num,
            TextView tv_total_price) {
        this.context = context;
        this.data = data;
        this.lv = lv;
        this.tv_total_num = tv_total_num;
        this.tv_total_price = tv_total_price;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.cloth_selected_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.img_plus = (ImageView) convertView.findViewById(R.id.img_plus);
            holder.img_minus = (ImageView) convertView.findViewById(R.id.img_minus);
            holder.rl_cloth = (RelativeLayout) convertView.findViewById(R.id.rl_cloth);
            holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
            holder.action = convertView.findViewById(R.id.ll_action);
            holder.btTwo = (Button) convertView.findViewById(R.id.button2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The shared onClick reads the row position from this tag, so it must be refreshed on
        // every bind of a recycled view.
        holder.btTwo.setTag(position);
        holder.rl_cloth.setTag(position);
        Size.$().setSize_ll(holder.rl_cloth, 720, 0);
        holder.name.setText(data.get(position).getName());
        holder.price.setText("￥" + data.get(position).getPerPrice() + "/件");
        holder.num.setText(data.get(position).getNum() + "");
        holder.btTwo.setOnClickListener(this);

        // 点击加号
        holder.img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: num 2 and perPrice 15 become num 3 and price 45, and basket_price rises
                // by 15.
                data.get(position).setNum(data.get(position).getNum() + 1);
                data.get(position).setPrice(data.get(position).getNum() * data.get(position).getPerPrice());
                MainListActivity.basket_num++;
                MainListActivity.basket_price = MainListActivity.basket_price + data.get(position).getPerPrice();
                notifyDataSetChanged();
                tv_total_num.setText(MainListActivity.basket_num + "");
                tv_total_price.setText(MainListActivity.basket_price + "");
            }
        });
        // 点击减号
        holder.img_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The line price is recomputed from the new count, and the basket total drops by
                // one unit price.
                data.get(position).setNum(data.get(position).getNum() - 1);
                data.get(position).setPrice(data.get(position).getNum() * data.get(position).getPerPrice());
                MainListActivity.basket_num--;
                MainListActivity.basket_price = MainListActivity.basket_price - data.get(position).getPerPrice();
                notifyDataSetChanged();
                tv_total_num.setText(MainListActivity.basket_num + "");
                tv_total_price.setText(MainListActivity.basket_price + "");
                // The totals are already reduced when the count reaches zero, so removing the row
                // here takes out no more money.
                if (data.get(position).getNum() == 0) {
                    data.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        // Only a finger release decides whether the row snaps open or shut, and other events
        // return false so the scroll view still handles the drag.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            float startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // v is the row view, whose tag is the ViewHolder set when it was inflated.
                    ViewHolder holder = (ViewHolder) v.getTag();
                    int scrollX = holder.hSView.getScrollX();
                    int actionW = holder.action.getWidth();
                    // Example: if the action area is 200 wide, releasing at scrollX 90 snaps shut
                    // and releasing at 120 snaps open and records this row.
                    if (scrollX < (actionW * 1 / 2)) {
                        holder.hSView.smoothScrollTo(0, 0);
                    } else {
                        scrollPos = position;
                        holder.hSView.smoothScrollTo(actionW, 0);
                        notifyDataSetChanged();
                    }
                    // Returning true consumes the release, so the row's own scroll view does not
                    // also fling.
                    return true;
                }
                return false;
            }
        });
        // Recycled views keep their scroll offset, so every row except the recorded open one is
        // closed.
        if (scrollPos != position) {
            holder.hSView.smoothScrollTo(0, 0);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in getView, and the adapter's list may have changed
        // since then.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
        case R.id.button2:
            // Example: num 3 at perPrice 15 takes 3 from basket_num and 45 from basket_price
            // before the row is removed.
            MainListActivity.basket_num -= data.get(position).getNum();
            MainListActivity.basket_price = MainListActivity.basket_price
                    - data.get(position).getNum() * data.get(position).getPerPrice();
            tv_total_num.setText(MainListActivity.basket_num + "");
            tv_total_price.setText(MainListActivity.basket_price + "");
            data.remove(position);
            // Positions move after a removal, so the open-row marker is cleared rather than left
            // pointing at another item.
            scrollPos = -1;
            break;
        }
        notifyDataSetChanged();
    }
}
