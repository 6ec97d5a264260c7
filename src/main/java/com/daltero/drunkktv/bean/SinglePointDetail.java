package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 订单点单明细实体
 */
public class SinglePointDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Subtotal;

	public String getSubtotal() {
		return Subtotal;
	}
}
