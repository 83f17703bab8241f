/*
 * Serializable order record with read-only access to its id and purchase-way code.
 */
package com.example.newksbao.bean;

import java.io.Serializable;

/**
 * 订单：编号和购买方式(0为微信支付)
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private int buyWay;

	public String getId() {
		return id;
	}

	public int getBuyWay() {
		return buyWay;
	}
}
