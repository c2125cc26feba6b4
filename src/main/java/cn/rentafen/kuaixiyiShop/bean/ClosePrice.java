/*
 * Holds one settlement price-list entry: its kind for grouping, the item name, the price as both
 * float and int, and the jwId, a_Id and s_Id identifiers that SecondaryPrice also carries.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 结算价目表的一项，按kind分组
 */
public class ClosePrice {

	private String jwId;
	private String kind;
	private String sName;
	/**
	 * price and priceInt are separate fields, and neither setter updates the other.
	 */
	private float price;
	private int priceInt;
	private int a_Id;
	private int s_Id;

	public String getJwId() {
		return jwId;
	}
	public void setJwId(String jwId) {
		this.jwId = jwId;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getSName() {
		return sName;
	}
	public void setSName(String sName) {
		this.sName = sName;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public int getPriceInt() {
		return priceInt;
	}
	public void setPriceInt(int priceInt) {
		this.priceInt = priceInt;
	}
	public int getA_Id() {
		return a_Id;
	}
	public void setA_Id(int a_Id) {
		this.a_Id = a_Id;
	}
	public int getS_Id() {
		return s_Id;
	}
	public void setS_Id(int s_Id) {
		this.s_Id = s_Id;
	}
}
