// Stand-in for the shop's backend (written for this project): leave/ — the merchant's feedback.
package stubserver;

import static stubserver.StubServer.*;

import stubserver.StubServer.Req;

public class LeaveApi {

	static void register(StubServer s) {
		s.on("leave/addMerchantsLeave.do", false, LeaveApi::add);
	}

	static Object add(Req q) {
		if (q.s("shopId").isEmpty())
			return err("-1", "用户名为空");
		if (q.s("leaveContent").isEmpty())
			return err("-2", "参数错误");
		Store.Feedback f = new Store.Feedback();
		f.shopId = q.s("shopId");
		f.content = q.s("leaveContent");
		f.versionNo = q.s("versionNo");
		f.appType = q.s("appType");
		f.createdAt = System.currentTimeMillis();
		q.st.feedbacks.add(f);
		return ok();
	}
}
