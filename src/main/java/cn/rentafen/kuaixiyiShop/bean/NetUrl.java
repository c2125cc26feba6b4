/*
 * Pairs a shop image's iId with the value that ShowImageAdapter loads as the image URL.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 店铺图片，iId为0表示空位
 */
public class NetUrl {

	private int iId;
	private String value;

	public int getIId() {
		return iId;
	}
	public void setIId(int iId) {
		this.iId = iId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
