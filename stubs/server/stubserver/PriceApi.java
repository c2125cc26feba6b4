// Stand-in for the shop's backend (written for this project): price/ — the shop's price rows (level 1 = clothing
// category, level 2 = item), with the discounts of its product activities.
package stubserver;

import static stubserver.StubServer.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.Store.ShopPrice;
import stubserver.StubServer.Req;

public class PriceApi {

	static void register(StubServer s) {
		s.on("price/getACategoryByMainType.do", true, PriceApi::categories);
		s.on("price/getShopPriceByParentId.do", true, PriceApi::items);
		s.on("price/addPrice.do", true, PriceApi::add);
		s.on("price/deletePrice.do", true, PriceApi::delete);
		s.on("price/saveShopPriceByMainType.do", true, PriceApi::saveTypes);
		s.on("price/merchantsClientPrice.do", true, PriceApi::clientPrices);
	}

	/** The lowest rate of the shop's active product activities covering a category (its jwId) or an item. */
	static double rate(Store st, String shopId, int categoryJw, int itemJw) {
		double best = 1;
		for (Store.ProductActivity a : st.productActivities)
			if (a.shopId.equals(shopId) && Store.active(a.startTime, a.dayTime)) {
				List<Integer> ids = ints(a.jwIds);
				int t = a.productActivitType;
				if ((t == 1 || t == 2 && ids.contains(categoryJw) || t == 3 && ids.contains(itemJw)) && a.discount < best)
					best = a.discount;
			}
		return best;
	}

	/** The shop's live level-1 rows of mainTypeId (0 or absent: of every offered type). */
	static Object categories(Req q) {
		int type = q.i("mainTypeId", 0);
		List<Integer> offered = q.st.offered(q.m);
		JSONArray a = new JSONArray();
		for (ShopPrice p : q.st.prices)
			if (p.level == 1 && !p.deleted && p.shopId.equals(q.m.shopId) && (type == 0 ? offered.contains(p.mainTypeId) : p.mainTypeId == type)) {
				JSONObject j = o("categoryId", p.categoryId, "categoryName", p.sName, "jwId", "" + p.jwId);
				double r = rate(q.st, q.m.shopId, p.jwId, -1);
				if (r < 1)
					j.put("activitName", new BigDecimal(String.valueOf(Store.r2(r * 10))).stripTrailingZeros().toPlainString() + "折");
				a.add(j);
			}
		return ok(a);
	}

	/** The shop's live items under the category parentId. */
	static Object items(Req q) {
		ShopPrice parent = q.st.category(q.m.shopId, q.i("parentId", -1));
		JSONArray a = new JSONArray();
		for (ShopPrice p : q.st.prices)
			if (parent != null && p.level == 2 && !p.deleted && p.shopId.equals(q.m.shopId) && p.categoryId == parent.categoryId)
				a.add(o("jwId", "" + p.jwId, "sName", p.sName, "a_Id", p.categoryId, "s_Id", p.s_Id, "low", p.low, "high", p.high,
						"discount", rate(q.st, q.m.shopId, parent.jwId, p.jwId)));
		return ok(a);
	}

	/** Adds (jwId -1: aType 0 = a category, else an item under category aType) or edits a row. */
	static Object add(Req q) {
		Store st = q.st;
		String name = q.s("sName");
		ShopPrice p;
		if (q.i("jwId", -1) == -1) {
			if (name.isEmpty())
				return err("1", "名称不能为空");
			p = new ShopPrice();
			p.jwId = st.next();
			p.shopId = q.m.shopId;
			p.sName = name;
			int aType = q.i("aType", 0);
			if (aType == 0) {
				p.level = 1;
				p.categoryId = st.next();
				p.mainTypeId = q.i("mainType", q.i("mainTypeId", q.m.mainType));
			} else {
				ShopPrice parent = st.category(q.m.shopId, aType);
				if (parent == null || !setPrices(p, q))
					return err("1", "参数错误");
				p.level = 2;
				p.categoryId = aType;
				p.s_Id = st.next();
				p.mainTypeId = parent.mainTypeId;
			}
			st.prices.add(p);
			return ok();
		}
		p = st.price(q.m.shopId, q.i("jwId", -1));
		if (p == null || p.level == 2 && !setPrices(p, q))
			return err("1", "参数错误");
		if (!name.isEmpty())
			p.sName = name;
		return ok();
	}

	/** lowPrice/highPrice (price "0" for a range), or price alone: low = high = price. */
	private static boolean setPrices(ShopPrice p, Req q) {
		boolean range = q.p.containsKey("lowPrice") || q.p.containsKey("highPrice");
		double price = q.d("price", -1), low = range ? q.d("lowPrice", -1) : price, high = range ? q.d("highPrice", -1) : price;
		if (low < 0 || high < low)
			return false;
		p.low = low;
		p.high = high;
		p.price = range ? Math.max(0, price) : price;
		return true;
	}

	/** Deletes a row (a category with its items) and takes it out of the product activities. */
	static Object delete(Req q) {
		ShopPrice p = q.st.price(q.m.shopId, q.i("jwId", -1));
		if (p == null)
			return err("1", "价目不存在");
		List<Integer> gone = new ArrayList<Integer>();
		for (ShopPrice c : q.st.prices)
			if (c == p || p.level == 1 && c.level == 2 && !c.deleted && c.shopId.equals(p.shopId) && c.categoryId == p.categoryId) {
				c.deleted = true;
				gone.add(c.jwId);
			}
		for (Store.ProductActivity a : q.st.productActivities)
			if (a.shopId.equals(p.shopId)) {
				List<Integer> ids = ints(a.jwIds);
				ids.removeAll(gone);
				a.jwIds = join(ids);
			}
		q.st.productActivities.removeIf(a -> a.productActivitType > 1 && a.jwIds.isEmpty());
		return ok();
	}

	static Object saveTypes(Req q) {
		if (q.st.type(q.i("mainType", 0)) == null)
			return err("1", "主营项目错误");
		q.st.setServices(q.m, q.i("mainType", 0), ints(q.s("secondary")));
		return ok();
	}

	/** Every live item of the offered types, grouped by kind (the category name); price = low. */
	static Object clientPrices(Req q) {
		List<Integer> offered = q.st.offered(q.m);
		JSONArray a = new JSONArray();
		for (ShopPrice p : q.st.prices) {
			ShopPrice parent = q.st.category(q.m.shopId, p.categoryId);
			if (p.level == 2 && !p.deleted && p.shopId.equals(q.m.shopId) && parent != null && offered.contains(p.mainTypeId))
				a.add(o("jwId", "" + p.jwId, "kind", parent.sName, "sName", p.sName, "price", p.low, "priceInt", (int) p.low,
						"a_Id", p.categoryId, "s_Id", p.s_Id));
		}
		return ok(a);
	}
}
