/*
 * Entry for a service type with its id, name, remark and picture id, and several state markers.
 * isMain and isAdditional both start false and are set independently. flag and ifClick are plain
 * ints whose values this class does not limit.
 */
package cn.rentafen.kuaixiyiShop.bean;

import java.io.Serializable;

public class ServiceInfo implements Serializable{
	/**
	 * The two flags are separate, so nothing here stops both being true at once.
	 */
	private boolean isMain = false;
	private boolean isAdditional = false;
	private int mainTypeId;
	private String mainTypeName;
	private String remark;
	private int picId;
	private int flag;
	/**
	 * An int, not a boolean, so any value can be stored.
	 */
	private int ifClick;
	
	public int getIfClick() {
		return ifClick;
	}
	public void setIfClick(int ifClick) {
		this.ifClick = ifClick;
	}
	public boolean isMain() {
		return isMain;
	}
	public void setMain(boolean isMain) {
		this.isMain = isMain;
	}
	public boolean isAdditional() {
		return isAdditional;
	}
	public void setAdditional(boolean isAdditional) {
		this.isAdditional = isAdditional;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getMainTypeId() {
		return mainTypeId;
	}
	public void setMainTypeId(int mainTypeId) {
		this.mainTypeId = mainTypeId;
	}
	public String getMainTypeName() {
		return mainTypeName;
	}
	public void setMainTypeName(String mainTypeName) {
		this.mainTypeName = mainTypeName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getPicId() {
		return picId;
	}
	public void setPicId(int picId) {
		this.picId = picId;
	}
}
