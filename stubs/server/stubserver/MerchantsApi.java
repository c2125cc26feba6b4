// Stand-in for the shop's backend (written for this project): merchants/ — the shop's profile, hours, range,
// photos and services, and sign-in by SMS check code (no SMS gateway: the code is printed to System.out and kept
// in Store.checkCodes).
package stubserver;

import static stubserver.StubServer.*;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Req;

public class MerchantsApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer s) {
		s.on("merchants/viewShoper.do", true, MerchantsApi::view);
		s.on("merchants/setMerchantIfOpen.do", true, MerchantsApi::ifOpen);
		s.on("merchants/setMerchantTime.do", true, MerchantsApi::time);
		s.on("merchants/setMerchantDistRange.do", true, MerchantsApi::range);
		s.on("merchants/getShopPics.do", true, MerchantsApi::pics);
		s.on("merchants/deleteShopPicById.do", true, MerchantsApi::deletePic);
		s.on("merchants/getShopTypes.do", false, MerchantsApi::types);
		s.on("merchants/getShopMainForm.do", true, MerchantsApi::mainForm);
		s.on("merchants/updateMerchants.do", false, MerchantsApi::update);
		s.on("merchants/getCheckCode.do", false, MerchantsApi::checkCode);
		s.on("merchants/login.do", false, MerchantsApi::login);
	}

	static Object view(Req q) {
		Store.Merchant m = q.m;
		return ok(o("shopPic", nz(m.shopPic), "opentime", nz(m.openTime), "closetime", nz(m.closeTime),
				"dz_content", nz(m.address), "shopId", m.shopId, "name", nz(m.name), "user_name", nz(m.userName),
				"ifOpen", m.ifOpen, "distRange", m.distRange));
	}

	static Object ifOpen(Req q) {
		if (!q.s("ifOpen").matches("[01]"))
			return err("1", "参数错误");
		q.m.ifOpen = q.i("ifOpen", 0);
		return ok();
	}

	static Object time(Req q) {
		if (q.s("openTime").isEmpty() || q.s("closeTime").isEmpty())
			return err("1", "营业时间不能为空");
		q.m.openTime = q.s("openTime");
		q.m.closeTime = q.s("closeTime");
		return ok();
	}

	static Object range(Req q) {
		if (q.i("distRange", 0) <= 0)
			return err("1", "配送距离错误");
		q.m.distRange = q.i("distRange", 0);
		return ok();
	}

	/** The shop's photos, oldest first, beside totalPic (the number of slots). */
	static Object pics(Req q) {
		List<Store.ShopPicture> list = new ArrayList<Store.ShopPicture>();
		for (Store.ShopPicture p : q.st.pictures)
			if (p.shopId.equals(q.m.shopId))
				list.add(p);
		Collections.sort(list, (a, b) -> a.iId - b.iId);
		JSONArray a = new JSONArray();
		for (Store.ShopPicture p : list)
			a.add(o("iId", p.iId, "value", p.url));
		return ok(a).fluentPut("totalPic", q.st.totalPic);
	}

	static Object deletePic(Req q) {
		for (Store.ShopPicture p : q.st.pictures)
			if (p.iId == q.i("shopPicId", -1) && p.shopId.equals(q.m.shopId)) {
				q.st.pictures.remove(p);
				return ok();
			}
		return err("1", "图片不存在");
	}

	/** Every enabled service type; flag 1 for those the shop offers (all of them while it offers none). */
	static Object types(Req q) {
		List<Integer> offered = q.m == null ? new ArrayList<Integer>() : q.st.offered(q.m);
		JSONArray a = new JSONArray();
		for (Store.ServiceType t : q.st.serviceTypes)
			if (t.enabled)
				a.add(type(q, t, offered.isEmpty() || offered.contains(t.mainTypeId)));
		return ok(a);
	}

	static Object mainForm(Req q) {
		JSONArray a = new JSONArray();
		for (Store.ServiceType t : q.st.serviceTypes)
			if (t.enabled)
				a.add(type(q, t, true));
		return ok(a);
	}

	/** ifClick: 1 main, 2 secondary, 0 none. */
	private static JSONObject type(Req q, Store.ServiceType t, boolean flag) {
		int click = q.m == null ? 0 : q.m.mainType == t.mainTypeId ? 1 : q.m.secondaryTypes.contains(t.mainTypeId) ? 2 : 0;
		return o("mainTypeId", t.mainTypeId, "mainTypeName", t.mainTypeName, "remark", nz(t.remark), "flag", flag ? 1 : 0,
				"ifClick", click);
	}

	/** Registration: creates or updates the shop, sets its services and prices, and marks it registered. */
	static Object update(Req q) {
		if (q.s("shopId").isEmpty() || q.s("name").isEmpty() || q.st.type(q.i("mainType", 0)) == null)
			return err("1", "参数不全");
		Store.Merchant m = q.m != null ? q.m : q.st.addMerchant(q.s("shopId"));
		m.name = q.s("name");
		m.userName = q.or("userName", m.userName);
		m.address = q.or("address", m.address);
		m.province = q.or("province", m.province);
		m.city = q.or("city", m.city);
		m.district = q.or("District", m.district);
		m.businessLicence = q.or("businessLicence", m.businessLicence);
		m.idCardUrl = q.or("idCardUrl", m.idCardUrl);
		m.shopPic = q.or("shopPic", m.shopPic);
		m.openTime = q.or("openTime", m.openTime);
		m.closeTime = q.or("closeTime", m.closeTime);
		m.distRange = q.i("distRange", m.distRange);
		m.latitude = q.or("latitude", m.latitude);
		m.longitude = q.or("longitude", m.longitude);
		q.st.setServices(m, q.i("mainType", 0), ints(q.s("secondary")));
		m.registered = true;
		return ok();
	}

	/** Issues a 6-digit code valid 5 minutes; ret "-2" within 60 s of the last one. */
	static Object checkCode(Req q) {
		String tel = q.s("tel");
		if (!tel.matches("1\\d{10}"))
			return err("1", "手机号格式不正确");
		long now = System.currentTimeMillis();
		Store.CheckCode c = q.st.checkCodes.get(tel);
		if (c != null && now - c.issuedAt < 60000)
			return err("-2", "请60秒后再获取");
		c = new Store.CheckCode();
		c.phone = tel;
		c.code = String.format("%06d", RANDOM.nextInt(1000000));
		c.issuedAt = now;
		c.expiresAt = now + 300000;
		q.st.checkCodes.put(tel, c);
		System.out.println("[stub server] SMS check code for " + tel + ": " + c.code);
		return ok();
	}

	/** Signs in with the code (used once); a new phone becomes an unregistered merchant. */
	static Object login(Req q) {
		Store.CheckCode c = q.st.checkCodes.get(q.s("tel"));
		if (c == null || !c.code.equals(q.s("checkCode")) || System.currentTimeMillis() > c.expiresAt)
			return err("-1", "验证码错误或已过期");
		q.st.checkCodes.remove(c.phone);
		Store.Merchant m = q.st.merchant(c.phone);
		if (m == null)
			m = q.st.addMerchant(c.phone);
		return ok(o("shopId", m.shopId, "registered", m.registered ? 1 : 0));
	}
}
