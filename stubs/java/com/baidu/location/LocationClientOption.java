// A stand-in for Baidu's LocationClientOption, written for this project: the coordinate type and the
// scan interval in milliseconds that the app asks for.
package com.baidu.location;

public class LocationClientOption {

	private String coorType;
	private int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
