package cn.rentafen.kuaixiyiShop.bean;

/**
 * 订单状态
 */
public class State {

}
