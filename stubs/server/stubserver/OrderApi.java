// Stand-in for the shop's backend (written for this project): order/ — the shop's order lists, state changes,
// and the accounts computed from paid orders, recharges and withdrawals.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.Store.Order;
import stubserver.StubServer.Req;

public class OrderApi {

	static void register(StubServer s) {
		s.on("order/showShopOrderList.do", true, OrderApi::list);
		s.on("order/orderInfo.do", true, OrderApi::info);
		s.on("order/merchantsUpdateState.do", true, OrderApi::state);
		s.on("order/cancellation.do", true, OrderApi::cancel);
		s.on("order/shopTimer.do", true, OrderApi::timer);
		s.on("order/setExpeditedFee.do", true, OrderApi::fee);
		s.on("order/orderAccount.do", true, OrderApi::account);
		s.on("order/getYearsBy.do", true, OrderApi::years);
		s.on("order/getSummaryByYear.do", true, OrderApi::summary);
		s.on("order/rechargeCollect.do", true, OrderApi::rechargeCollect);
	}

	/** An OrderShop row. */
	public static JSONObject row(Store st, Order o) {
		Store.Customer c = st.customer(o.userId);
		Store.ServiceType t = st.type(o.mainTypeId);
		int vip = 0;
		for (Store.MemberCard k : st.memberCards)
			if (k.shopId.equals(o.shopId) && k.userId.equals(o.userId))
				vip++;
		return o("userOrderId", "" + o.userOrderId, "userOrderNo", o.userOrderNo, "userName", nz(o.userName),
				"nickName", c == null ? "" : nz(c.nickName), "userId", o.userId, "orderDate", dt(o.orderDate),
				"dzContent", nz(o.dzContent), "orderState", o.orderState, "vip", vip,
				"mainTypeName", t == null ? "" : t.mainTypeName, "price", o.price);
	}

	static JSONArray rows(Store st, List<Order> list) {
		JSONArray a = new JSONArray();
		for (Order o : list)
			a.add(row(st, o));
		return a;
	}

	/** 送衣提醒: paid orders the customer asked to have delivered. */
	static boolean reminded(Order o) {
		return o.orderState == 4 && o.remind;
	}

	/** state 0 all, 9 reviewed (9 and 10), else that state; userId = customer phone; remind=1 with state 4 = reminders. */
	static Object list(Req q) {
		int state = q.i("state", 0);
		String user = q.s("userId");
		boolean remind = q.s("remind").equals("1") && state == 4;
		List<Order> all = new ArrayList<Order>();
		for (Order o : q.st.orders)
			if (o.shopId.equals(q.m.shopId) && (state == 0 || o.orderState == state || state == 9 && o.orderState == 10)
					&& (user.isEmpty() || user.equals(o.userId)) && (!remind || reminded(o)))
				all.add(o);
		Collections.sort(all, (a, b) -> Long.compare(b.orderDate, a.orderDate));
		return ok(o("totalRecords", all.size(), "records", rows(q.st, page(q, all, false))));
	}

	static Object info(Req q) {
		int placed = 0, remind = 0;
		for (Order o : q.st.orders)
			if (o.shopId.equals(q.m.shopId)) {
				placed += o.orderState == 1 ? 1 : 0;
				remind += reminded(o) ? 1 : 0;
			}
		return ok(o("order_1_num", placed, "remind_num", remind));
	}

	/** 1→2 accept, 4→5 send back, 9→10 review seen. */
	static Object state(Req q) {
		Order o = q.st.order(q.m.shopId, q.i("orderId", -1));
		int to = q.i("state", -1);
		if (o == null || !(o.orderState == 1 && to == 2 || o.orderState == 4 && to == 5 || o.orderState == 9 && to == 10))
			return err("1", "订单状态不允许此操作");
		return change(o, to);
	}

	static Object cancel(Req q) {
		Order o = q.st.order(q.m.shopId, q.i("orderId", -1));
		if (o == null || o.orderState < 1 || o.orderState > 3)
			return err("1", "订单不能取消");
		return change(o, 7);
	}

	private static Object change(Order o, int state) {
		o.orderState = state;
		o.updatedAt = System.currentTimeMillis();
		o.customerPending = true;
		return ok();
	}

