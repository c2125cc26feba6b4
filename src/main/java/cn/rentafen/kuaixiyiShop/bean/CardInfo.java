package cn.rentafen.kuaixiyiShop.bean;

/**
 * 绑定的银行卡
 */
public class CardInfo {
}
