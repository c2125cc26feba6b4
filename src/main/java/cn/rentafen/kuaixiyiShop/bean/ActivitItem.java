/*
 * Holds one activity entry: its id and days left as text, a float discount, an int activity type
 * and an int product count. The fields have no checks or defaults beyond Java's zero and null.
 */
package cn.rentafen.kuaixiyiShop.bean;

public class ActivitItem {

	private String activitId;
	private String dayleft;
	/**
	 * Any float is accepted. Nothing here fixes whether it is a rate or an amount.
	 */
	private float discount;
	private int productActivitType;
	private int countProduct;
	
	
	
	public String getActivitId() {
		return activitId;
	}
	public void setActivitId(String activitId) {
		this.activitId = activitId;
	}
	public String getDayleft() {
		return dayleft;
	}
	public void setDayleft(String dayleft) {
		this.dayleft = dayleft;
	}
	public float getDiscount() {
		return discount;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}
	public int getProductActivitType() {
		return productActivitType;
	}
	public void setProductActivitType(int productActivitType) {
		this.productActivitType = productActivitType;
	}
	public int getCountProduct() {
		return countProduct;
	}
	public void setCountProduct(int countProduct) {
		this.countProduct = countProduct;
	}
	
	
}
