// Stand-in for the shop's backend (written for this project): the in-memory store of the stub server,
// loaded from stubs/server/seed.json. Every entity and field is public so that tests can read and set it.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Store {

	public static class Merchant {
		public String shopId, userName, name, address, province, city, district, latitude, longitude;
		public String businessLicence, idCardUrl, shopPic, openTime, closeTime;
		public int distRange = 3, ifOpen, mainType;
		public List<Integer> secondaryTypes = new ArrayList<Integer>();
		public boolean registered;
		public long createdAt;
		public double rewardUnit = 2;
		public Set<Integer> joinedCampaigns = new HashSet<Integer>();
	}

	public static class ServiceType {
		public int mainTypeId;
		public String mainTypeName, remark;
		public boolean enabled = true;
	}

	/** 平台目录: parentId 0 = 一级分类, 否则为衣物项目 */
	public static class Category {
		public int categoryId, mainTypeId, parentId;
		public String name;
		public double defaultLow, defaultHigh;
	}

	/** 商家价目: level 1 = 分类 (categoryId 自身), level 2 = 项目 (categoryId = 上级 a_Id) */
	public static class ShopPrice {
		public int jwId, mainTypeId, level, categoryId, s_Id;
		public String shopId, sName;
		public double low, high, price;
		public boolean deleted;
	}

	public static class ProductActivity {
		public int activitId, productActivitType, dayTime = -1;
		public String shopId, jwIds = "";
		public double discount;
		public long startTime;
	}

	public static class RechargeActivity {
		public int activitId, flag, dayTime = -1;
		public String shopId;
		public double payAmount, extraAmount, discount = 1;
		public long startTime;
		public boolean deleted;
	}

	public static class Customer {
		public String userId, nickName, userPic, address;
		public boolean officialCard;
	}

	public static class MemberCard {
		public String shopId, userId;
		public int type;
		public double total, balance, discount = 1, consumption;
		public long createdAt;
	}

	public static class RechargeRecord {
		public int id, activitId;
		public String shopId, userId, username, recharge_type;
		public boolean face;
		public double pay_amount, extra_amount, discount = 1;
		public long create_date;
	}

	public static class Order {
		public int userOrderId, mainTypeId, orderState, payment;
		public String userOrderNo, shopId, userId, userName, dzContent, remark, pl_content;
		public double expeditedFee, originalPrice, price, order_price, discount = 1;
		public double cash, alipay, weixin, cashBackCard, discountCard, officialCard;
		public long orderDate, payTime, updatedAt;
		public int service_quality_level, service_attitude_level, service_speed_level;
		/** notifyPending: 客户端一侧的变化, 由 order/shopTimer.do 取走; customerPending: 商家的变化, 待通知客户 */
		public boolean notifyPending, customerPending, remind;
	}

	public static class OrderItem {
		public int orderitemId, userOrderId, jw_id, num, categoryId;
		public String name;
		public double perPrice, price, itemDiscount = 1, low, high;
	}

	public static class BankCard {
		public String shopId, cardNo, cardName, bankName, branchName;
	}

	public static class Withdrawal {
		public int takenId, state;
		public String shopId, cardNo, bankName, cardName;
		public double amount;
		public long createDate;
	}

	public static class Reward {
		public String shopId;
		public int userOrderId;
		public double amount;
		public long date;
	}

	public static class Banner {
		public int flag, sort;
		public String title, value, remark;
		public double proportion;
	}

	public static class ShopPicture {
		public int iId;
		public String shopId, url;
	}

	public static class Feedback {
		public String shopId, content, versionNo, appType;
		public long createdAt;
	}

	public static class AppVersion {
		public String appType, versionNo, appName, downloadUrl, versionDesc;
		public long announceDate;
		public int flag;
	}

	public static class CheckCode {
		public String phone, code;
		public long issuedAt, expiresAt;
	}

	public static final long DAY = 86400000L;
	/** 每个商家可上传的店铺照片数 */
	public int totalPic = 6;
	/** 服务器根地址, 图片的 URL 由它拼成; start() 按实际端口设置 */
	public String base = "http://127.0.0.1:18080/ssm/";
	public String seedFile = System.getProperty("stubserver.seed", "stubs/server/seed.json");
	public int nextId;

	public List<Merchant> merchants;
	public List<ServiceType> serviceTypes;
	public List<Category> categories;
	public List<ShopPrice> prices;
	public List<ProductActivity> productActivities;
	public List<RechargeActivity> rechargeActivities;
	public List<Customer> customers;
	public List<MemberCard> memberCards;
	public List<RechargeRecord> rechargeRecords;
	public List<Order> orders;
	public List<OrderItem> orderItems;
	public List<BankCard> bankCards;
	public List<Withdrawal> withdrawals;
	public List<Reward> rewards;
	public List<Banner> banners;
	public List<ShopPicture> pictures;
	public List<Feedback> feedbacks;
	public List<AppVersion> appVersions;
	/** 手机号 -> 已发出的短信验证码 */
	public Map<String, CheckCode> checkCodes;
	/** 文件名 -> 内容, 由 GET file/img/<文件名> 送回 */
	public Map<String, byte[]> files;

	/** Reloads everything from the seed file; times in it are day offsets from today ("daysAgo", "hour"). */
	public synchronized void reset() {
		JSONObject s;
		try {
			String text = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
			s = JSON.parseObject(text.replace("{img}", base + "file/img/"));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + seedFile, e);
		}
		nextId = 10000;
		checkCodes = new HashMap<String, CheckCode>();
		files = new HashMap<String, byte[]>();
		JSONObject images = s.getJSONObject("images");
		for (String k : images.keySet())
			files.put(k, png(images.getJSONArray(k)));
		serviceTypes = rows(s, "serviceTypes", ServiceType.class, null);
		categories = rows(s, "categories", Category.class, null);
		merchants = rows(s, "merchants", Merchant.class, "createdAt");
		customers = rows(s, "customers", Customer.class, null);
		productActivities = new ArrayList<ProductActivity>();
		rechargeActivities = rows(s, "rechargeActivities", RechargeActivity.class, "startTime");
		rechargeRecords = rows(s, "rechargeRecords", RechargeRecord.class, "create_date");
		memberCards = rows(s, "memberCards", MemberCard.class, "createdAt");
		orders = rows(s, "orders", Order.class, "orderDate");
		orderItems = new ArrayList<OrderItem>();
		bankCards = rows(s, "bankCards", BankCard.class, null);
		withdrawals = rows(s, "withdrawals", Withdrawal.class, "createDate");
		rewards = new ArrayList<Reward>();
		banners = rows(s, "banners", Banner.class, null);
		pictures = rows(s, "pictures", ShopPicture.class, null);
		feedbacks = new ArrayList<Feedback>();
		appVersions = rows(s, "appVersions", AppVersion.class, "announceDate");
		prices = new ArrayList<ShopPrice>();
		for (Merchant m : merchants)
			if (m.registered)
				setServices(m, m.mainType, m.secondaryTypes);
		// 商品活动在种子里按目录 id 指定 (类型 2: 一级分类, 类型 3: 项目), 这里换成本店的 jwId
		JSONArray pa = s.getJSONArray("productActivities");
		List<ProductActivity> list = rows(s, "productActivities", ProductActivity.class, "startTime");
		for (int i = 0; i < list.size(); i++) {
			ProductActivity a = list.get(i);
			StringBuilder ids = new StringBuilder();
			for (Object ref : pa.getJSONObject(i).getJSONArray("refs"))
				ids.append(catalogueRow(a.shopId, a.productActivitType - 1, (Integer) ref).jwId).append(",");
			a.jwIds = ids.toString();
			productActivities.add(a);
		}
		// 会员卡: 总额由充值记录算出, 消费由订单的卡付部分算出
		for (RechargeRecord r : rechargeRecords) {
			if (r.username == null)
				r.username = customer(r.userId).nickName;
			MemberCard k = card(r.shopId, r.userId, r.recharge_type.endsWith("返现") ? 1 : 2);
			k.total += k.type == 1 ? r.pay_amount + r.extra_amount : r.pay_amount;
			if (k.type == 2)
				k.discount = r.discount;
		}
		JSONArray os = s.getJSONArray("orders");
		for (int i = 0; i < orders.size(); i++) {
			Order o = orders.get(i);
			Customer c = customer(o.userId);
			if (o.userName == null)
				o.userName = c.nickName;
			if (o.dzContent == null)
				o.dzContent = c.address;
			if (o.userOrderNo == null)
				o.userOrderNo = String.format("KX%tY%<tm%<td%d", o.orderDate, o.userOrderId);
			JSONArray its = os.getJSONObject(i).getJSONArray("items");
			if (its != null)
				for (int j = 0; j < its.size(); j++) {
					ShopPrice p = catalogueRow(o.shopId, 2, its.getJSONArray(j).getIntValue(0));
					orderItems.add(item(o, p, its.getJSONArray(j).getIntValue(1), p.low, 1));
				}
			recompute(o);
			if (o.orderState >= 3 && o.orderState != 7 && o.orderState != 8)
				o.order_price = o.price;
			if (paid(o.orderState))
				pay(o);
		}
		for (MemberCard k : memberCards)
			k.balance = r2(k.total - k.consumption);
	}

	/** 客户端一侧的付款 (种子用): 按 payment 的最高位记入一种支付方式, 折扣卡按卡的折扣计价, 并记奖励 */
	public void pay(Order o) {
		if ((o.payment & 4) != 0) {
			o.discount = card(o.shopId, o.userId, 2).discount;
			o.order_price = r2(o.price * o.discount);
		}
		if (o.payTime == 0)
			o.payTime = Math.min(o.orderDate + 3600000L, System.currentTimeMillis());
		double v = o.order_price;
		int p = o.payment;
		if (p >= 16)
			o.weixin = v;
		else if (p >= 8)
			o.officialCard = v;
		else if (p >= 4)
			card(o.shopId, o.userId, 2).consumption += o.discountCard = v;
		else if (p >= 2)
			card(o.shopId, o.userId, 1).consumption += o.cashBackCard = v;
		else if (p == 1)
			o.alipay = v;
		else
			o.cash = v;
		Merchant m = merchant(o.shopId);
		if (m != null && m.rewardUnit > 0) {
			Reward r = new Reward();
			r.shopId = o.shopId;
			r.userOrderId = o.userOrderId;
			r.amount = m.rewardUnit;
			r.date = o.payTime;
			rewards.add(r);
		}
	}

	private <T> List<T> rows(JSONObject s, String key, Class<T> c, String timeField) {
		List<T> out = new ArrayList<T>();
		JSONArray a = s.getJSONArray(key);
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject r = a.getJSONObject(i);
			if (timeField != null)
				r.put(timeField, at(r.getIntValue("daysAgo"), r.getDoubleValue("hour")));
			out.add(r.toJavaObject(c));
		}
		return out;
	}

	private static byte[] png(JSONArray spec) {
		int w = spec.getIntValue(1), h = spec.getIntValue(2);
		int[] px = new int[w * h];
		Arrays.fill(px, Integer.decode(spec.getString(0).replace("#", "0x")));
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		im.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	public synchronized int next() {
		return nextId++;
	}

	public Merchant merchant(String shopId) {
		for (Merchant m : merchants)
			if (m.shopId.equals(shopId))
				return m;
		return null;
	}

	public Merchant addMerchant(String shopId) {
		Merchant m = new Merchant();
		m.shopId = shopId;
		m.createdAt = System.currentTimeMillis();
		merchants.add(m);
		return m;
	}

	public Customer customer(String userId) {
		for (Customer c : customers)
			if (c.userId.equals(userId))
				return c;
		return null;
	}

	public ServiceType type(int id) {
		for (ServiceType t : serviceTypes)
			if (t.mainTypeId == id && t.enabled)
				return t;
		return null;
	}

	public Order order(String shopId, int id) {
		for (Order o : orders)
			if (o.userOrderId == id && o.shopId.equals(shopId))
				return o;
		return null;
	}

	public List<OrderItem> items(int orderId) {
		List<OrderItem> out = new ArrayList<OrderItem>();
		for (OrderItem i : orderItems)
			if (i.userOrderId == orderId)
				out.add(i);
		return out;
	}

	/** A live price row of the shop. */
	public ShopPrice price(String shopId, int jwId) {
		for (ShopPrice p : prices)
			if (p.jwId == jwId && p.shopId.equals(shopId) && !p.deleted)
				return p;
		return null;
	}

	/** The shop's live level-1 row of a category. */
	public ShopPrice category(String shopId, int categoryId) {
		for (ShopPrice p : prices)
			if (p.level == 1 && p.categoryId == categoryId && p.shopId.equals(shopId) && !p.deleted)
				return p;
		return null;
	}

	/** The shop's row copied from a catalogue entry: level 1 by categoryId, level 2 by s_Id. */
	private ShopPrice catalogueRow(String shopId, int level, int id) {
		for (ShopPrice p : prices)
			if (p.shopId.equals(shopId) && p.level == level && (level == 1 ? p.categoryId : p.s_Id) == id)
				return p;
		throw new IllegalStateException("seed: shop " + shopId + " has no price row " + id);
	}

	public MemberCard card(String shopId, String userId, int type) {
		for (MemberCard k : memberCards)
			if (k.shopId.equals(shopId) && k.userId.equals(userId) && k.type == type)
				return k;
		MemberCard k = new MemberCard();
		k.shopId = shopId;
		k.userId = userId;
		k.type = type;
		k.createdAt = System.currentTimeMillis();
		memberCards.add(k);
		return k;
	}

	public BankCard bankCard(String shopId) {
		for (BankCard c : bankCards)
			if (c.shopId.equals(shopId))
				return c;
		return null;
	}

	/** 主营 + 兼营 */
	public List<Integer> offered(Merchant m) {
		List<Integer> out = new ArrayList<Integer>();
		if (m.mainType > 0)
			out.add(m.mainType);
		for (Integer t : m.secondaryTypes)
			if (!out.contains(t))
				out.add(t);
		return out;
	}

	/** Sets the shop's services and copies the catalogue of every type it has no price rows of yet. */
	public void setServices(Merchant m, int main, List<Integer> secondary) {
		m.mainType = main;
		m.secondaryTypes = new ArrayList<Integer>();
		for (Integer t : secondary)
			if (t != main && type(t) != null && !m.secondaryTypes.contains(t))
				m.secondaryTypes.add(t);
		for (int t : offered(m)) {
			boolean has = false;
			for (ShopPrice p : prices)
				has |= p.shopId.equals(m.shopId) && p.mainTypeId == t;
			if (has)
				continue;
			for (Category c : categories)
				if (c.parentId == 0 && c.mainTypeId == t) {
					prices.add(row(m.shopId, t, 1, c.categoryId, 0, c.name, 0, 0));
					for (Category i : categories)
						if (i.parentId == c.categoryId)
							prices.add(row(m.shopId, t, 2, c.categoryId, i.categoryId, i.name, i.defaultLow, i.defaultHigh));
				}
		}
	}

	private ShopPrice row(String shopId, int type, int level, int categoryId, int sId, String name, double low, double high) {
		ShopPrice p = new ShopPrice();
		p.jwId = next();
		p.shopId = shopId;
		p.mainTypeId = type;
		p.level = level;
		p.categoryId = categoryId;
		p.s_Id = sId;
		p.sName = name;
		p.low = low;
		p.high = high;
		p.price = low == high ? low : 0;
		return p;
	}

	/** A new order line from a level-2 price row (not yet added). */
	public OrderItem item(Order o, ShopPrice p, int num, double perPrice, double discount) {
		OrderItem i = new OrderItem();
		i.orderitemId = next();
		i.userOrderId = o.userOrderId;
		i.jw_id = p.jwId;
		i.name = p.sName;
		i.num = num;
		i.perPrice = perPrice;
		i.price = r2(num * perPrice);
		i.itemDiscount = discount;
		i.low = p.low;
		i.high = p.high;
		i.categoryId = p.categoryId;
		return i;
	}

	/** originalPrice = Σ行金额 + 加急费; price = Σ行金额×折扣 + 加急费 */
	public void recompute(Order o) {
		double sum = 0, discounted = 0;
		for (OrderItem i : items(o.userOrderId)) {
			sum += i.price;
			discounted += i.price * i.itemDiscount;
		}
		o.originalPrice = r2(sum + o.expeditedFee);
		o.price = r2(discounted + o.expeditedFee);
	}

	public static boolean paid(int state) {
		return state == 4 || state == 5 || state == 6 || state == 9 || state == 10;
	}

	/** The shop's paid orders with payTime in [from, to], newest payment first. */
	public List<Order> paidOrders(String shopId, long from, long to) {
		List<Order> out = new ArrayList<Order>();
		for (Order o : orders)
			if (o.shopId.equals(shopId) && paid(o.orderState) && o.payTime >= from && o.payTime <= to)
				out.add(o);
		Collections.sort(out, (a, b) -> Long.compare(b.payTime, a.payTime));
		return out;
	}

	/** Money credited to the shop's account in [from, to]: online order parts, online recharges, rewards. */
	public double credits(String shopId, long from, long to) {
		double sum = 0;
		for (Order o : paidOrders(shopId, from, to))
			sum += o.alipay + o.weixin + o.officialCard;
		for (RechargeRecord r : rechargeRecords)
			if (r.shopId.equals(shopId) && !r.face && r.create_date >= from && r.create_date <= to)
				sum += r.pay_amount;
		for (Reward r : rewards)
			if (r.shopId.equals(shopId) && r.date >= from && r.date <= to)
				sum += r.amount;
		return r2(sum);
	}

	public double taken(String shopId, long from, long to) {
		double sum = 0;
		for (Withdrawal w : withdrawals)
			if (w.shopId.equals(shopId) && w.createDate >= from && w.createDate <= to)
				sum += w.amount;
		return r2(sum);
	}

	public double available(String shopId) {
		return r2(credits(shopId, Long.MIN_VALUE, Long.MAX_VALUE) - taken(shopId, Long.MIN_VALUE, Long.MAX_VALUE));
	}

	/** T+1: today's credits are not yet withdrawable. */
	public double availablePut(String shopId) {
		return Math.max(0, r2(available(shopId) - credits(shopId, dayStart(0), Long.MAX_VALUE)));
	}

	/** Days left of an activity: "-1" permanent, else dayTime minus whole days since its start (< 0 = expired). */
	public static String dayleft(long start, int dayTime) {
		if (dayTime < 0)
			return "-1";
		return String.valueOf(dayTime - Math.round((dayStart(0) - day(start)) / (double) DAY));
	}

	public static boolean active(long start, int dayTime) {
		return !dayleft(start, dayTime).startsWith("-") || dayTime < 0;
	}

	public static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** Start of the day daysAgo days before today. */
	public static long dayStart(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day(System.currentTimeMillis()));
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return c.getTimeInMillis();
	}

	/** Start of the day of t. */
	public static long day(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Last millisecond of the day of t. */
	public static long dayEnd(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day(t));
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis() - 1;
	}

	/** The seed's (daysAgo, hour); today's hours are scaled into the part of today gone by, so that they stay
	 * today, before now and in their order at any time of day. */
	public static long at(int daysAgo, double hour) {
		long from = dayStart(daysAgo);
		return from + (long) (hour * 3600000 * (daysAgo == 0 ? (System.currentTimeMillis() - from) / (double) DAY : 1));
	}
}