	/** The shop's orders changed on the customer side since the last call. */
	static Object timer(Req q) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : q.st.orders)
			if (o.shopId.equals(q.m.shopId) && o.notifyPending) {
				o.notifyPending = false;
				list.add(o);
			}
		return ok(rows(q.st, list));
	}

	static Object fee(Req q) {
		Order o = q.st.order(q.m.shopId, q.i("userOrderId", -1));
		int fee = q.i("expeditedFee", -1);
		if (o == null || o.orderState != 2 && o.orderState != 3 || fee < 0)
			return err("1", "不能设置加急费");
		boolean follow = o.order_price == o.price;
		o.expeditedFee = fee;
		q.st.recompute(o);
		if (follow)
			o.order_price = o.price;
		return ok();
	}

	/** Paid orders of the period (time 1-4, or minDate..maxDate) with the sums per way of payment. */
	static Object account(Req q) {
		long[] p = period(q, "minDate", "maxDate");
		List<Order> all = q.st.paidOrders(q.m.shopId, p[0], p[1]);
		double amount = 0, cash = 0, alipay = 0, weixin = 0, kxy = 0, extra = 0, discount = 0, reward = 0;
		for (Order o : all) {
			amount += o.order_price;
			cash += o.cash;
			alipay += o.alipay;
			weixin += o.weixin;
			kxy += o.officialCard;
			extra += o.cashBackCard;
			discount += o.discountCard;
			for (Store.Reward r : q.st.rewards)
				if (r.shopId.equals(o.shopId) && r.userOrderId == o.userOrderId)
					reward += r.amount;
		}
		boolean paged = q.s("isPage").equals("1");
		return ok(rows(q.st, page(q, all, false))).fluentPut("num", all.size()).fluentPut("orderTotalCount", all.size())
				.fluentPut("startIndex", paged ? start(q) : 0).fluentPut("amount", m(amount)).fluentPut("cash", m(cash))
				.fluentPut("alipay", m(alipay)).fluentPut("weixinpay", m(weixin)).fluentPut("member_kxy", m(kxy))
				.fluentPut("member_extra", m(extra)).fluentPut("member_discount", m(discount)).fluentPut("reward", m(reward));
	}

	static int year(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return c.get(Calendar.YEAR);
	}

	static long yearStart(int y) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, 0, 1);
		return c.getTimeInMillis();
	}

	/** Years with paid orders, recharges or withdrawals, and the current one, newest first. */
	static Object years(Req q) {
		String shop = q.m.shopId;
		TreeSet<Integer> ys = new TreeSet<Integer>(Collections.reverseOrder());
		ys.add(year(System.currentTimeMillis()));
		for (Order o : q.st.paidOrders(shop, Long.MIN_VALUE, Long.MAX_VALUE))
			ys.add(year(o.payTime));
		for (Store.RechargeRecord r : q.st.rechargeRecords)
			if (r.shopId.equals(shop))
				ys.add(year(r.create_date));
		for (Store.Withdrawal w : q.st.withdrawals)
			if (w.shopId.equals(shop))
				ys.add(year(w.createDate));
		JSONArray a = new JSONArray();
		for (Integer y : ys)
			a.add(o("year", "" + y));
		return ok(a);
	}

	static Object summary(Req q) {
		String shop = q.m.shopId;
		int y = q.i("year", year(System.currentTimeMillis()));
		long from = yearStart(y), to = yearStart(y + 1) - 1;
		double total = 0, card = 0, kxy = 0, online = 0, cash = 0, reward = 0, extra = 0, pay = 0;
		for (Order o : q.st.paidOrders(shop, from, to)) {
			total += o.order_price;
			card += o.cashBackCard + o.discountCard;
			kxy += o.officialCard;
			online += o.alipay + o.weixin;
			cash += o.cash;
		}
		for (Store.Reward r : q.st.rewards)
			if (r.shopId.equals(shop) && r.date >= from && r.date <= to)
				reward += r.amount;
		for (Store.RechargeRecord r : q.st.rechargeRecords)
			if (r.shopId.equals(shop) && r.create_date >= from && r.create_date <= to) {
				extra += r.extra_amount;
				pay += r.pay_amount;
			}
		double taken = q.st.taken(shop, from, to);
		return ok(o("total", m(total), "rechargePay", m(card), "kxyPay", m(kxy), "onlinePay", m(online), "totalCash", m(cash),
				"totalReward", m(reward), "totalExtraAmount", m(extra), "totalRechargeAmount", m(pay),
				"nonConsuption", m(pay + extra - card), "hadConsuption", m(card), "tokenAmount", m(taken),
				"avalibleAmount", m(q.st.availablePut(shop)), "nonTokenAmount", m(q.st.credits(shop, from, to) - taken)));
	}

	/** Recharges of the period (time 1, 3, or startDate..endDate) and the current card balances. */
	static Object rechargeCollect(Req q) {
		String shop = q.m.shopId;
		long[] p = period(q, "startDate", "endDate");
		double total = 0, face = 0, back = 0, backExtra = 0, disc = 0, rated = 0, had = 0, all = 0, backBal = 0, discBal = 0;
		for (Store.RechargeRecord r : q.st.rechargeRecords)
			if (r.shopId.equals(shop) && r.create_date >= p[0] && r.create_date <= p[1]) {
				total += r.pay_amount;
				face += r.face ? r.pay_amount : 0;
				if (r.recharge_type.endsWith("返现")) {
					back += r.pay_amount;
					backExtra += r.extra_amount;
				} else {
					disc += r.pay_amount;
					rated += r.pay_amount * r.discount;
				}
			}
		for (Order o : q.st.paidOrders(shop, p[0], p[1]))
			had += o.cashBackCard + o.discountCard;
		for (Store.MemberCard k : q.st.memberCards)
			if (k.shopId.equals(shop)) {
				all += k.balance;
				backBal += k.type == 1 ? k.balance : 0;
				discBal += k.type == 2 ? k.balance : 0;
			}
		return ok(o("total_pay", m(total), "face_pay", m(face), "avalible_pay", m(total - face), "back_pay", m(back),
				"back_pay_extra", m(backExtra), "discount_pay", m(disc),
				"discount_pay_discount", disc > 0 ? String.format(java.util.Locale.ROOT, "%.1f", rated / disc * 10) : "0",
				"total_balance", m(all), "had_pay", m(had), "extra_balance", m(backBal), "discount_balance", m(discBal)));
	}
}
