/*
 * One ordered item whose name, unit price, quantity and subtotal are all strings that
 * OrderInfoAdapter shows verbatim without computing.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 订单点单明细实体
 */
public class SinglePointDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String GoodsName;
	private String Price;
	private String Quantity;
	private String Subtotal;

	public String getGoodsName() {
		return GoodsName;
	}

	public String getPrice() {
		return Price;
	}

	public String getQuantity() {
		return Quantity;
	}

	public String getSubtotal() {
		return Subtotal;
	}
}
