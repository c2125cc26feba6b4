/*
 * Holds one order as the app lists it: ids, order number, customer name and nickname, order date,
 * dzContent, state, vip, main type name and price. It is Serializable, so a whole order can travel
 * in an Intent. AccountAdapter reads userName, userOrderNo and price from it.
 */
package cn.rentafen.kuaixiyiShop.bean;

import java.io.Serializable;

/**
 * 订单列表的一项(可放入Intent传递)
 */
public class OrderShop implements Serializable {

	/**
	 * Declared so the serialized form does not depend on a value the JVM computes from the class.
	 */
	private static final long serialVersionUID = 1L;
	private String userOrderId;
	/**
	 * The order number is separate from userOrderId; AccountAdapter displays this one.
	 */
	private String userOrderNo;
	private String userName;
	private String nickName;
	private String userId;
	private String orderDate;
	private String dzContent;
	private int orderState;
	private int vip;
	private String mainTypeName;
	/**
	 * A float; AccountAdapter shows it by appending it to text, so 12 displays as 12.0.
	 */
	private float price;

	public String getUserOrderId() {
		return userOrderId;
	}
	public void setUserOrderId(String userOrderId) {
		this.userOrderId = userOrderId;
	}
	public String getUserOrderNo() {
		return userOrderNo;
	}
	public void setUserOrderNo(String userOrderNo) {
		this.userOrderNo = userOrderNo;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getDzContent() {
		return dzContent;
	}
	public void setDzContent(String dzContent) {
		this.dzContent = dzContent;
	}
	public int getOrderState() {
		return orderState;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public String getMainTypeName() {
		return mainTypeName;
	}
	public void setMainTypeName(String mainTypeName) {
		this.mainTypeName = mainTypeName;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
}
