/*
 * Holds one member card: the card type, the member's name and userId, and two double amounts,
 * total and amount.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 会员卡，type 1为充值返现卡，2为充值折扣卡
 */
public class VipData {

	/**
	 * Not checked here: any int can be set, including values outside the two card kinds.
	 */
	private int type;
	private String username;
	private double total;
	private double amount;
	private String userId;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
