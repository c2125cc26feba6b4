/*
 * Holds a top-level price-list category with its id, name, jwId, activitName and a check flag for
 * selection. It is Serializable, so it can be put into an Intent.
 */
package cn.rentafen.kuaixiyiShop.bean;

import java.io.Serializable;

/**
 * 价目表的一级类目(可放入Intent传递)
 */
public class ClothCategory implements Serializable {

	/**
	 * Declared explicitly so the serialized form does not rely on a value the JVM computes from
	 * the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private int categoryId;
	private String categoryName;
	private String jwId;
	private String activitName;
	private boolean check;

	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getJwId() {
		return jwId;
	}
	public void setJwId(String jwId) {
		this.jwId = jwId;
	}
	public String getActivitName() {
		return activitName;
	}
	public void setActivitName(String activitName) {
		this.activitName = activitName;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
