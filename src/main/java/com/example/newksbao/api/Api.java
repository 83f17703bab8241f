/*
 * Holds the storage key for order info and the server endpoint that is queried for an order's
 * activation.
 */
package com.example.newksbao.api;

public class Api {
	/** 保存订单信息的键 */
	public static final String orderInfo = "orderInfo";
	/** 应用服务器地址 */
	public static final String SERVER_URL = "http://app-server.example/api/";
	/** 查询订单是否已激活，参数orderId */
	public static final String ACTIVATION_URL = SERVER_URL + "order/activation?orderId=";
}
