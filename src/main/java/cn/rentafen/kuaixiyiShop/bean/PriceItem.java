/*
 * Price line item that can travel either through Java serialization or through an Android Parcel.
 * writeToParcel and the Parcel constructor handle all nine fields in one fixed order, and a Parcel
 * has no field names, so both must keep that order for a round trip to restore each value.
 * toString shows only id, price, count and name.
 */
package cn.rentafen.kuaixiyiShop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PriceItem implements Serializable,Parcelable{
	private String orderitemId;
	private float price;
	private float perPrice;
	private float high;
	private float low;
	private int num;
	private String name;
	private String jw_id;
	private float itemDiscount;

	
	public float getItemDiscount() {
		return itemDiscount;
	}


	public void setItemDiscount(float itemDiscount) {
		this.itemDiscount = itemDiscount;
	}


	public float getPrice() {
		return price;
	}
	
	public void setPrice(float price) {
		this.price = price;
	}
	
	
	public float getPerPrice() {
		return perPrice;
	}


	public void setPerPrice(float perPrice) {
		this.perPrice = perPrice;
	}


	public float getHigh() {
		return high;
	}
	public void setHigh(float high) {
		this.high = high;
	}
	public float getLow() {
		return low;
	}
	public void setLow(float low) {
		this.low = low;
	}
	public String getJw_id() {
		return jw_id;
	}
	public void setJw_id(String jw_id) {
		this.jw_id = jw_id;
	}
	public String getOrderitemId() {
		return orderitemId;
	}
	public void setOrderitemId(String orderitemId) {
		this.orderitemId = orderitemId;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Leaves out perPrice, high, low, jw_id and itemDiscount.
	 */
	@Override
	public String toString() {
		return "PriceItem [orderitemId=" + orderitemId + ", price=" + price
				+ ", num=" + num + ", name=" + name + "]";
	}
	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Write order: orderitemId, price, high, low, num, name, jw_id, perPrice, itemDiscount. A new
	 * field has to be added at the same position here and in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderitemId);
		dest.writeFloat(price);
		dest.writeFloat(high);
		dest.writeFloat(low);
		dest.writeInt(num);
		dest.writeString(name);
		dest.writeString(jw_id);
		dest.writeFloat(perPrice);
		dest.writeFloat(itemDiscount);
	}
	/**
	 * Parcelable needs this static CREATOR to rebuild items and arrays from a Parcel.
	 */
	public static final Creator<PriceItem> CREATOR = new Creator<PriceItem>() {
		
		@Override
		public PriceItem[] newArray(int size) {
			return new PriceItem[size];
		}
		
		@Override
		public PriceItem createFromParcel(Parcel source) {
			return new PriceItem(source);
		}
	};
	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them. Example: perPrice is
	 * the eighth value both ways, so swapping two reads with the same type would silently mix up
	 * their values.
	 */
	public PriceItem(Parcel source){
		orderitemId = source.readString();
		price = source.readFloat();
		high = source.readFloat();
		low = source.readFloat();
		num = source.readInt();
		name = source.readString();
		jw_id = source.readString();
		perPrice = source.readFloat();
		itemDiscount = source.readFloat();
	}

	/**
	 * Needed for plain construction because declaring the Parcel constructor removes the default
	 * one.
	 */
	public PriceItem(){}

}
