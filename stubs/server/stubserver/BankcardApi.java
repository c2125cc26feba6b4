// Stand-in for the shop's backend (written for this project): bankcard/ — the shop's account balance, its bank
// card, withdrawals and rewards.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;

import stubserver.Store.BankCard;
import stubserver.Store.Withdrawal;
import stubserver.StubServer.Req;

public class BankcardApi {

	static void register(StubServer s) {
		s.on("bankcard/getAccount.do", true, BankcardApi::account);
		s.on("bankcard/getBankCard.do", true, BankcardApi::card);
		s.on("bankcard/addBankCard.do", true, BankcardApi::addCard);
		s.on("bankcard/getAccountAndBankCard.do", true, BankcardApi::accountAndCard);
		s.on("bankcard/addTakenAmount.do", true, BankcardApi::withdraw);
		s.on("bankcard/getTakenAmounts.do", true, BankcardApi::withdrawals);
		s.on("bankcard/getReward.do", true, BankcardApi::reward);
	}

	static Object account(Req q) {
		BankCard c = q.st.bankCard(q.m.shopId);
		return ok(o("name", c != null ? c.cardName : nz(q.m.userName), "available_balance", q.st.available(q.m.shopId),
				"available_put_balance", q.st.availablePut(q.m.shopId)));
	}

	/** ret "-1" when no card is bound. */
	static Object card(Req q) {
		BankCard c = q.st.bankCard(q.m.shopId);
		if (c == null)
			return err("-1", "未绑定银行卡");
		JSONArray a = new JSONArray();
		a.add(o("card_no", c.cardNo, "card_name", c.cardName, "bank_name", c.bankName, "branch_name", c.branchName));
		return ok(a);
	}

	/** Binds (replaces) the shop's one card; ret "-2" on an empty field or a card number not of 12-19 digits. */
	static Object addCard(Req q) {
		if (!q.s("cardNo").matches("\\d{12,19}") || q.s("cardName").isEmpty() || q.s("bankName").isEmpty() || q.s("branchName").isEmpty())
			return err("-2", "银行卡信息有误");
		BankCard c = q.st.bankCard(q.m.shopId);
		if (c == null) {
			c = new BankCard();
			c.shopId = q.m.shopId;
			q.st.bankCards.add(c);
		}
		c.cardNo = q.s("cardNo");
		c.cardName = q.s("cardName");
		c.bankName = q.s("bankName");
		c.branchName = q.s("branchName");
		return ok();
	}

	static Object accountAndCard(Req q) {
		BankCard c = q.st.bankCard(q.m.shopId);
		if (c == null)
			return err("-1", "未绑定银行卡");
		return ok(o("card_name", c.cardName, "card_no", c.cardNo, "bank_name", c.bankName, "available_put_balance", q.st.availablePut(q.m.shopId)));
	}

	/** ret "-1" when the card is not the bound one, "-2" when the amount is not in (0, withdrawable]. */
	static Object withdraw(Req q) {
		BankCard c = q.st.bankCard(q.m.shopId);
		if (c == null || !c.cardNo.equals(q.s("cardNo")) || !c.bankName.equals(q.s("bankName")) || !c.cardName.equals(q.s("cardName")))
			return err("-1", "银行卡不符");
		double amount = Store.r2(q.d("amount", 0));
		if (!(amount > 0) || amount > q.st.availablePut(q.m.shopId))
			return err("-2", "提现金额有误");
		Withdrawal w = new Withdrawal();
		w.takenId = q.st.next();
		w.shopId = q.m.shopId;
		w.amount = amount;
		w.cardNo = c.cardNo;
		w.bankName = c.bankName;
		w.cardName = c.cardName;
		w.createDate = System.currentTimeMillis();
		q.st.withdrawals.add(w);
		return ok();
	}

	/** Withdrawals in minDate..maxDate, newest first; ret "-1" when there are none. */
	static Object withdrawals(Req q) {
		long[] p = period(q, "minDate", "maxDate");
		List<Withdrawal> list = new ArrayList<Withdrawal>();
		double total = 0;
		for (Withdrawal w : q.st.withdrawals)
			if (w.shopId.equals(q.m.shopId) && w.createDate >= p[0] && w.createDate <= p[1]) {
				list.add(w);
				total += w.amount;
			}
		if (list.isEmpty())
			return err("-1", "暂无提现记录");
		Collections.sort(list, (a, b) -> Long.compare(b.createDate, a.createDate));
		JSONArray a = new JSONArray();
		for (Withdrawal w : page(q, list, false))
			a.add(o("takenId", w.takenId, "amount", w.amount, "bankName", w.bankName, "cardNo", w.cardNo,
					"createDate", dt(w.createDate), "state", w.state));
		return ok(o("totalRecords", list.size(), "pageSize", 10, "records", a)).fluentPut("totalAmount", Store.r2(total));
	}

	/** Rewards of yesterday, this week, this month and all time; unit = yuan per order. */
	static Object reward(Req q) {
		long today = Store.dayStart(0);
		long weekStart = period(2, "", "")[0], monthStart = period(3, "", "")[0];
		double y = 0, w = 0, mo = 0, all = 0;
		int n = 0;
		for (Store.Reward r : q.st.rewards)
			if (r.shopId.equals(q.m.shopId)) {
				y += r.date >= Store.dayStart(1) && r.date < today ? r.amount : 0;
				w += r.date >= weekStart ? r.amount : 0;
				mo += r.date >= monthStart ? r.amount : 0;
				all += r.amount;
				n++;
			}
		return ok(o("rewardOfYesterday", m(y), "rewardOfWeek", m(w), "rewardOfMonth", m(mo), "totalReward", m(all),
				"ordersNum", "" + n, "unit", m(q.m.rewardUnit)));
	}
}
