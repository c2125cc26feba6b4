/*
 * Turns a payment bitmask into a readable description of the payment methods it combines. The
 * lowest four bits each name one method. Names are joined with '+', and a leading '+' is stripped
 * by trim.
 */
package cn.rentafen.kuaixiyiShop.utils;

public class AppUtil {

	
	/**
	 * 获取支付内容
	 * 
	 * @param pay 按二进制位组合的支付方式
	 * @return 支付方式描述
	 */
	private String getPayContent(int pay) {
		if (pay == 0) {
			//纯现金支付
			return "现金支付";
		} else {
			// Example: pay=6 gives "110", length 3. The last char (bit 0) is '0' and adds nothing,
			// bit 1 adds "+会员返现卡支付" and bit 2 adds "+会员折扣卡支付". trim then yields "会员返现卡支付+会员折扣卡支付".
			// Bits above the fourth are ignored.
			String payBinary = Integer.toBinaryString(pay);
			int payLength = payBinary.length();
			StringBuffer payContent = new StringBuffer("");
			for (int i = payLength - 1; i >= 0; i--) {
				if (i == payLength - 1) {// 第一位:支付宝支付
					if (payBinary.charAt(i) == '1') {
						payContent.append("支付宝支付");
					} else {
						payContent.append("");
					}
				}

				if (i == payLength - 2) {// 第二位:会员返现卡支付
					if (payBinary.charAt(i) == '1') {
						payContent.append("+会员返现卡支付");
					} else {
						payContent.append("");
					}
				}
				if (i == payLength - 3) {// 第三位:会员折扣卡支付
					if (payBinary.charAt(i) == '1') {
						payContent.append("+会员折扣卡支付");
					} else {
						payContent.append("");
					}
				}
				if (i == payLength - 4) {// 第四位:官方会员卡支付
					if (payBinary.charAt(i) == '1') {
						payContent.append("+官方会员卡支付");
					} else {
						payContent.append("");
					}
				}
			}
			return trim(payContent);
		}
	}

	/**
	 * A leading '+' appears whenever bit 0 is clear, because every other name is appended with its
	 * separator first.
	 */
	private String trim(StringBuffer payContent) {
		if (payContent.toString().startsWith("+")) {
			return payContent.substring(1);
		}
		return payContent.toString();
	}
	
	
}
