/*
 * Serializable shop account record. Longitude and latitude are stored as the text they were set
 * with, but their getters parse that text to double on every call. The getter and setter of each
 * coordinate therefore have different types. toString prints the raw stored strings, so it works
 * even when the coordinates are unset.
 */
package cn.rentafen.kuaixiyiShop.bean;

import java.io.Serializable;

public class AccountInfo implements Serializable{

	/**
	 * Fixed at 1L, so serialized instances keep matching this class's version id unless it is
	 * changed.
	 */
	private static final long serialVersionUID = 1L;
	private String shopId;
	private String shopName;
	/**
	 * Stored as text. The numeric value exists only when getLongitude parses it.
	 */
	private String longitude;
    private String latitude;
    private int state;
    private String shopPic;
    private String serverNum;
    private String regDate;
    private int starLevel;
    private int dist;
    private String shopAccount;
	
	public AccountInfo() {
		super();
	}
	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * Example: "120.15" gives 120.15. If the field is null, Double.parseDouble throws
	 * NullPointerException, and empty or non-numeric text throws NumberFormatException.
	 */
	public double getLongitude() {
		return Double.parseDouble(longitude);
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Parses the same way as getLongitude, with the same failures on null or non-numeric text.
	 */
	public double getLatitude() {
		return Double.parseDouble(latitude);
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getShopPic() {
		return shopPic;
	}

	public void setShopPic(String shopPic) {
		this.shopPic = shopPic;
	}

	public String getServerNum() {
		return serverNum;
	}

	public void setServerNum(String serverNum) {
		this.serverNum = serverNum;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	public int getDist() {
		return dist;
	}

	public void setDist(int dist) {
		this.dist = dist;
	}
	public String getShopAccount() {
		return shopAccount;
	}
	public void setShopAccount(String shopAccount) {
		this.shopAccount = shopAccount;
	}



	

	/**
	 * Static access to the serialVersionUID constant, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// Uses the stored strings, not the parsing getters, so an unset coordinate prints as null
		// here instead of throwing.
		return "AccountInfo [shopId=" + shopId + ", shopName=" + shopName
				+ ", longitude=" + longitude + ", latitude=" + latitude
				+ ", state=" + state + ", shopPic=" + shopPic + ", serverNum="
				+ serverNum + ", regDate=" + regDate + ", starLevel="
				+ starLevel + ", dist=" + dist + ", shopAccount=" + shopAccount
				+ "]";
	}
}
