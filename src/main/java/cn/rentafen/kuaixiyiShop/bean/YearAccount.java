/*
 * Serializable yearly figures: a year label as text and four int amounts. YearAccountAdapter shows
 * these in a grid cell, converting each amount with String.valueOf.
 */
package cn.rentafen.kuaixiyiShop.bean;

import java.io.Serializable;

public class YearAccount implements Serializable{
	private String yearStr;
	/**
	 * These amounts are ints, so they hold whole numbers only, and the same holds for the other
	 * three.
	 */
	private int totalAmount;
	private int lastYearBal;
	private int notConsumedAmount;
	private int notGetAmount;
	public String getYearStr() {
		return yearStr;
	}
	public void setYearStr(String yearStr) {
		this.yearStr = yearStr;
	}
	public int getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}
	public int getLastYearBal() {
		return lastYearBal;
	}
	public void setLastYearBal(int lastYearBal) {
		this.lastYearBal = lastYearBal;
	}
	public int getNotConsumedAmount() {
		return notConsumedAmount;
	}
	public void setNotConsumedAmount(int notConsumedAmount) {
		this.notConsumedAmount = notConsumedAmount;
	}
	public int getNotGetAmount() {
		return notGetAmount;
	}
	public void setNotGetAmount(int notGetAmount) {
		this.notGetAmount = notGetAmount;
	}
}
