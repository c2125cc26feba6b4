/*
 * Holds a garment category's id and name, with a float price.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 衣物类别
 */
public class Category {

	/**
	 * The id is text here, unlike the int categoryId in ClothCategory.
	 */
	private String categoryId;
	private String categoryName;
	private float price;

	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
}
