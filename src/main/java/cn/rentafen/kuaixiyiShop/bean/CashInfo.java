/*
 * Carries one withdrawal record as CashDetailAdapter shows it: id, amount, bank name, card number,
 * creation date text and state.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 一条提现记录，state 0为处理中，1为已打款
 */
public class CashInfo {

	private int takenId;
	/**
	 * A double; the list appends it to text, so 100 shows as 100.0.
	 */
	private double amount;
	private String bankName;
	private String cardNo;
	private String createDate;
	/**
	 * CashDetailAdapter shows 1 as paid and every other value as processing.
	 */
	private int state;

	public int getTakenId() {
		return takenId;
	}
	public void setTakenId(int takenId) {
		this.takenId = takenId;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
