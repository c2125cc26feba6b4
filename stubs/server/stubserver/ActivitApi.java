// Stand-in for the shop's backend (written for this project): activit/ — platform campaigns, product activities,
// recharge activities, face-to-face recharges, member cards and the recharge accounts.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;

import stubserver.Store.MemberCard;
import stubserver.Store.RechargeRecord;
import stubserver.StubServer.Req;

public class ActivitApi {

	static void register(StubServer s) {
		s.on("activit/getSingleActivit.do", false, ActivitApi::single);
		s.on("activit/saveSingleActivit.do", true, ActivitApi::joinSingle);
		s.on("activit/getProductActivit.do", true, ActivitApi::products);
		s.on("activit/saveProductActivit.do", true, ActivitApi::saveProduct);
		s.on("activit/delProductActivit.do", true, ActivitApi::delProduct);
		s.on("activit/saveRecharge.do", true, ActivitApi::saveRecharge);
		s.on("activit/getRechargeList.do", true, ActivitApi::recharges);
		s.on("activit/delRecharge.do", true, ActivitApi::delRecharge);
		s.on("activit/faceToFaceRecharge.do", true, ActivitApi::faceToFace);
		s.on("activit/getRechargeByDayList.do", true, ActivitApi::byDay);
		s.on("activit/getAllMemberByShopId.do", true, ActivitApi::members);
		s.on("activit/getOrderAccountAndMemberInfo.do", true, ActivitApi::accountInfo);
		s.on("activit/getMemberAccountByUserId.do", true, ActivitApi::memberAccount);
	}

	/** 1 when the shop joined campaign flag, else 0 (also for no shop). */
	static Object single(Req q) {
		return ok(q.m != null && q.m.joinedCampaigns.contains(q.i("flag", -1)) ? 1 : 0);
	}

	static Object joinSingle(Req q) {
		q.m.joinedCampaigns.add(q.i("flag", -1));
		return ok();
	}

	/** dayTime in days; absent or "-1" = permanent. */
	private static int days(Req q) {
		return Math.max(-1, q.i("dayTime", -1));
	}

	/** The shop's product activities not yet expired, newest first. */
	static Object products(Req q) {
		List<Store.ProductActivity> list = new ArrayList<Store.ProductActivity>();
		for (Store.ProductActivity a : q.st.productActivities)
			if (a.shopId.equals(q.m.shopId) && Store.active(a.startTime, a.dayTime))
				list.add(a);
		Collections.sort(list, (a, b) -> a.startTime != b.startTime ? Long.compare(b.startTime, a.startTime) : b.activitId - a.activitId);
		JSONArray out = new JSONArray();
		for (Store.ProductActivity a : list)
			out.add(o("activitId", "" + a.activitId, "dayleft", Store.dayleft(a.startTime, a.dayTime), "discount", a.discount,
					"productActivitType", a.productActivitType, "countProduct", ints(a.jwIds).size()));
		return ok(out);
	}

	/** productActivitType 1 whole shop, 2 categories (level-1 jwIds), 3 items (level-2 jwIds); discount as a
	 * fraction or in tenths (8.5). */
	static Object saveProduct(Req q) {
		int type = q.i("productActivitType", 0);
		double rate = q.d("discount", 0);
		rate = rate > 1 ? rate / 10 : rate;
		List<Integer> ids = type == 1 ? new ArrayList<Integer>() : ints(q.s("jwIds"));
		if (type < 1 || type > 3 || !(rate > 0 && rate < 1) || type > 1 && ids.isEmpty())
			return err("1", "参数错误");
		for (Integer id : ids) {
			Store.ShopPrice p = q.st.price(q.m.shopId, id);
			if (p == null || p.level != type - 1)
				return err("1", "商品不存在");
		}
		Store.ProductActivity a = new Store.ProductActivity();
		a.activitId = q.st.next();
		a.shopId = q.m.shopId;
		a.productActivitType = type;
		a.jwIds = join(ids);
		a.discount = Math.round(rate * 1000) / 1000.0;
		a.dayTime = days(q);
		a.startTime = System.currentTimeMillis();
		q.st.productActivities.add(a);
		return ok(a.activitId);
	}

	static Object delProduct(Req q) {
		for (Store.ProductActivity a : q.st.productActivities)
			if (a.activitId == q.i("activitId", -1) && a.shopId.equals(q.m.shopId)) {
				q.st.productActivities.remove(a);
				return ok();
			}
		return err("1", "活动不存在");
	}

