/*
 * Groups one order with two TradeInfo records, Subscri and Settle, each set through the
 * constructor or setters and printed together by toString.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

public class OrderDetails implements Serializable {
	/**
	 * A fixed id keeps Java serialization treating saved forms as compatible across edits to this
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private OrderInfo Order;
	private TradeInfo Subscri;
	private TradeInfo Settle;

	public OrderDetails() {
		super();
	}

	public OrderDetails(OrderInfo order, TradeInfo subscri, TradeInfo settle) {
		super();
		Order = order;
		Subscri = subscri;
		Settle = settle;
	}

	public OrderInfo getOrder() {
		return Order;
	}

	public void setOrder(OrderInfo order) {
		Order = order;
	}

	public TradeInfo getSubscri() {
		return Subscri;
	}

	public void setSubscri(TradeInfo subscri) {
		Subscri = subscri;
	}

	public TradeInfo getSettle() {
		return Settle;
	}

	public void setSettle(TradeInfo settle) {
		Settle = settle;
	}

	@Override
	public String toString() {
		return "OrderDetails [Order=" + Order + ", Subscri=" + Subscri
				+ ", Settle=" + Settle + "]";
	}

}
