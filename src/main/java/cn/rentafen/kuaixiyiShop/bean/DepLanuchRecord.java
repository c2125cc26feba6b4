/*
 * Serializable record of a deposit activity. It holds an int activity id, the paid and extra
 * amounts and the days left as strings, a double discount, and a deletion flag.
 */
package cn.rentafen.kuaixiyiShop.bean;

import java.io.Serializable;

public class DepLanuchRecord implements Serializable{
	private int activitId;
	private String pay_amount;
	private String dayleft;
	private String extra_amount;
	private double discount;

	/**
	 * Starts false for every new record, and only setBeDel changes it.
	 */
	private boolean beDel = false;

	public boolean isBeDel() {
		return beDel;
	}
	public void setBeDel(boolean beDel) {
		this.beDel = beDel;
	}
	public int getActivitId() {
		return activitId;
	}
	public void setActivitId(int activitId) {
		this.activitId = activitId;
	}
	public String getPay_amount() {
		return pay_amount;
	}
	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}
	public String getDayleft() {
		return dayleft;
	}
	public void setDayleft(String dayleft) {
		this.dayleft = dayleft;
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
	
	
}