	/** flag 1 cash-back (pay X get extra), 2 discount card at the rate; data = the new activitId. */
	static Object saveRecharge(Req q) {
		int flag = q.i("flag", 0);
		double pay = q.d("payAmount", 0), extra = q.d("extraAmount", 0), rate = q.d("discount", 1);
		if (pay <= 0 || !(flag == 1 && extra >= 0 || flag == 2 && rate > 0 && rate <= 1))
			return err("1", "参数错误");
		Store.RechargeActivity a = new Store.RechargeActivity();
		a.activitId = q.st.next();
		a.shopId = q.m.shopId;
		a.flag = flag;
		a.payAmount = pay;
		a.extraAmount = flag == 1 ? extra : 0;
		a.discount = flag == 2 ? rate : 1;
		a.dayTime = days(q);
		a.startTime = System.currentTimeMillis();
		q.st.rechargeActivities.add(a);
		return ok(a.activitId);
	}

	/** The shop's live recharge activities of one flag, newest first. */
	static Object recharges(Req q) {
		List<Store.RechargeActivity> list = new ArrayList<Store.RechargeActivity>();
		for (Store.RechargeActivity a : q.st.rechargeActivities)
			if (a.shopId.equals(q.m.shopId) && a.flag == q.i("flag", -1) && !a.deleted && Store.active(a.startTime, a.dayTime))
				list.add(a);
		Collections.sort(list, (a, b) -> a.startTime != b.startTime ? Long.compare(b.startTime, a.startTime) : b.activitId - a.activitId);
		JSONArray out = new JSONArray();
		for (Store.RechargeActivity a : list)
			out.add(o("activitId", a.activitId, "pay_amount", (long) a.payAmount == a.payAmount ? "" + (long) a.payAmount : "" + a.payAmount,
					"extra_amount", String.valueOf(a.extraAmount), "discount", a.discount, "dayleft", Store.dayleft(a.startTime, a.dayTime)));
		return ok(out);
	}

	static Object delRecharge(Req q) {
		int n = 0;
		List<Integer> ids = ints(q.s("activitIds"));
		for (Store.RechargeActivity a : q.st.rechargeActivities)
			if (ids.contains(a.activitId) && a.shopId.equals(q.m.shopId) && !a.deleted) {
				a.deleted = true;
				n++;
			}
		return n > 0 ? ok() : err("1", "活动不存在");
	}

	/** flag 3 cash-back, 4 discount: records the recharge and credits the customer's card at this shop. */
	static Object faceToFace(Req q) {
		Store.Customer c = q.st.customer(q.s("userId"));
		if (c == null)
			return err("-1", "该用户不存在");
		int flag = q.i("flag", 0);
		double pay = q.d("payAmount", 0), extra = q.d("extraAmount", 0), rate = q.d("discount", 1);
		if (pay <= 0 || !(flag == 3 && extra >= 0 || flag == 4 && rate > 0 && rate <= 1))
			return err("1", "参数错误");
		RechargeRecord r = new RechargeRecord();
		r.id = q.st.next();
		r.shopId = q.m.shopId;
		r.userId = c.userId;
		r.username = c.nickName;
		r.recharge_type = flag == 3 ? "当面充值返现" : "当面充值折扣";
		r.face = true;
		r.pay_amount = pay;
		r.extra_amount = flag == 3 ? extra : 0;
		r.discount = flag == 4 ? rate : 1;
		r.create_date = System.currentTimeMillis();
		q.st.rechargeRecords.add(r);
		MemberCard k = q.st.card(q.m.shopId, c.userId, flag == 3 ? 1 : 2);
		k.total = Store.r2(k.total + pay + r.extra_amount);
		k.balance = Store.r2(k.balance + pay + r.extra_amount);
		if (flag == 4)
			k.discount = rate;
		return ok();
	}

