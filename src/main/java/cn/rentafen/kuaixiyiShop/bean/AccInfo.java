/*
 * Holds one category name and the number of garments counted for it.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 按类别统计的衣物件数
 */
public class AccInfo {

	private String sName;
	private int number;

	public String getSName() {
		return sName;
	}
	public void setSName(String sName) {
		this.sName = sName;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
}
