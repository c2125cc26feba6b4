package cn.rentafen.kuaixiyiShop.bean;

/**
 * 提现详情
 */
public class CashDetailInfo {
}
