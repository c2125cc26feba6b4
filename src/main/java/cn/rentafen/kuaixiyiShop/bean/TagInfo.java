/*
 * One option in a single-choice tab row: its text and whether it is selected.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 单选列表的一项
 */
public class TagInfo {

	private String str;
	private boolean check;

	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
