/*
 * A ServiceInfo with an added check flag that records whether its tab is selected.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 店铺的服务类型(与ServiceInfo同为merchants/getShopTypes.do的一项)，flag为1表示开通，check为标签的选中状态
 */
public class ShopType extends ServiceInfo {

	private boolean check;

	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
