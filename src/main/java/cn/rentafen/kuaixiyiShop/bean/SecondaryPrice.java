/*
 * Holds one priced garment in the second level of the price list, with a low and a high price, a
 * discount factor and a check flag.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 价目表的二级类目(衣物单价)，low与high相等为固定价，discount为1表示不打折
 */
public class SecondaryPrice {

	private String jwId;
	private String sName;
	private int a_Id;
	private int s_Id;
	private float low;
	/**
	 * SetListAdapter shows a single price when high equals low, and otherwise shows low~high.
	 */
	private float high;
	private float discount;
	/**
	 * Starts false, the Java default, until setCheck is called.
	 */
	private boolean check;

	public String getJwId() {
		return jwId;
	}
	public void setJwId(String jwId) {
		this.jwId = jwId;
	}
	public String getSName() {
		return sName;
	}
	public void setSName(String sName) {
		this.sName = sName;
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
	public float getLow() {
		return low;
	}
	public void setLow(float low) {
		this.low = low;
	}
	public float getHigh() {
		return high;
	}
	public void setHigh(float high) {
		this.high = high;
	}
	public float getDiscount() {
		return discount;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
