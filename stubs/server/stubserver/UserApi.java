// Stand-in for the shop's backend (written for this project): user/ — banners and customer look-up.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;

import stubserver.StubServer.Req;

public class UserApi {

	static void register(StubServer s) {
		s.on("user/getBanners.do", false, UserApi::banners);
		s.on("user/getUserInfo.do", false, UserApi::userInfo);
	}

	/** The banners of one flag, by sort. */
	static Object banners(Req q) {
		List<Store.Banner> list = new ArrayList<Store.Banner>();
		for (Store.Banner b : q.st.banners)
			if (b.flag == q.i("flag", -1))
				list.add(b);
		Collections.sort(list, (a, b) -> a.sort - b.sort);
		JSONArray a = new JSONArray();
		for (Store.Banner b : list)
			a.add(o("value", b.value, "title", nz(b.title), "proportion", b.proportion, "remark", nz(b.remark)));
		return ok(a);
	}

	static Object userInfo(Req q) {
		Store.Customer c = q.st.customer(q.s("userId"));
		if (c == null)
			return err("1", "该手机号未注册");
		return ok(o("userId", c.userId, "nickName", nz(c.nickName), "userPic", c.userPic == null ? "null" : c.userPic));
	}
}
