/*
 * Holds one recharge entry: the member's name and userId, recharge type, paid amount, extra
 * amount, discount and creation date text.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 一条充值记录
 */
public class RechargeRecord {

	private String username;
	private String recharge_type;
	private double pay_amount;
	/**
	 * Unlike pay_amount, the extra amount is kept as text, so any arithmetic on it needs parsing
	 * first.
	 */
	private String extra_amount;
	private double discount;
	/**
	 * Kept as a string; this class does no date parsing.
	 */
	private String create_date;
	private String userId;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getRecharge_type() {
		return recharge_type;
	}
	public void setRecharge_type(String recharge_type) {
		this.recharge_type = recharge_type;
	}
	public double getPay_amount() {
		return pay_amount;
	}
	public void setPay_amount(double pay_amount) {
		this.pay_amount = pay_amount;
	}
	public String getExtra_amount() {
		return extra_amount;
	}
	public void setExtra_amount(String extra_amount) {
		this.extra_amount = extra_amount;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
