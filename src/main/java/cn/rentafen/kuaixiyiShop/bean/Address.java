/*
 * Links an address id and its text content to a user id. All three are plain strings with no
 * validation.
 */
package cn.rentafen.kuaixiyiShop.bean;

public class Address {
	private String dzId;
	private String dzContent;
	private String userId;
	public String getDzId() {
		return dzId;
	}
	public void setDzId(String dzId) {
		this.dzId = dzId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDzContent() {
		return dzContent;
	}
	public void setDzContent(String dzContent) {
		this.dzContent = dzContent;
	}
	
	
}
