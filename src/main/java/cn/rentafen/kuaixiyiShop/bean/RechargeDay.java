/*
 * One day's recharge summary: a double total, the day as a string, and the records as one string.
 */
package cn.rentafen.kuaixiyiShop.bean;

import java.io.Serializable;

public class RechargeDay implements Serializable {

	private double total_amount;
	private String create_day;
	/**
	 * Held as a single String, not as a list of records.
	 */
	private String rechargeRecords;

	public double getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(double total_amount) {
		this.total_amount = total_amount;
	}

	public String getCreate_day() {
		return create_day;
	}

	public void setCreate_day(String create_day) {
		this.create_day = create_day;
	}

	public String getRechargeRecords() {
		return rechargeRecords;
	}

	public void setRechargeRecords(String rechargeRecords) {
		this.rechargeRecords = rechargeRecords;
	}

	
	

}