	/** Recharge records grouped by day, newest first, 10 whole days a page; totalRecords counts the records. */
	static Object byDay(Req q) {
		List<RechargeRecord> list = new ArrayList<RechargeRecord>();
		for (RechargeRecord r : q.st.rechargeRecords)
			if (r.shopId.equals(q.m.shopId) && (q.s("userId").isEmpty() || q.s("userId").equals(r.userId)))
				list.add(r);
		Collections.sort(list, (a, b) -> Long.compare(b.create_date, a.create_date));
		Map<String, List<RechargeRecord>> days = new LinkedHashMap<String, List<RechargeRecord>>();
		for (RechargeRecord r : list) {
			if (!days.containsKey(day(r.create_date)))
				days.put(day(r.create_date), new ArrayList<RechargeRecord>());
			days.get(day(r.create_date)).add(r);
		}
		JSONArray out = new JSONArray();
		for (String d : page(q, new ArrayList<String>(days.keySet()), true)) {
			JSONArray recs = new JSONArray();
			double sum = 0;
			for (RechargeRecord r : days.get(d)) {
				sum += r.pay_amount;
				recs.add(o("username", nz(r.username), "recharge_type", r.recharge_type, "pay_amount", r.pay_amount,
						"extra_amount", r.extra_amount, "discount", r.discount, "create_date", dt(r.create_date), "userId", r.userId));
			}
			out.add(o("create_day", d, "total_amount", Store.r2(sum), "rechargeRecords", recs.toJSONString()));
		}
		return ok(o("totalRecords", list.size(), "records", out));
	}

	/** One row per member card, sorted by sortFlag (1 newest card, 2/3 total desc/asc, 4/5 balance desc/asc). */
	static Object members(Req q) {
		List<MemberCard> cards = new ArrayList<MemberCard>();
		double left = 0, used = 0, pay = 0, extra = 0;
		Set<String> people = new HashSet<String>();
		for (MemberCard k : q.st.memberCards)
			if (k.shopId.equals(q.m.shopId)) {
				cards.add(k);
				left += k.balance;
				used += k.consumption;
				people.add(k.userId);
			}
		for (RechargeRecord r : q.st.rechargeRecords)
			if (r.shopId.equals(q.m.shopId)) {
				pay += r.pay_amount;
				extra += r.extra_amount;
			}
		int sort = q.i("sortFlag", 1);
		Comparator<MemberCard> by = sort == 2 || sort == 3 ? (a, b) -> Double.compare(a.total, b.total)
				: sort == 4 || sort == 5 ? (a, b) -> Double.compare(a.balance, b.balance) : (a, b) -> Long.compare(a.createdAt, b.createdAt);
		Collections.sort(cards, sort == 3 || sort == 5 ? by : Collections.reverseOrder(by));
		JSONArray out = new JSONArray();
		for (MemberCard k : page(q, cards, true)) {
			Store.Customer c = q.st.customer(k.userId);
			out.add(o("type", k.type, "username", c == null ? "" : nz(c.nickName), "total", k.total, "amount", k.balance, "userId", k.userId));
		}
		return ok(o("records", out, "totalRecords", cards.size())).fluentPut("totalExtraAmount", m(extra))
				.fluentPut("totalPayAmount", m(pay)).fluentPut("consumption", m(used)).fluentPut("totalLeft", m(left))
				.fluentPut("personNum", people.size());
	}

	/** All-time money of the shop: recharges, card balances, order payments and withdrawals. */
	static Object accountInfo(Req q) {
		String shop = q.m.shopId;
		double pay = 0, extra = 0, left = 0, card = 0, cash = 0, online = 0, kxy = 0, amount = 0;
		for (RechargeRecord r : q.st.rechargeRecords)
			if (r.shopId.equals(shop)) {
				pay += r.pay_amount;
				extra += r.extra_amount;
			}
		for (MemberCard k : q.st.memberCards)
			if (k.shopId.equals(shop))
				left += k.balance;
		for (Store.Order o : q.st.paidOrders(shop, Long.MIN_VALUE, Long.MAX_VALUE)) {
			card += o.cashBackCard + o.discountCard;
			cash += o.cash;
			online += o.alipay + o.weixin;
			kxy += o.officialCard;
			amount += o.order_price;
		}
		return ok(o("total_pay_amount", m(pay), "total_extra_amount", m(extra), "total_left", m(left), "consumption", m(card),
				"cash", m(cash), "alipay", m(online), "taken_amount", m(q.st.taken(shop, Long.MIN_VALUE, Long.MAX_VALUE)),
				"amount", m(amount), "gross", m(cash + online + kxy + pay)));
	}

	/** The customer's cards here: 1 cash-back, 2 discount, 8 official platform card. */
	static Object memberAccount(Req q) {
		JSONArray out = new JSONArray();
		for (MemberCard k : q.st.memberCards)
			if (k.shopId.equals(q.m.shopId) && k.userId.equals(q.s("userId")))
				out.add(o("flag", k.type));
		Store.Customer c = q.st.customer(q.s("userId"));
		if (c != null && c.officialCard)
			out.add(o("flag", 8));
		return ok(out);
	}
}
