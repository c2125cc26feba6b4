/*
 * Builds full server endpoint addresses for merchant, order, price, bill and activity requests by
 * joining fixed paths onto one base address. Most end in "?" so callers append query parameters
 * directly, such as "shopId=..."; the bare group constants (merchants, order, price, orderItem,
 * activit) serve as prefixes for other constants.
 */
package cn.rentafen.kuaixiyiShop.params;

public class Url {

	/**
	 * Read once when the class loads, from the "kuaixiyi.host" system property with a built-in
	 * fallback; this lookup is separate from GloableParams.HOST, and setting the property after
	 * loading has no effect here.
	 */
	public final static String HOST = System.getProperty("kuaixiyi.host", "http://203.0.113.10:8080/ssm/");
	public final static String URL_MERCHANTS = HOST +"/merchants";  //商家端登录
	/**
	 * Built from URL_MERCHANTS rather than HOST, so it resolves to HOST +
	 * "/merchants/getCheckCode.do?", the same form as the literal paths below.
	 */
	public final static String URL_MERCHANTS_CHECKCODE = URL_MERCHANTS + "/getCheckCode.do?";  //获取短信验证码
	public final static String URL_MERCHANTS_LOGIN = URL_MERCHANTS + "/login.do?";  //验证码登录
	public final static String URL_MERCHANTS_REGISTER = HOST + "/merchants/updateMerchants.do?";  //商家注册
	public final static String URL_MERCHANTS_TIME = HOST + "/merchants/setMerchantTime.do?";  //设置营业时间
	public final static String URL_MERCHANTS_DISTANCE = HOST+"/merchants/setMerchantDistRange.do?";//商家设置配送距离
	public final static String URL_MERCHANTS_IFOPEN = HOST+"/merchants/setMerchantIfOpen.do?"; //设置营业状态
	public final static String URL_MERCHANTS_SHOPTYPE = HOST+"/merchants/getShopTypes.do?"; //获取店铺分类
	public final static String URL_MERCHANTS_SHOPTYPES = HOST+"/merchants/getShopMainForm.do?"; //获取商铺信息
	public final static String URL_MERCHANTS_PICDELETE = HOST+"/merchants/deleteShopPicById.do?"; //删除店铺照片

	public final static String URL_ORDER = HOST +"/order"; //订单管理
	public final static String URL_ORDER_ACCOUNT = HOST +"/order/orderAccount.do?"; //获取订单结算的信息
	public final static String URL_ORDER_YEARS = HOST +"/order/getYearsBy.do?";  //查询有效时间
	public final static String URL_ORDER_YEARSUM = HOST +"/order/getSummaryByYear.do?";  //根据不同的某一年份和店铺ID,查询不同月份份的汇总账单    
	/**
	 * Resolves to exactly the same endpoint as URL_ORDER_ACCOUNT.
	 */
	public final static String URL_YEAR_ACCOUNT = HOST +"/order/orderAccount.do?"; //根据不同的年份和不同的月份,查询某一个月的结算明细
	public final static String URL_ORDEL_DEPOSIT = HOST +"/order/rechargeCollect.do?"; //商家充值保证金 
	public final static String URL_ORDER_EXPEDITED = HOST +"/order/setExpeditedFee.do?"; //添加加急费用

	
	
	public final static String URL_PRICE = HOST +"/price";  //价格管理
	public final static String URL_PRICE_SHOPTYPE = HOST +"/price/saveShopPriceByMainType.do?";  //根据一级类型保存商家价格
	public final static String URL_PRICE_MAIN = HOST + "/price/getACategoryByMainType.do?";  //根据一级类型获取分类
	public final static String URL_PRICE_SECONDARY = HOST + "/price/getShopPriceByParentId.do?";//根据父类id获取商家价格
	
	public final static String URL_ACCOUNT = HOST +"/orderItem";  //账单查询
	public final static String URL_ACCOUNT_CLASS = HOST +"/orderItem/getItemsByShopIdAndCategory.do?";//根据店铺id和分类获取账单明细
	
	public final static String URL_ACTIVIT = HOST +"/activit"; //活动评价 
	public final static String URL_ACTIVIT_SAVE = HOST +"/activit/saveProductActivit.do?";//保存商家活动信息
	public final static String URL_ACTIVIT_DEL = HOST +"/activit/delProductActivit.do?";//根据活动id删除活动信息
	public final static String URL_ACTIVIT_PRODUCT = HOST +"/activit/getProductActivit.do?";//根据shopId查询全部活动信息
	

}
