/*
 * Holds update details as strings: announce date, app name, download URL, version number and
 * version description.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 版本更新信息
 */
public class UpdateInfo {

	private String announceDate;
	private String appName;
	private String downloadUrl;
	/**
	 * Kept as text, so comparing versions needs parsing outside this class.
	 */
	private String versionNo;
	private String versionDesc;

	public void setAnnounceDate(String announceDate) {
		this.announceDate = announceDate;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getVersionNo() {
		return versionNo;
	}
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
	public String getVersionDesc() {
		return versionDesc;
	}
}
