/*
 * Service order that adds payment, pricing, comment text and three rating levels to OrderShop.
 * Prices mix float fields (order_price, expeditedFee) with double ones (discount, originalPrice),
 * so arithmetic that combines them is done in double. The address text is overridden to use a
 * field of this class.
 */
package cn.rentafen.kuaixiyiShop.bean;

/**
 * 服务订单继承自OrderShop的类
 * 
 */
public class OrderInfo extends OrderShop {

	private int payment;
	private String remark;
	private String dzContent;
	/**
	 * A float, unlike originalPrice, which is a double.
	 */
	private float order_price;
	private String items;
	private String ivat;
	private String longitude;
	private String pl_content;
	/**
	 * Plain ints. No rating range is enforced by this class or its two sibling level fields.
	 */
	private int service_quality_level;
	private int service_attitude_level;
	private int service_speed_level;

	private double discount;

	/**
	 * A float. It is stored separately from order_price and is not added to it here.
	 */
	private float expeditedFee;
	private double originalPrice ;

	public float getExpeditedFee() {
		return expeditedFee;
	}

	public void setExpeditedFee(float expeditedFee) {
		this.expeditedFee = expeditedFee;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public float getOrder_price() {
		return order_price;
	}

	public void setOrder_price(float order_price) {
		this.order_price = order_price;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}

	public String getPl_content() {
		return pl_content;
	}

	public void setPl_content(String pl_content) {
		this.pl_content = pl_content;
	}

	public int getService_quality_level() {
		return service_quality_level;
	}

	public void setService_quality_level(int service_quality_level) {
		this.service_quality_level = service_quality_level;
	}

	public int getService_attitude_level() {
		return service_attitude_level;
	}

	public void setService_attitude_level(int service_attitude_level) {
		this.service_attitude_level = service_attitude_level;
	}

	public int getService_speed_level() {
		return service_speed_level;
	}

	public void setService_speed_level(int service_speed_level) {
		this.service_speed_level = service_speed_level;
	}

	/**
	 * On an OrderInfo, this getter and its setter read and write the dzContent field declared in
	 * this class, whatever storage OrderShop has for the same value.
	 */
	@Override
	public String getDzContent() {
		return dzContent;
	}

	@Override
	public void setDzContent(String dzContent) {
		this.dzContent = dzContent;
	}

	public String getIvat() {
		return ivat;
	}

	public void setIvat(String ivat) {
		this.ivat = ivat;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}
}
