// Stand-in for the shop's backend (written for this project): orderItem/ — an order's detail, setting its
// cleaning list, and the pieces counted per clothing category.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.Store.Order;
import stubserver.Store.OrderItem;
import stubserver.StubServer.Req;

public class OrderItemApi {

	static void register(StubServer s) {
		s.on("orderItem/merchantsOrderItems.do", true, OrderItemApi::detail);
		s.on("orderItem/updateOrderItem.do", true, OrderItemApi::update);
		s.on("orderItem/getItemsByShopIdAndCategory.do", true, OrderItemApi::byCategory);
	}

	/** An OrderInfo: the OrderShop row with its prices, lines (items: JSON array text) and review. */
	public static JSONObject info(Store st, Order o) {
		JSONArray items = new JSONArray();
		for (OrderItem i : st.items(o.userOrderId))
			items.add(o("orderitemId", "" + i.orderitemId, "jw_id", "" + i.jw_id, "name", i.name, "num", i.num,
					"perPrice", i.perPrice, "price", i.price, "itemDiscount", i.itemDiscount, "low", i.low, "high", i.high));
		return OrderApi.row(st, o).fluentPut("remark", nz(o.remark)).fluentPut("items", items.toJSONString())
				.fluentPut("payment", o.payment).fluentPut("order_price", o.order_price)
				.fluentPut("originalPrice", o.originalPrice).fluentPut("discount", o.discount)
				.fluentPut("expeditedFee", o.expeditedFee).fluentPut("service_quality_level", o.service_quality_level)
				.fluentPut("service_attitude_level", o.service_attitude_level)
				.fluentPut("service_speed_level", o.service_speed_level).fluentPut("pl_content", nz(o.pl_content));
	}

	static Object detail(Req q) {
		Order o = q.st.order(q.m.shopId, q.i("orderId", -1));
		if (o == null)
			return err("1", "订单不存在");
		JSONArray a = new JSONArray();
		a.add(info(q.st, o));
		return ok(a);
	}

	/** categoryNumPrice = jwId_num_unitPrice_itemDiscount,...; the order goes to state 3 (awaiting payment). */
	static Object update(Req q) {
		Store st = q.st;
		Order o = st.order(q.m.shopId, q.i("orderId", -1));
		if (o == null || o.orderState != 2 && o.orderState != 3)
			return err("1", "订单状态不允许修改清单");
		List<OrderItem> lines = new ArrayList<OrderItem>();
		try {
			for (String e : q.s("categoryNumPrice").split(",")) {
				if (e.trim().isEmpty())
					continue;
				String[] f = e.trim().split("_");
				Store.ShopPrice p = st.price(q.m.shopId, Integer.parseInt(f[0]));
				int num = Integer.parseInt(f[1]);
				double unit = Double.parseDouble(f[2]), disc = Double.parseDouble(f[3]);
				if (f.length != 4 || p == null || p.level != 2 || num <= 0 || unit < 0)
					return err("1", "清单有误");
				lines.add(st.item(o, p, num, unit, disc > 0 && disc < 1 ? disc : 1));
			}
		} catch (RuntimeException e) {
			return err("1", "清单格式错误");
		}
		if (lines.isEmpty())
			return err("1", "清单为空");
		st.orderItems.removeAll(st.items(o.userOrderId));
		st.orderItems.addAll(lines);
		o.remark = q.s("remark");
		o.expeditedFee = q.d("expeditedFee", o.expeditedFee);
		double before = o.order_price, paid = q.d("paid", 0);
		st.recompute(o);
		o.order_price = paid > 0 && paid != before ? Store.r2(paid) : o.price;
		o.orderState = 3;
		o.updatedAt = System.currentTimeMillis();
		o.customerPending = true;
		return ok();
	}

	/** Pieces per item name of paid orders in minDate..maxDate whose top-level category is categoryId (0 = all). */
	static Object byCategory(Req q) {
		long[] p = period(q, "minDate", "maxDate");
		int cat = q.i("categoryId", 0);
		Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (Order o : q.st.paidOrders(q.m.shopId, p[0], p[1]))
			for (OrderItem i : q.st.items(o.userOrderId))
				if (cat == 0 || i.categoryId == cat)
					n.put(i.name, (n.containsKey(i.name) ? n.get(i.name) : 0) + i.num);
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(n.entrySet());
		Collections.sort(list, (a, b) -> b.getValue() - a.getValue());
		JSONArray a = new JSONArray();
		for (Map.Entry<String, Integer> e : cat == 0 ? page(q, list, false) : list)
			a.add(o("sName", e.getKey(), "number", e.getValue()));
		return ok(a).fluentPut("total", list.size());
	}
}
