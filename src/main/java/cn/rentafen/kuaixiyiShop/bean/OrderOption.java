/*
 * One member sort option. Its label and sortFlag are fixed by the constructor, while selected can
 * change as the user picks an option.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 会员排序选项
 */
public class OrderOption {

	private String item;
	private int sortFlag;
	private boolean selected;

	public OrderOption(String item, int sortFlag) {
		this.item = item;
		this.sortFlag = sortFlag;
	}

	public String getItem() {
		return item;
	}
	public int getSortFlag() {
		return sortFlag;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
